/*
 * Drives the app's account screens under Robolectric against the shared stub server that
 * StubServerTest starts: register, log in by account and by texted code, WeChat auth, password
 * reset, logout and a rejected session. Each test builds an activity, sets its fields by view id,
 * clicks, and then waits on the main looper until the server's state, a toast, a dialog or a
 * started activity shows the expected result. Texted codes are read back from
 * server.state().lastCode by mobile and code type; these tests use 1 for register, 5 for login and
 * 2 for reset. Accounts and mobiles come from unique(), so tests never meet each other's users on
 * the shared server.
 */
package com.ralveren.sl.activitys;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.StubServerTest;
import com.ralveren.sl.services.SocketService;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.ralveren.sl.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends StubServerTest {

    /**
     * Builds an 11-digit mobile starting with 13. unique("") gives eight digits, which are parsed
     * and zero-padded back to nine: "01234007" becomes 1234007, then "001234007", giving
     * "13001234007".
     */
    private static String mobile() {
        return "13" + String.format("%09d", Long.parseLong(unique("")));
    }

    /**
     * Sets the whole text in one call rather than key by key, so the screen's listeners see one
     * change.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Idling afterwards runs whatever the click posted (toasts, dialogs, activity starts) before
     * the next assertion; network answers still need waitFor.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * peek only looks at the queue, so the wait does not consume anything; get then removes the
     * start, so a later call only sees starts that came after it.
     */
    private static Intent waitForStart(String what) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        waitFor(what, () -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The send button turns off when its countdown begins, which marks the code request as
     * answered; the server must then hold a code for this mobile and type.
     */
    private static void waitForCode(Activity a, String mobile, int type) throws Exception {
        waitFor("the countdown", () -> !a.findViewById(R.id.txtSendCode).isEnabled());
        assertNotNull(server.state().lastCode(mobile, type));
    }

    /**
     * Acts on the most recently shown dialog and idles so the button's effects have run.
     */
    private static void clickDialog(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Clears any saved login first, so Login opens logged out; the fresh session is the same step
     * the app runs on start.
     */
    private static LoginActivity loginScreen() throws Exception {
        SharedPreferencesUtil.clearLoginInfo();
        initSession();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Registers account with mobile (password "secret1"), then opens Login logged out. */
    private static LoginActivity loginScreen(String account, String mobile) throws Exception {
        // signUp only registers and does not log in; loginScreen() below then clears prefs and
        // opens a new session.
        initSession();
        signUp(account, mobile, "secret1");
        return loginScreen();
    }

    /**
     * Home is built from the intent the previous screen started. A visible logout entry and a
     * hidden no-login view are the logged-in state.
     */
    private static void assertHomeLoggedIn(Intent next) {
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.txtLogout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.noLoginView).getVisibility());
    }

    /** Register with the texted code; the success dialog leads to Login. */
    @Test
    public void registerLeadsToLogin() throws Exception {
        // A session must exist before send-code and register are accepted.
        initSession();
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String account = unique("reg"), mobile = mobile();
        type(a, R.id.edtAccount, account);
        type(a, R.id.edtPhone, mobile);
        click(a, R.id.txtSendCode);
        waitForCode(a, mobile, 1);
        type(a, R.id.edtCode, server.state().lastCode(mobile, 1));
        type(a, R.id.edtPassword, "secret1");
        click(a, R.id.txtRegister);
        // The dialog's txtLogin check skips any progress dialog that is still the latest one while
        // the register request is in flight.
        waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtLogin) != null);
        assertEquals(mobile, server.state().userByAccount(account).mobile);

        clickDialog(R.id.txtLogin);
        // waitForStart consumes the Login start, and the register screen must have finished
        // itself.
        assertEquals(LoginActivity.class.getName(), waitForStart("Login").getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** Checks: each wrong field of the register form is named, and nothing is sent. */
    @Test
    public void registerFormChecks() throws Exception {
        // No session is opened: every refusal here is decided on the device before any request.
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(a, R.id.txtRegister);
        assertEquals(string(R.string.input_account), ShadowToast.getTextOfLatestToast());
        // Five characters is below the account length the screen accepts, while "abcdef" (six)
        // passes.
        type(a, R.id.edtAccount, "abcde");
        click(a, R.id.txtRegister);
        assertEquals(string(R.string.account_length_error), ShadowToast.getTextOfLatestToast());
        type(a, R.id.edtAccount, "abcdef");
        type(a, R.id.edtPassword, "secret1");
        type(a, R.id.edtPhone, "1234");
        click(a, R.id.txtRegister);
        assertEquals(string(R.string.input_11_num_phone), ShadowToast.getTextOfLatestToast());
        // Eleven digits that do not start with 1 pass the length check but fail the format check
        // run by send-code.
        type(a, R.id.edtPhone, "23456789012");
        click(a, R.id.txtSendCode);
        assertEquals(string(R.string.input_phone_format_error), ShadowToast.getTextOfLatestToast());
        type(a, R.id.edtPhone, "13456789012");
        click(a, R.id.txtRegister);
        assertEquals(string(R.string.input_code), ShadowToast.getTextOfLatestToast());
        // None of the refused taps reached the server.
        assertNull(server.state().userByAccount("abcdef"));
    }

    /** Countdown: after a code is sent the button is off for 60 seconds, then offers to send again. */
    @Test
    public void sendCodeCountdownBlocksASecondSend() throws Exception {
        initSession();
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String mobile = mobile();
        type(a, R.id.edtPhone, mobile);
        click(a, R.id.txtSendCode);
        waitForCode(a, mobile, 1);
        TextView send = a.findViewById(R.id.txtSendCode);
        assertEquals(string(R.string.code_is_sending), ShadowToast.getTextOfLatestToast());
        // The label shows the seconds left, starting from 60.
        assertEquals(string(R.string.send_again) + "(60)", send.getText().toString());

        // Fifty-nine one-second steps leave the button off, and the sixtieth turns it back on with
        // the original label.
        for (int i = 0; i < 59; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertFalse(send.isEnabled());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(send.isEnabled());
        assertEquals(string(R.string.send_code), send.getText().toString());
    }

    /** Log in by account and password, shown from the screen's first layout; Home shows Club and Me logged in. */
    @Test
    public void loginByAccountOpensHome() throws Exception {
        String account = unique("acct");
        LoginActivity a = loginScreen(account, mobile());
        // A non-zero height means the account and password fields are laid out by default, without
        // switching modes first.
        assertTrue(a.findViewById(R.id.edtAccount).getHeight() > 0 && a.findViewById(R.id.edtPassword).getHeight() > 0);
        type(a, R.id.edtAccount, account);
        type(a, R.id.edtPassword, "secret1");
        click(a, R.id.txtLogin);
        assertHomeLoggedIn(waitForStart("Home"));
        // The token saved on the device maps on the server to this account.
        assertEquals(account, server.state().userForToken(SharedPreferencesUtil.getToken()).account);
    }

    /** Rules: empty fields are named; a wrong password is refused with the server's message. */
    @Test
    public void loginByAccountRefusals() throws Exception {
        String account = unique("acct");
        LoginActivity a = loginScreen(account, mobile());
        click(a, R.id.txtLogin);
        assertEquals(string(R.string.input_account_or_phone), ShadowToast.getTextOfLatestToast());
        type(a, R.id.edtAccount, account);
        click(a, R.id.txtLogin);
        assertEquals(string(R.string.input_password), ShadowToast.getTextOfLatestToast());
        // Both fields are now filled, so this refusal comes from the server rather than from the
        // form.
        type(a, R.id.edtPassword, "wrong12");
        click(a, R.id.txtLogin);
        waitFor("the refusal", () -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login starts nothing and stores no token.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(SharedPreferencesUtil.getToken().isEmpty());
    }

    /** Log in by phone with the texted code. */
    @Test
    public void loginByPhoneOpensHome() throws Exception {
        String mobile = mobile();
        LoginActivity a = loginScreen(unique("phone"), mobile);
        click(a, R.id.txtLoginByCode);
        // Code mode hides the forgot-password link; INVISIBLE keeps its space, unlike GONE.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.txtForgetPwd).getVisibility());
        type(a, R.id.edtPhone, mobile);
        click(a, R.id.txtSendCode);
        waitForCode(a, mobile, 5);
        type(a, R.id.edtCode, server.state().lastCode(mobile, 5));
        click(a, R.id.txtLogin);
        assertHomeLoggedIn(waitForStart("Home"));
    }

    /** Rules: an empty code is named; a wrong code is refused with the server's message. */
    @Test
    public void loginByPhoneRefusals() throws Exception {
        String mobile = mobile();
        LoginActivity a = loginScreen(unique("phone"), mobile);
        click(a, R.id.txtLoginByCode);
        type(a, R.id.edtPhone, mobile);
        click(a, R.id.txtLogin);
        assertEquals(string(R.string.input_code), ShadowToast.getTextOfLatestToast());
        // Two taps before the answer arrives: the first progress dialog must be gone once the
        // second shows.
        click(a, R.id.txtSendCode);
        Dialog firstProgress = ShadowDialog.getLatestDialog();
        click(a, R.id.txtSendCode);
        assertFalse("one progress dialog at a time", firstProgress.isShowing());
        waitForCode(a, mobile, 5);
        // Picks whichever of two codes differs from the one sent, so the login is always wrong.
        type(a, R.id.edtCode, "000000".equals(server.state().lastCode(mobile, 5)) ? "111111" : "000000");
        click(a, R.id.txtLogin);
        // showedToast checks every toast shown, not only the latest.
        waitFor("the refusal", () -> ShadowToast.showedToast("Wrong verification code"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Without WeChat the button says so; WeChat's auth answer through WXEntryActivity logs in (platform 3). */
    @Test
    public void loginByWeChat() throws Exception {
        // Robolectric has no WeChat app installed, so tapping the icon only shows the
        // not-installed toast.
        LoginActivity a = loginScreen();
        click(a, R.id.imgWx);
        assertEquals(string(R.string.wx_not_install), ShadowToast.getTextOfLatestToast());

        // Builds the intent WeChat would deliver: an auth response carrying a unique code and the
        // wx_login state, plus the message extras WXEntryActivity checks. The checksum extra is
        // computed from the same content, SDK version and package as the other extras.
        String code = unique("wxcode");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "wx_login";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        Intent intent = new Intent(a, WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", 1)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x27000D00)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum",
                        com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000D00, "com.tencent.mm"));
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        // The entry screen finishes itself after handing the code on.
        assertTrue(entry.isFinishing());

        assertHomeLoggedIn(waitForStart("Home"));
        // The server stored the auth code on the user it logged in, which ties the token to this
        // WeChat login.
        assertEquals(code, server.state().userForToken(SharedPreferencesUtil.getToken()).wechat);
    }

    /** Reset a forgotten password from Login; the new one logs in. */
    @Test
    public void resetForgottenPassword() throws Exception {
        String account = unique("forgot"), mobile = mobile();
        LoginActivity login = loginScreen(account, mobile);
        click(login, R.id.txtForgetPwd);
        // ForgetPwd is built from the intent Login started.
        ForgetPwdActivity a = Robolectric.buildActivity(ForgetPwdActivity.class, waitForStart("ForgetPwd")).setup().get();
        type(a, R.id.edtPhone, mobile);
        click(a, R.id.txtSendCode);
        waitForCode(a, mobile, 2);
        type(a, R.id.edtCode, server.state().lastCode(mobile, 2));
        type(a, R.id.edtPassword, "secret2");
        click(a, R.id.txtConfirm);
        // The screen closes only on success, and logIn then waits for a token issued with the new
        // password.
        waitFor("the screen to close", a::isFinishing);
        logIn(account, "secret2");
    }

    /** Rules: empty code and short password are named; a wrong code keeps the screen and its inputs. */
    @Test
    public void resetPasswordRefusals() throws Exception {
        initSession();
        String mobile = mobile();
        signUp(unique("forgot"), mobile, "secret1");
        ForgetPwdActivity a = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(a, R.id.edtPhone, mobile);
        click(a, R.id.txtConfirm);
        assertEquals(string(R.string.input_code), ShadowToast.getTextOfLatestToast());
        // No reset code was ever sent for this mobile, so any code is wrong. The short password is
        // refused first, on the device.
        type(a, R.id.edtCode, "999999");
        type(a, R.id.edtPassword, "abc");
        click(a, R.id.txtConfirm);
        assertEquals(string(R.string.password_length_error), ShadowToast.getTextOfLatestToast());
        type(a, R.id.edtPassword, "secret2");
        click(a, R.id.txtConfirm);
        waitFor("the refusal", () -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        // The server's refusal keeps the screen open and its typed password intact.
        assertFalse(a.isFinishing());
        assertEquals("secret2", ((TextView) a.findViewById(R.id.edtPassword)).getText().toString());
    }

    /** Log out from Me; every screen closes, Login opens, the socket service stops. */
    @Test
    public void logoutFromMe() throws Exception {
        newUser();
        // The token is kept so the test can check the server dropped it.
        String token = SharedPreferencesUtil.getToken();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.txtLogout);
        assertEquals(string(R.string.confirm_logout),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        clickDialog(R.id.positiveButton);

        assertEquals(LoginActivity.class.getName(), waitForStart("Login").getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertTrue(SharedPreferencesUtil.getToken().isEmpty());
        // Logout ends the token on the server too, and the next stopped service is SocketService.
        assertNull(server.state().userForToken(token));
        assertEquals(SocketService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    /** A request answered 1005 clears the login and its dialog leads to Login, once. */
    @Test
    public void rejectedSessionLeadsToLogin() throws Exception {
        newUser();
        // Removing the token from the server's logins makes Home's first request with it be
        // refused.
        server.state().logins.remove(SharedPreferencesUtil.getToken());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Please log in again", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertTrue(SharedPreferencesUtil.getToken().isEmpty());
        // Exactly one dialog has been shown, even if several requests were refused.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        clickDialog(R.id.positiveButton);
        assertEquals(LoginActivity.class.getName(), waitForStart("Login").getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
