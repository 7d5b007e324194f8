/*
 * Robolectric tests drive the account screens through their views and check the screens reached,
 * field errors, snackbars, toasts and the user stored in preferences. The shared steps at the
 * bottom build each journey: a stored guest or user decides where SplashActivity routes,
 * openAccountTab selects tab 3 of the dashboard, and the sign-in and sign-up helpers start from
 * there. The stored user sits under the "USER" key as Gson JSON, read and written through
 * Preferences. Outcomes that arrive later are awaited with waitFor rather than asserted at once.
 */
package com.syvador.android;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvador.android.activity.DashBoardActivity;
import com.syvador.android.activity.ForgotPasswordActivity;
import com.syvador.android.activity.LandingPageActivity;
import com.syvador.android.activity.LogInSignUpDialogActivity;
import com.syvador.android.activity.SignInActivity;
import com.syvador.android.activity.SignUpActivity;
import com.syvador.android.activity.SplashActivity;
import com.syvador.android.helper.Preferences;
import com.syvador.android.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in, sign up, forgot password, the account tab, session over. */
public class AccountTest extends JourneySupport {

    @Test
    public void signInShowsEmailErrorAndServerRefusalThenSignsIn() {
        // "demo@shop" fails the screen's own e-mail check, so the field error is set before any
        // request.
        SignInActivity signIn = openSignIn();
        type(signIn, R.id.email_text_input_layout_id, "demo@shop");
        type(signIn, R.id.password_text_input_layout_id, "demo1234");
        click(signIn.findViewById(R.id.login_id));
        assertEquals(signIn.getString(R.string.email_not_vaild), til(signIn, R.id.email_text_input_layout_id).getError());
        // The absence of any dialog, including a progress one, is taken as the sign that nothing
        // was sent.
        assertNull("no request sent", ShadowDialog.getLatestDialog());

        // A known address with a wrong password does reach the server, and its refusal text is
        // shown in a snackbar.
        signIn(signIn, "demo@shop.example", "wrong-password");
        waitFor("refusal", () -> "Invalid e-mail or password.".equals(snackbar(signIn)));

        signIn(signIn, "demo@shop.example", "demo1234");
        waitFor("signed in", signIn::isFinishing);
        // The user stored after sign-in is the demo account, whose ID is "1".
        assertEquals("1", storedUser().userID);
    }

