/*
 * Exercises utility screens against server.state(): the update check and APK download from About
 * and on Home start, the About version and agreement page, the Settings cache size and auto-play
 * switch, and redeeming a share token from the clipboard. The update tests shape the offer by
 * writing state fields under its lock through offer. They tell Robolectric's package manager what
 * the downloaded file contains through describeApk, then drive the shown dialog by its button ids.
 * startSession opens a session before each test, and offerNoUpdate zeroes both version codes after
 * it, so one test's offer is cleared before the next test starts.
 */
package com.ralveren.sl.activitys;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.webkit.WebView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralveren.sl.R;
import com.ralveren.sl.StubServerTest;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.ralveren.sl.utils.versioncontrol.numberprogressbar.NumberProgressBar;
import com.ralveren.sl.views.SwitchButton;
import com.ralveren.sl.views.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest extends StubServerTest {

    /**
     * MINE is set as this app's own signature in describeApk, and OTHER only has to differ from
     * it, for the wrong-key case.
     */
    private static final Signature MINE = new Signature(new byte[]{1, 2, 3});
    private static final Signature OTHER = new Signature(new byte[]{4, 5, 6});
    /**
     * Static, so ids keep rising across every test of the class instead of restarting with each
     * new test instance.
     */
    private static int nextShareId = 900000;

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startSession() throws Exception {
        initSession();
    }

    @After
    public void offerNoUpdate() {
        server.state().maxVersionCode = 0;
        server.state().minVersionCode = 0;
    }

    /** Makes version/index offer max (named "max.0") with min as the lowest supported code, and serves its APK. */
    private String offer(int max, int min) {
        State state = server.state();
        // The server answers from other threads, so the codes, the name and the file are changed
        // together under the state's lock for readers that take the same lock.
        synchronized (state) {
            state.maxVersionCode = max;
            state.minVersionCode = min;
            // e.g. offer(2, 0) gives maxVersion "2.0", the text the dialog assertions look for.
            state.maxVersion = max + ".0";
            // describeApk registers archive info under exactly this returned name, so callers pass
            // the result of offer straight on.
            state.apkName = unique("sl") + ".apk";
            // The bytes are only downloaded, never parsed, because the package info comes from
            // describeApk; the size just gives the progress bar something to count.
            state.putFile(state.apkName, "application/vnd.android.package-archive", new byte[4096]);
            return state.apkName;
        }
    }

    /** What the platform reads from the downloaded APK (Robolectric cannot parse one), and this app's own signature. */
    private void describeApk(String apkName, String packageName, Signature signature) {
        PackageInfo archive = new PackageInfo();
        archive.packageName = packageName;
        archive.signatures = new Signature[]{signature};
        // The key is <cacheDir>/apk/<apkName>. Archive info is looked up by exact absolute path,
        // so the download must land there for the registration to apply.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(
                new File(new File(app.getCacheDir(), "apk"), apkName).getAbsolutePath(), archive);
        // The installed app always carries MINE, so whether signatures match depends only on the
        // signature passed for the archive.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{MINE};
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns only a dialog that is showing and has a positiveButton; a dismissed or other
        // dialog gives null, which the waitFor conditions poll on.
        return d != null && d.isShowing() && d.findViewById(R.id.positiveButton) != null ? d : null;
    }

    private static String text(Dialog d, int id) {
        TextView view = d.findViewById(id);
        // A hidden view counts as absent: returning null here is how the forced prompt's missing
        // negative button is asserted.
        return view.getVisibility() == android.view.View.VISIBLE ? view.getText().toString() : null;
    }

    /** Confirms the update dialog and waits for the download to end; returns the progress bar shown meanwhile. */
    private NumberProgressBar download(Dialog update) throws Exception {
        update.findViewById(R.id.positiveButton).performClick();
        // Requiring a dialog other than update keeps the condition from holding on the update
        // dialog itself once it closes.
        waitFor("the download", () -> ShadowDialog.getLatestDialog() != update && !ShadowDialog.getLatestDialog().isShowing());
        // Read after the progress dialog has closed; the bar keeps its last value, 100 for a
        // finished download.
        return ShadowDialog.getLatestDialog().findViewById(R.id.progressBar);
    }

    /** Answers of version/index the app has logged. */
    private static int versionAnswers() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JsonRequestCallback")) {
            // One log line carrying both fetchVersionInfo and responseInfo counts as one answered
            // version check, so two Home starts are awaited as a count of 2.
            n += item.msg.contains("fetchVersionInfo") && item.msg.contains("responseInfo") ? 1 : 0;
        }
        return n;
    }

    /** A newer version offered by hand, downloaded with a progress bar and handed to the installer. */
    @Test
    public void updateByHandDownloadsAndInstalls() throws Exception {
        // offer(2, 0) offers version 2.0 with no minimum, above the shown 1.0, as an archive of
        // this package signed like the app.
        describeApk(offer(2, 0), app.getPackageName(), MINE);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.lilUpdate).performClick();
        waitFor("the update dialog", () -> dialog() != null);
        assertTrue(text(dialog(), R.id.message).contains("2.0"));
        // Started by hand, the dialog's negative button reads Cancel, unlike the start prompt's
        // no_longer_remind.
        assertEquals(app.getString(R.string.cancel_str), text(dialog(), R.id.negativeButton));

        assertEquals(100, download(dialog()).getProgress());
        // The installer intent is looked for in the application's started-activity queue, not the
        // About activity's.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** Check: an APK of another package, or signed by another key, is not installed. */
    @Test
    public void foreignApkIsNotInstalled() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Two rounds: the right key with another package name, then this package with OTHER's
        // signature; each round must end without an installer intent.
        for (String[] apk : new String[][]{{"com.other.app", "mine"}, {app.getPackageName(), "other"}}) {
            // Each round calls offer again and registers the archive under the name it returns.
            describeApk(offer(2, 0), apk[0], apk[1].equals("mine") ? MINE : OTHER);
            about.findViewById(R.id.lilUpdate).performClick();
            waitFor("the update dialog", () -> dialog() != null);
            download(dialog());
            // Nothing started after this round's download means the APK was refused.
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    /** On start, an optional update can be put off for that version; a newer one asks again. */
    @Test
    public void startPromptRemembersNoLongerRemindPerVersion() throws Exception {
        offer(2, 0);
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor("the update prompt", () -> dialog() != null);
        assertEquals(app.getString(R.string.no_longer_remind), text(dialog(), R.id.negativeButton));
        // Putting off version 2.0; the second Home start below must then stay silent.
        dialog().findViewById(R.id.negativeButton).performClick();

        Robolectric.buildActivity(HomeActivity.class).setup();
        // The second check is known to have finished through the log count, so the absent dialog
        // below means it was suppressed, not still pending.
        waitFor("the second version check", () -> versionAnswers() == 2);
        assertNull(dialog());

        // A higher maximum must prompt again despite the put-off for 2.0.
        offer(3, 0);
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor("the prompt for 3.0", () -> dialog() != null && text(dialog(), R.id.message).contains("3.0"));
    }

    /** Rule: below min_version_code the prompt is forced, with no way to put it off. */
    @Test
    public void startPromptIsForcedBelowMinVersion() throws Exception {
        // With min 2, the running app counts as below the minimum under this test's rule, so the
        // prompt is forced.
        offer(3, 2);
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor("the forced prompt", () -> dialog() != null);
        assertEquals(app.getString(R.string.update_str), text(dialog(), R.id.positiveButton));
        assertNull(text(dialog(), R.id.negativeButton));
    }

    /** The version shown, and the user agreement opened in the web screen with its title. */
    @Test
    public void aboutShowsVersionAndAgreement() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // current_version is a format string filled with the version name, "1.0" here.
        assertEquals(String.format(app.getString(R.string.current_version), "1.0"),
                ((TextView) about.findViewById(R.id.txtVersion)).getText().toString());
        about.findViewById(R.id.txtAgreement).performClick();
        Intent page = shadowOf(about).getNextStartedActivity();

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView webView = web.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(page.getStringExtra("url"), shadow.getLastLoadedUrl());
        // Robolectric does not finish page loads itself, so onPageFinished is called by hand
        // before the title is read.
        shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
        // The TitleBar is reached as the parent of btnLeft, and its title must be the agreement
        // name.
        assertEquals(app.getString(R.string.user_agreement2), ((TitleBar) web.findViewById(R.id.btnLeft).getParent()).getTxtTitle().getText().toString());
    }

    /** The image cache's size, cleared to nothing. */
    @Test
    public void clearImageCache() throws Exception {
        // Drops any Glide instance left by an earlier test before the cache directory is written
        // and measured.
        Glide.tearDown();
        // image_manager_disk_cache is Glide's default internal disk cache directory.
        final File cache = new File(app.getCacheDir(), "image_manager_disk_cache");
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "image.0"))) {
            out.write(new byte[2048]);
        }
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView size = settings.findViewById(R.id.txtCacheSize);
        // 2048 bytes shows as 2048 / 1024 = 2 KB, with three decimals.
        assertEquals("2.000KB", size.getText().toString());

        settings.findViewById(R.id.lilClearCache).performClick();
        // The label drops to zero at once on the click, while the file is deleted later, hence the
        // wait after it.
        assertEquals("0.000B", size.getText().toString());
        waitFor("the cache to be emptied", () -> !new File(cache, "image.0").exists());
    }

    /** The auto-play switch is saved and shown again next time. */
    @Test
    public void autoPlaySwitchIsKept() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchButton switchBtn = settings.findViewById(R.id.switchBtn);
        assertFalse(switchBtn.isChecked());
        switchBtn.performClick();
        // One click turns the switch on and stores true in the wifi-play flag.
        assertTrue(SharedPreferencesUtil.getWifiPlayFlag());
        // A fresh SettingsActivity must read the stored flag back into the switch.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((SwitchButton) settings.findViewById(R.id.switchBtn)).isChecked());
    }

    private State.Share share(State.User owner) {
        synchronized (server.state()) {
            State.Share share = new State.Share();
            share.id = nextShareId++;
            share.token = unique("token");
            share.uid = owner.uid;
            // Added under the lock so server threads that read shares under the same lock see a
            // whole share.
            server.state().shares.add(share);
            return share;
        }
    }

    private ClipboardManager clipboard(String text) {
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the primary clip with plain text; the manager is returned so the test can read
        // the clip back.
        cm.setPrimaryClip(ClipData.newPlainText("", text));
        return cm;
    }

    /** A share token on the clipboard is redeemed when a screen comes up, and the clipboard cleared. */
    @Test
    public void shareTokenOnClipboardIsRedeemed() throws Exception {
        final State.User me = server.state().userByAccount(newUser());
        final State.Share share = share(me);
        ClipboardManager cm = clipboard("from=SAKKA_APP_SHARE&sid=" + share.id + "&token=" + share.token);
        Robolectric.buildActivity(SettingsActivity.class).setup();
        // Redeeming adds my uid to the share's visitors on the server; polled because the request
        // is asynchronous.
        waitFor("the share to be redeemed", () -> share.visitors.contains(me.uid));
        // Clearing leaves a clip with empty text rather than removing the clip.
        assertEquals("", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Rules: the launcher screen and a text without a numeric sid leave the clipboard alone. */
    @Test
    public void shareTokenIsNotRedeemedOnSplashOrWithoutNumericSid() throws Exception {
        State.User me = server.state().userByAccount(newUser());
        State.Share share = share(me);
        String valid = "from=SAKKA_APP_SHARE&sid=" + share.id + "&token=" + share.token;
        ClipboardManager cm = clipboard(valid);
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor("the splash screen", () -> true);
        assertEquals(valid, cm.getPrimaryClip().getItemAt(0).getText().toString());

        // "abc" is not numeric, so this text must stay on the clipboard even with a valid token.
        String noSid = "from=SAKKA_APP_SHARE&sid=abc&token=" + share.token;
        clipboard(noSid);
        Robolectric.buildActivity(SettingsActivity.class).setup();
        waitFor("the settings screen", () -> true);
        assertEquals(noSid, cm.getPrimaryClip().getItemAt(0).getText().toString());
        // Neither the launcher start nor the non-numeric text added a visitor.
        assertTrue(share.visitors.isEmpty());
    }
}
