/*
 * Drives the sign-in, OTP, sign-up, profile and logout flows by calling the screens' click
 * handlers under Robolectric against the test shop server. Each test then checks field errors,
 * toasts, the next started activity and what SessionManager stored. Helpers fill a form and press
 * a button. The await inherited from AppTest then runs the main looper until the server reply has
 * been handled. The session field opens the same "session" preferences file that the screens
 * write, so tests use it to preset state as well as to read results.
 */
package com.telvenor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.telvenor.app.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    /**
     * JUnit builds a new test instance for each test method, and Robolectric gives each test a
     * fresh application, so every test starts logged out.
     */
    private final SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

    /**
     * The view argument is passed as null, so this helper works only while onClickLogin does not
     * use its argument.
     */
    private Login passwordLogin(String mobile, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.signinMobile.setText(mobile);
        login.signinPassword.setText(password);
        login.onClickLogin(null);
        return login;
    }

    private void toast(String text) {
        // It polls instead of reading once, because a toast caused by a server reply appears only
        // after the looper has delivered that reply.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts the activity the screen opened and checks it is the expected one. */
    private <T extends android.app.Activity> T opened(android.app.Activity from, Class<T> type) {
        // The first step only peeks, while waiting for some start; the second removes it from the
        // queue, so a later call sees the next start.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The new screen is built from the very intent that was started, so its extras reach it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void enterOtp(OtpVerification otp, String code) {
        otp.etOtp.setText(code);
        otp.onClickVerify(null);
    }

    @Test
    public void passwordSignIn() {
        // The test expects this number to fail the mobile check, and a five-character password to
        // fail the password check.
        Login login = passwordLogin("4876543210", "secret");
        assertEquals(login.getString(R.string.invalid_mobile), login.signinMobile.getError().toString());
        login.signinMobile.setText("9876543210");
        login.signinPassword.setText("short");
        login.onClickLogin(null);
        assertEquals(login.getString(R.string.invalid_password), login.signinPassword.getError().toString());
        // No dialog appears for either bad form, which shows that validation runs before any
        // request is sent.
        assertNull(ShadowDialog.getLatestDialog());

        // A registered number with a wrong password gets the server's error toast and no login.
        passwordLogin("9876543210", "wrong1");
        toast("Invalid mobile number or password");
        assertFalse(session.isLoggedIn());

        login = passwordLogin("9876543210", "secret1");
        // Login is stored asynchronously, so the started activity and the session fields are
        // checked only after isLoggedIn turns true.
        await(() -> session.isLoggedIn());
        assertEquals(Home.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", session.sessionUserId());
        assertEquals("Asha Rao", session.sessionUserName());
        assertEquals("asha@shop.example", session.sessionUserEmail());
    }

    /** Waits until the latest progress dialog is closed. */
    private void dialogClosed() {
        // The dialog is taken now, before waiting, so the wait tracks this dialog even if another
        // one is created later.
        Dialog dialog = ShadowDialog.getLatestDialog();
        await(() -> !dialog.isShowing());
    }

    @Test
    public void signInAndSignUpErrorStatusesCloseTheDialog() {
        // Every route throws, so all three requests fail on the server; the test checks only that
        // each flow closes its progress dialog.
        for (String file : new String[]{"signInWithPassword.php", "sendLoginOtp.php", "sendOtp.php"}) {
            server.route(file, form -> { throw new IllegalStateException("down"); });
        }
        Login login = passwordLogin("9876543210", "secret1");
        dialogClosed();
        // After the login type is switched, the same button sends the OTP request, which also
        // fails.
        login.onClickLoginType(null);
        login.onClickLogin(null);
        dialogClosed();

        // The sign-up form is complete, with terms accepted, so the request actually reaches the
        // failing route.
        login.onClickSignUp(null);
        login.signupName.setText("Ravi Kumar");
        login.signupMobile.setText("9123456780");
        login.signupEmail.setText("ravi@shop.example");
        login.signupPassword.setText("ravi123");
        login.signupCnfPassword.setText("ravi123");
        login.checkBox.setChecked(true);
        login.onClickRegister(null);
        dialogClosed();
        assertFalse(session.isLoggedIn());
    }

    @Test
    public void otpSignIn() {
        // An unregistered number is refused with a toast before any OTP screen opens.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.onClickLoginType(null);
        login.signinMobile.setText("9000000001");
        login.onClickLogin(null);
        toast("This mobile number is not registered");

        login.signinMobile.setText("9876543210");
        login.onClickLogin(null);
        OtpVerification otp = opened(login, OtpVerification.class);
        // EXTRA_TYPE tells OtpVerification which flow it is finishing.
        assertEquals("signIn", otp.getIntent().getStringExtra("EXTRA_TYPE"));
        // lastOtp reads the code the server issued for the number; it is taken before the resend
        // so that the two codes can be compared.
        String first = server.accounts.lastOtp("9876543210");
        // The reset keeps the wait below from being met by an earlier toast that has the same
        // text.
        ShadowToast.reset();
        otp.onClickResend(null);
        toast("OTP sent to 9876543210");
        String code = server.accounts.lastOtp("9876543210");
        assertNotEquals(first, code);
        // Once a newer code exists, the first code is rejected and the user stays logged out.
        enterOtp(otp, first);
        toast("Invalid OTP");
        assertFalse(session.isLoggedIn());

        enterOtp(otp, code);
        assertEquals(Home.class, opened(otp, Home.class).getClass());
        assertEquals("1", session.sessionUserId());
        assertEquals("9876543210", session.sessionUserMobile());
    }

    @Test
    public void signUp() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.onClickSignUp(null);
        login.signupName.setText("Ravi Kumar");
        login.signupMobile.setText("9876543210");
        login.signupEmail.setText("ravi@shop.example");
        login.signupPassword.setText("ravi123");
        // A mismatched confirmation is caught on the field itself, before the terms check.
        login.signupCnfPassword.setText("ravi124");
        login.onClickRegister(null);
        assertEquals("Password does not match", login.signupCnfPassword.getError().toString());
        login.signupCnfPassword.setText("ravi123");
        login.onClickRegister(null);
        // This is read directly, not awaited, because the terms check raises its toast without a
        // request.
        assertEquals("Kindly Accept Terms & Conditions", ShadowToast.getTextOfLatestToast());
        login.checkBox.setChecked(true);
        login.onClickRegister(null);
        toast("This mobile number is already registered");

        login.signupMobile.setText("9123456780");
        login.onClickRegister(null);
        OtpVerification otp = opened(login, OtpVerification.class);
        // The sign-up details travel in extras, and the session gets the new account's id and name
        // only after the OTP step.
        assertEquals("signUp", otp.getIntent().getStringExtra("EXTRA_TYPE"));
        assertEquals("ravi@shop.example", otp.getIntent().getStringExtra("EXTRA_EMAIL"));
        enterOtp(otp, server.accounts.lastOtp("9123456780"));
        opened(otp, Home.class);
        assertEquals("2", session.sessionUserId());
        assertEquals("Ravi Kumar", session.sessionUserName());

        // Logging out and signing in with the sign-up password shows that the password was saved
        // with the new account.
        session.setLogin(false);
        passwordLogin("9123456780", "ravi123");
        await(() -> session.isLoggedIn());
        assertEquals("2", session.sessionUserId());
    }

    @Test
    public void profileEditsAndPassword() {
        // The session is preset instead of signing in, and Profile fills its fields from it.
        session.setLogin(true);
        session.setUserId("1");
        session.setUserName("Asha Rao");
        session.setUserMobile("9876543210");
        session.setUserEmail("asha@shop.example");
        Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
        assertEquals("Asha Rao", profile.etName.getText().toString());
        assertEquals("9876543210", profile.etMobile.getText().toString());
        assertEquals("asha@shop.example", profile.etEmail.getText().toString());

        profile.etName.setText("Asha R. Menon");
        profile.etMobile.setText("9876500000");
        profile.onClickUpdateProfile(null);
        toast("Profile updated");
        assertEquals("Asha R. Menon", session.sessionUserName());
        assertEquals("9876500000", session.sessionUserMobile());

        // A wrong old password is refused with a toast; the correct one, sent next, changes the
        // password.
        profile.etOldPassword.setText("wrong1");
        profile.etNewPassword.setText("newpass1");
        profile.onClickChangePassword(null);
        toast("Old password is incorrect");
        profile.etOldPassword.setText("secret1");
        profile.onClickChangePassword(null);
        toast("Password changed");

        // Signing in again with the edited mobile and the new password shows that both edits
        // reached the server.
        session.setLogin(false);
        passwordLogin("9876500000", "newpass1");
        await(() -> session.isLoggedIn());
        assertEquals("Asha R. Menon", session.sessionUserName());
    }

    @Test
    public void logoutFromHomeThenProfileNeedsLogin() {
        session.setLogin(true);
        session.setUserId("1");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Logout asks for confirmation first, so the positive button has to be clicked before the
        // session changes.
        home.onClickLogout(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !session.isLoggedIn());
        assertEquals(Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // finishAffinity marks Home as finishing, so Back cannot return to it.
        assertTrue(home.isFinishing());

        // Once logged out, Profile finishes itself on start and opens Login.
        Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
        assertTrue(profile.isFinishing());
        assertEquals(Login.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }
}