    @Test
    public void guestRowsSendToPopUpAndSigningInThereShowsSignedInRows() {
        // The guest has a home store but no ID or key, so the account tab shows the sign-in and
        // sign-up rows instead of logout.
        storeGuest();
        DashBoardActivity dash = openAccountTab();
        assertEquals(View.VISIBLE, dash.findViewById(R.id.login_id_ll).getVisibility());
        assertEquals(View.VISIBLE, dash.findViewById(R.id.sign_up_id_ll).getVisibility());
        assertEquals(View.GONE, dash.findViewById(R.id.account_settings_logout_id_ll).getVisibility());

        click(dash.findViewById(R.id.account_settings_order_history_id_ll));
        // The intent is peeked before next() consumes it, because the same intent is needed later
        // to deliver the sign-in result back to the dashboard.
        Intent popUpIntent = shadowOf(dash).peekNextStartedActivity();
        LogInSignUpDialogActivity popUp = next(dash, LogInSignUpDialogActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The pop-up's message names the feature that needs sign-in, here the order history.
        assertEquals(popUp.getString(R.string.req_order_history), ((TextView) dialog.findViewById(R.id.msg_id)).getText().toString());
        click(dialog.findViewById(R.id.login_id));
        assertTrue(popUp.isFinishing());
        Intent signInIntent = shadowOf(popUp).peekNextStartedActivity();
        // The pop-up finishes and forwards the result, so the sign-in screen's result belongs to
        // the dashboard rather than the pop-up.
        assertTrue("result handed on", (signInIntent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        SignInActivity signIn = next(popUp, SignInActivity.class);
        signIn(signIn, "demo@shop.example", "demo1234");
        waitFor("signed in", signIn::isFinishing);

        // The host hands the sign-in screen's result on to the pop-up's caller, the account tab.
        shadowOf(dash).receiveResult(popUpIntent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        // After the forwarded result the tab refreshes and swaps the guest rows for the signed-in
        // ones.
        waitFor("signed-in rows", () -> dash.findViewById(R.id.account_settings_logout_id_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, dash.findViewById(R.id.login_id_ll).getVisibility());
        assertEquals(View.GONE, dash.findViewById(R.id.sign_up_id_ll).getVisibility());
        // The refresh keeps the tab bar: the badge set now is the one shown in the cart tab.
        dash.setBadgeCounter(4);
        assertEquals("4", CartTest.text(dash.mTabLayout.getTabAt(2).getCustomView(), R.id.badgecounter_id));
    }

    @Test
    public void signedInLogoutAsksClearsStoreAndReturnsToLanding() {
        storeSignedInUser("demo@shop.example", "demo1234");
        DashBoardActivity dash = openAccountTab();
        assertEquals(View.GONE, dash.findViewById(R.id.login_id_ll).getVisibility());
        click(dash.findViewById(R.id.account_settings_logout_id_ll));
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(dash.getString(R.string.are_you_sure_logout), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Opening the confirmation alone changes nothing: the user stays stored until the positive
        // button is pressed.
        assertEquals("1", storedUser().userID);
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        // Logout removes the stored user entirely, so the read falls back to the null default.
        assertNull(storedUser());
        assertTrue(dash.isFinishing());
        next(dash, LandingPageActivity.class);
    }

    @Test
    public void signUpWithEmailCreatesAccount() {
        // nanoTime makes the address unique per run so registration is not refused as already
        // taken.
        String email = "new" + System.nanoTime() + "@shop.example";
        SignUpActivity signUp = openSignUp();
        fillSignUp(signUp, email);
        acceptTermsAndSignUp(signUp);
        waitFor("signed up", signUp::isFinishing);
        assertEquals(email, storedUser().userEmail);
        // Logging in with the password fillSignUp typed proves the account exists on the server,
        // and "200" is the success code in the reply.
        assertEquals("200", login(email, "secret1").get("code").getAsString());
    }

    @Test
    public void signUpAsksForTermsThenShowsTakenEmailMessage() {
        SignUpActivity signUp = openSignUp();
        fillSignUp(signUp, "demo@shop.example");
        click(signUp.findViewById(R.id.signup_id));
        assertEquals(signUp.getString(R.string.accept_terms_policy), ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the date picker opened by fillSignUp, so the missing terms
        // tick stopped sign-up before any progress dialog.
        assertTrue("no request sent", ShadowDialog.getLatestDialog() instanceof DatePickerDialog);

        acceptTermsAndSignUp(signUp);
        waitFor("refusal", () -> "An account with this e-mail already exists.".equals(snackbar(signUp)));
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.password_text_input_layout_id).getVisibility());
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.confirm_password_text_input_layout_id).getVisibility());
    }

    @Test
    public void forgotPasswordRefusesUnknownEmailAndSendsToKnownOne() {
        SignInActivity signIn = openSignIn();
        click(signIn.findViewById(R.id.forgot_password_id));
        ForgotPasswordActivity forgot = next(signIn, ForgotPasswordActivity.class);
        type(forgot, R.id.forgot_password_email_til_id, "nobody@shop.example");
        click(forgot.findViewById(R.id.submit_id));
        // An unregistered address is refused in a snackbar and the screen stays open.
        waitFor("refusal", () -> "No account is registered with this e-mail.".equals(snackbar(forgot)));

        type(forgot, R.id.forgot_password_email_til_id, "jane@shop.example");
        click(forgot.findViewById(R.id.submit_id));
        waitFor("sent", forgot::isFinishing);
        // A known address finishes the screen, and the toast repeats the address the instructions
        // went to.
        assertEquals("We have sent password reset instructions to jane@shop.example.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sessionOverToastsAndSignsOutToLanding() {
        // The key "stale" is not accepted, so the dashboard's first request reports an expired
        // session.
        User stale = new User();
        stale.userID = "1";
        stale.key = "stale";
        stale.fkHomestoreID = "1";
        // The user is written directly under the key storedUser reads, skipping the sign-in
        // screen.
        prefs().saveValueIntoPreference("USER", stale);
        DashBoardActivity dash = openDashboard();
        waitFor("signed out", dash::isFinishing);
        assertEquals(dash.getString(R.string.session_expired), ShadowToast.getTextOfLatestToast());
        assertNull(storedUser());
        next(dash, LandingPageActivity.class);
    }

    private static void fillSignUp(SignUpActivity signUp, String email) {
        type(signUp, R.id.first_name_text_input_layout_id, "Sam");
        type(signUp, R.id.last_name_text_input_layout_id, "Lee");
        type(signUp, R.id.password_text_input_layout_id, "secret1");
        type(signUp, R.id.confirm_password_text_input_layout_id, "secret1");
        // Touching the gender field opens a popup list, and item 0 is the male entry.
        touch(til(signUp, R.id.gender_text_input_layout_id).getEditText());
        // The popup is fetched from the application shadow because it is not part of the
        // activity's view tree.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) menu).performItemClick(null, 0, 0);
        assertEquals(signUp.getString(R.string.male), til(signUp, R.id.gender_text_input_layout_id).getEditText().getText().toString());
        typeContact(signUp, email);
        pickBirthDate(signUp);
    }

    // ---------------------------------------------------------------- shared steps

    static Preferences prefs() {
        // This opens the preferences file named after the package, the one whose "USER" entry
        // these tests read and write.
        return new Preferences(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageName());
    }

    static User storedUser() {
        // The cast selects the User overload, which returns null when nothing, or text that is not
        // a User, is stored.
        return prefs().getValueFromPreference("USER", (User) null);
    }

    /** Stores the guest that the app keeps once a store was chosen without signing in. */
    static void storeGuest() {
        User guest = new User();
        guest.fkHomestoreID = "1";
        prefs().saveValueIntoPreference("USER", guest);
    }

    /** Starts the app as the launcher does: the stored user has a home store. */
    static DashBoardActivity openDashboard() {
        // setup() runs the splash through create, start and resume; routing then finishes it
        // asynchronously.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("routing", splash::isFinishing);
        return next(splash, DashBoardActivity.class);
    }

    static DashBoardActivity openAccountTab() {
        DashBoardActivity dash = openDashboard();
        // Tab index 3 is the account tab; the wait lasts until its rows are inflated.
        dash.mTabLayout.getTabAt(3).select();
        waitFor("account tab", () -> dash.findViewById(R.id.login_id_ll) != null);
        return dash;
    }

    /** A guest opens the sign-in screen from the account tab. */
    static SignInActivity openSignIn() {
        storeGuest();
        DashBoardActivity dash = openAccountTab();
        click(dash.findViewById(R.id.login_id_ll));
        return next(dash, SignInActivity.class);
    }

    static SignUpActivity openSignUp() {
        storeGuest();
        DashBoardActivity dash = openAccountTab();
        click(dash.findViewById(R.id.sign_up_id_ll));
        return next(dash, SignUpActivity.class);
    }

    static void signIn(SignInActivity signIn, String email, String password) {
        type(signIn, R.id.email_text_input_layout_id, email);
        type(signIn, R.id.password_text_input_layout_id, password);
        click(signIn.findViewById(R.id.login_id));
    }

    /** Types what a sign-up form filled from an account still lacks: e-mail, mobile and zip. */
    static void typeContact(SignUpActivity signUp, String email) {
        type(signUp, R.id.email_text_input_layout_id, email);
        type(signUp, R.id.mobile_number_text_layout_id, "5125550199");
        type(signUp, R.id.zipcode_text_input_layout_id, "78701");
    }

    static void pickBirthDate(SignUpActivity signUp) {
        touch(til(signUp, R.id.dob_text_input_layout_id).getEditText());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 2 is March, and SelectDateFragment writes the date
        // as "Mar 05,1990".
        picker.updateDate(1990, 2, 5);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Mar 05,1990", til(signUp, R.id.dob_text_input_layout_id).getEditText().getText().toString());
    }

    static void acceptTermsAndSignUp(SignUpActivity signUp) {
        // Clicking the terms control toggles its acceptance; fillSignUp leaves it unticked.
        click(signUp.findViewById(R.id.terms_and_policy_id));
        click(signUp.findViewById(R.id.signup_id));
    }

    static TextInputLayout til(Activity activity, int id) {
        return (TextInputLayout) activity.findViewById(id);
    }

    static void type(Activity activity, int id, String text) {
        // This sets the text of the layout's inner EditText directly, without key events.
        til(activity, id).getEditText().setText(text);
    }

    static void touch(View view) {
        // A lone ACTION_UP at (0,0) is dispatched. The main looper is then idled so work posted by
        // the touch handler, such as opening the picker or popup, runs before the test looks.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String snackbar(Activity activity) {
        TextView text = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        // Returns null when no snackbar is shown, so the waitFor lambdas compare by calling equals
        // on the expected literal.
        return text == null ? null : text.getText().toString();
    }
}
