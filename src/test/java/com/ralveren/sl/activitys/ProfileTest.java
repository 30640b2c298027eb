/*
 * Covers the profile and security screens. A @Before method creates a fresh account and logs it
 * in. fromMe opens Home on its third page and clicks a row, and next builds whichever activity the
 * previous screen started, after checking its class. page finds a fragment's view inside a
 * multi-page activity, and sendCode asks for an SMS code and reads it back from server state.
 * Tests then poll the server record through user(), the model saved in SharedPreferences, or the
 * text on screen. Real JPEG files are written so that camera, gallery and crop results can be
 * returned with receiveResult.
 */
package com.ralveren.sl.activitys;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.StubServerTest;
import com.ralveren.sl.fragments.FragmentUpdatePhoneNew;
import com.ralveren.sl.fragments.FragmentUpdatePhoneOld;
import com.ralveren.sl.fragments.UpdatePwdByOldFragment;
import com.ralveren.sl.fragments.UpdatePwdByPhoneFragment;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import stubserver.State;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends StubServerTest {

    /**
     * Set before each test by newUser. user() looks the account up on every call, so it always
     * sees the server's latest record.
     */
    private String account;

    @Before
    public void logInNewUser() throws Exception {
        account = newUser();
    }

    private State.User user() {
        return server.state().userByAccount(account);
    }

    /** Opens Home on the Me tab and clicks one of its rows; returns the screen that row opens. */
    private <T extends Activity> T fromMe(int row, Class<T> screen) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.homeViewPager)).setCurrentItem(2);
        // The empty loop drains any activities started during Home's setup, so next() reads the
        // one this row click starts.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        home.findViewById(row).performClick();
        return next(home, screen);
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks the target class first, so a click that opened the wrong screen fails here and
        // not in a later findViewById.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of the given type and throws an AssertionError
        // when there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Asks for an SMS code on a page and types the code the server sent. */
    private static void sendCode(View page, String mobile, int codeType) throws Exception {
        type(page, R.id.edtPhone, mobile);
        page.findViewById(R.id.sendCode).performClick();
        // lastCode stays null until the server has handled the request, so the code is typed only
        // after it arrives.
        waitFor("the code", () -> server.state().lastCode(mobile, codeType) != null);
        type(page, R.id.edtCode, server.state().lastCode(mobile, codeType));
    }

    private static String newMobile() {
        // unique("") must parse as a long. %09d pads it to nine digits, so 42 gives "15000000042",
        // an 11-digit number; a value with more than nine digits would make it longer.
        return "15" + String.format("%09d", Long.parseLong(unique("")));
    }

    private static File image(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a 20x20 bitmap as a JPEG at quality 90. Try-with-resources closes the stream
            // before the file is used.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A new nick is saved and shown on the info screen. */
    @Test
    public void editNick() throws Exception {
        UpdateUserInfoActivity info = fromMe(R.id.lilInfo, UpdateUserInfoActivity.class);
        info.findViewById(R.id.lilName).performClick();
        UpdateNickActivity nick = next(info, UpdateNickActivity.class);
        // type takes a View, so the decor view stands as the parent for finding edtName.
        type(nick.getWindow().getDecorView(), R.id.edtName, "Night Owl");
        nick.findViewById(R.id.txtConfirm).performClick();
        // The screen finishes only after the server answers, so the test waits instead of
        // asserting at once.
        waitFor("the nick screen to close", nick::isFinishing);
        assertEquals("Night Owl", user().username);
        assertEquals("Night Owl", text(info, R.id.txtName));
    }

    /** Check: a nick shorter than 4 is refused and nothing is sent. */
    @Test
    public void shortNickRefused() throws Exception {
        // Built with no intent and no navigation, since the length check happens on this screen
        // alone.
        UpdateNickActivity nick = Robolectric.buildActivity(UpdateNickActivity.class).setup().get();
        type(nick.getWindow().getDecorView(), R.id.edtName, "abc");
        nick.findViewById(R.id.txtConfirm).performClick();
        assertEquals(nick.getString(R.string.nick_length_error), ShadowToast.getTextOfLatestToast());
        // "abc" has three characters, and the screen stays open after the refusal.
        assertFalse(nick.isFinishing());
    }

    /** A photo from the camera, cropped, is uploaded and becomes the avatar. */
    @Test
    public void changeAvatarByCamera() throws Exception {
        UpdateUserInfoActivity info = fromMe(R.id.lilInfo, UpdateUserInfoActivity.class);
        // The permissions are granted so the screen's permission checks pass and the camera choice
        // proceeds.
        shadowOf(info.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        info.findViewById(R.id.lilIcon).performClick();
        // btn1 in the latest popup is the camera choice, and it should start CameraActivity.
        shadowOf(info.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn1).performClick();
        Intent camera = shadowOf(info).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        File photo = image(new File(info.getCacheDir(), "capture.jpg"));
        // The result is delivered with request code 10001, and the path extra names the photo just
        // written.
        shadowOf(info).receiveResult(camera, 10001, new Intent().putExtra("path", photo.getPath()));

        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals(Uri.fromFile(photo), crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The cropper never runs, so the test writes the file at the crop output path itself and
        // keeps its bytes to compare with the upload.
        byte[] bytes = Files.readAllBytes(image(new File(cropped.getPath())).toPath());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        waitFor("the new avatar", () -> !user().icon.isEmpty());
        // The last path segment of the icon URL is the key of the uploaded file in server state,
        // and its bytes must match the cropped file exactly.
        assertArrayEquals(bytes, server.state().files.get(user().icon.substring(user().icon.lastIndexOf('/') + 1)).bytes);
        waitFor("the stored avatar", () -> user().icon.equals(SharedPreferencesUtil.getUserModel().icon));
        // The avatar view only holds a BitmapDrawable once the new image has loaded.
        waitFor("the avatar shown", () -> ((ImageView) info.findViewById(R.id.imgIcon)).getDrawable() instanceof BitmapDrawable);
    }

    /** A picture chosen from the gallery goes to the crop. */
    @Test
    public void galleryPictureGoesToCrop() throws Exception {
        UpdateUserInfoActivity info = fromMe(R.id.lilInfo, UpdateUserInfoActivity.class);
        shadowOf(info.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        info.findViewById(R.id.lilIcon).performClick();
        // btn2 in the popup is the gallery choice.
        shadowOf(info.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn2).performClick();
        Intent gallery = shadowOf(info).getNextStartedActivity();
        Uri chosen = Uri.fromFile(image(new File(info.getCacheDir(), "chosen.jpg")));
        // The chosen file's URI is returned as the result's data, which should become the crop
        // input.
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(chosen));
        assertEquals(chosen, shadowOf(info).getNextStartedActivity().getParcelableExtra(UCrop.EXTRA_INPUT_URI));
    }

    /** Tapping Female stores gender 1. */
    @Test
    public void setGender() throws Exception {
        UpdateUserInfoActivity info = fromMe(R.id.lilInfo, UpdateUserInfoActivity.class);
        info.findViewById(R.id.btnFemale).performClick();
        waitFor("gender 1", () -> user().gender == 1);
        // The server changes first, then the model stored in SharedPreferences, so each is polled
        // on its own.
        waitFor("the stored gender", () -> SharedPreferencesUtil.getUserModel().gender == 1);
    }

    /** The picker opens on the stored city; the city picked is sent and shown. */
    @Test
    public void setCity() throws Exception {
        // Clears the sl_preferences file so no saved user exists; the picker must still open
        // without one.
        RuntimeEnvironment.getApplication().getSharedPreferences("sl_preferences", Context.MODE_PRIVATE).edit().clear().commit();
        UpdateUserInfoActivity unsaved = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().get();
        unsaved.findViewById(R.id.lilAddress).performClick();
        assertTrue("no saved user: the picker opens", ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The city is written straight into the server record, and logging in again makes the app
        // load the new value.
        user().city = 320100;
        logIn(account, "secret1");
        UpdateUserInfoActivity info = fromMe(R.id.lilInfo, UpdateUserInfoActivity.class);
        assertEquals("江苏 南京", text(info, R.id.txtAddress));
        info.findViewById(R.id.lilAddress).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view holds the wheels as children: index 0 shows the first part of the
        // address, index 1 the second.
        ViewGroup wheels = (ViewGroup) shadowOf(dialog).getView();
        assertEquals("江苏", ((NumberPicker) wheels.getChildAt(0)).getDisplayedValues()[((NumberPicker) wheels.getChildAt(0)).getValue()]);
        ((NumberPicker) wheels.getChildAt(1)).setValue(2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper by the positive button, so the address text is
        // updated before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("江苏 苏州", text(info, R.id.txtAddress));
        // The server update arrives after the text changes, so it is polled.
        waitFor("city 320500", () -> user().city == 320500);
    }

    /** The password changes with the old one; the new one logs in. */
    @Test
    public void changePasswordByOld() throws Exception {
        SecurityCenterActivity security = fromMe(R.id.lilSafeCenter, SecurityCenterActivity.class);
        security.findViewById(R.id.lilUpdatePwd).performClick();
        UpdatePwdActivity pwd = next(security, UpdatePwdActivity.class);
        View page = page(pwd, UpdatePwdByOldFragment.class);
        type(page, R.id.edtOldPwd, "secret1");
        type(page, R.id.edtNewPwd, "secret2");
        type(page, R.id.edtConfirmNewPwd, "secret2");
        page.findViewById(R.id.txtConfirm).performClick();
        waitFor("the screen to close", pwd::isFinishing);
        // Logging in with "secret2" only works if the server stored the new password.
        logIn(account, "secret2");
    }

    /** Checks: a wrong old password is refused with the server's message; a mismatch sends nothing. */
    @Test
    public void wrongOldPasswordAndMismatchRefused() throws Exception {
        // Built directly, since the page works without navigation.
        UpdatePwdActivity pwd = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
        View page = page(pwd, UpdatePwdByOldFragment.class);
        // The stored hash is kept to prove neither attempt changed it.
        String hash = user().password;
        type(page, R.id.edtOldPwd, "secret1");
        type(page, R.id.edtNewPwd, "secret2");
        type(page, R.id.edtConfirmNewPwd, "secret3");
        page.findViewById(R.id.txtConfirm).performClick();
        // The mismatch is asserted without waiting, because the refusal is a local check that
        // sends nothing.
        assertEquals(pwd.getString(R.string.new_pwd_and_confirm_not_same), ShadowToast.getTextOfLatestToast());

        // The confirmation now matches the new password, so only the wrong old password stops the
        // request, and the server's message is shown as the toast.
        type(page, R.id.edtOldPwd, "wrong1");
        type(page, R.id.edtConfirmNewPwd, "secret2");
        page.findViewById(R.id.txtConfirm).performClick();
        waitFor("the refusal", () -> "Wrong old password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pwd.isFinishing());
        assertEquals(hash, user().password);
    }

    /** The password changes with an SMS code sent to the bound phone. */
    @Test
    public void changePasswordByPhone() throws Exception {
        SecurityCenterActivity security = fromMe(R.id.lilSafeCenter, SecurityCenterActivity.class);
        security.findViewById(R.id.lilUpdatePwd).performClick();
        UpdatePwdActivity pwd = next(security, UpdatePwdActivity.class);
        pwd.findViewById(R.id.txtByPhone).performClick();
        // txtByPhone moves the pager to page 1, the phone-code page.
        assertEquals(1, ((ViewPager) pwd.findViewById(R.id.viewPager)).getCurrentItem());
        View page = page(pwd, UpdatePwdByPhoneFragment.class);
        // Code type 3 is the type sendCode passes to the server lookup for this request.
        sendCode(page, user().mobile, 3);
        type(page, R.id.edtNewPwd, "secret3");
        page.findViewById(R.id.txtConfirm).performClick();
        waitFor("the screen to close", pwd::isFinishing);
        logIn(account, "secret3");
    }

    /** The old phone is verified, then the new one is bound; Security Center shows it masked. */
    @Test
    public void changeBoundPhone() throws Exception {
        SecurityCenterActivity security = fromMe(R.id.lilSafeCenter, SecurityCenterActivity.class);
        String old = user().mobile;
        // The mask keeps the first three characters, five asterisks and everything from index 8,
        // so "15000000042" shows as "150*****042".
        assertEquals(old.substring(0, 3) + "*****" + old.substring(8), text(security, R.id.txtPhone));
        security.findViewById(R.id.lilBindPhone).performClick();
        UpdatePhoneActivity phone = next(security, UpdatePhoneActivity.class);
        // The old phone's code is requested with type 6, and clicking txtNext then moves the pager
        // to the second step.
        sendCode(page(phone, FragmentUpdatePhoneOld.class), old, 6);
        phone.findViewById(R.id.txtNext).performClick();
        waitFor("the second step", () -> ((ViewPager) phone.findViewById(R.id.viewPager)).getCurrentItem() == 1);
        // At the second step txtNext reads as the ensure string.
        assertEquals(phone.getString(R.string.ensure), text(phone, R.id.txtNext));

        String mobile = newMobile();
        // A fresh number is used so that no other user already holds it.
        sendCode(page(phone, FragmentUpdatePhoneNew.class), mobile, 4);
        phone.findViewById(R.id.txtNext).performClick();
        waitFor("the screen to close", phone::isFinishing);
        assertEquals(mobile, user().mobile);
        // The security screen built earlier is expected to show the new number masked the same
        // way.
        assertEquals(mobile.substring(0, 3) + "*****" + mobile.substring(8), text(security, R.id.txtPhone));
    }

    /** Check: a wrong code for the old phone keeps the first step and makes no reset token. */
    @Test
    public void wrongOldPhoneCodeKeepsFirstStep() throws Exception {
        UpdatePhoneActivity phone = Robolectric.buildActivity(UpdatePhoneActivity.class).setup().get();
        View old = page(phone, FragmentUpdatePhoneOld.class);
        type(old, R.id.edtPhone, user().mobile);
        // "000000" was never sent to this phone, so the server should refuse it.
        type(old, R.id.edtCode, "000000");
        phone.findViewById(R.id.txtNext).performClick();
        waitFor("the refusal", () -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ViewPager) phone.findViewById(R.id.viewPager)).getCurrentItem());
        // resetToken stays null because the first step never succeeded.
        assertNull(user().resetToken);
    }
}
