/*
 * Tests Facebook and Google sign-up and sign-in from the app's sign-in and sign-up screens. Each
 * test first opens the provider's screen through playProviderScreen, which hands the provider's
 * result back to the app. It then checks the sign-up form filled from the provider account, signs
 * up under a fresh e-mail, and repeats the provider step. The repeat must finish the screen with
 * the new e-mail as the stored user.
 */
package com.syvador.android;

import android.app.Activity;
import android.view.View;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.syvador.android.activity.SignInActivity;
import com.syvador.android.activity.SignUpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static com.syvador.android.AccountTest.acceptTermsAndSignUp;
import static com.syvador.android.AccountTest.openSignIn;
import static com.syvador.android.AccountTest.openSignUp;
import static com.syvador.android.AccountTest.pickBirthDate;
import static com.syvador.android.AccountTest.snackbar;
import static com.syvador.android.AccountTest.storedUser;
import static com.syvador.android.AccountTest.til;
import static com.syvador.android.AccountTest.typeContact;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Facebook and Google sign-in and sign-up through the stand-ins' screens. The local
 * account they sign in is unknown to the server until a test signs it up (under an e-mail of its
 * own, so the other provider's account stays new), so each test takes it from new to known.
 */
public class SocialSignInTest extends JourneySupport {

    @Test
    public void facebookNewAccountFillsSignUpFormAndOnceSignedUpSignsIn() {
        SignUpActivity signUp = openSignUp();
        click(signUp.findViewById(R.id.facebook_id));
        playProviderScreen(signUp, FacebookActivity.class);
        // This snackbar text is what tells the test that the provider result has been applied to
        // the form.
        waitFor("form filled", () -> "Please complete your sign-up.".equals(snackbar(signUp)));
        assertFilledFromAccount(signUp);
        // The birth date comes already filled from this flow, so the test does not pick one here,
        // unlike the Google test at its own sign-up step.
        assertEquals("Apr 15,1990", text(signUp, R.id.dob_text_input_layout_id));
        // System.nanoTime() makes the e-mail unique per run, so the sign-up is never refused as a
        // duplicate of an earlier run's account.
        String email = "facebook" + System.nanoTime() + "@shop.example";
        typeContact(signUp, email);
        acceptTermsAndSignUp(signUp);
        waitFor("signed up", signUp::isFinishing);

        // The same provider account is now known to the server, so the sign-in screen finishes at
        // once instead of leading to sign-up. The stored user then carries the e-mail typed above.
        SignInActivity signIn = openSignIn();
        click(signIn.findViewById(R.id.facebook_id));
        playProviderScreen(signIn, FacebookActivity.class);
        waitFor("signed in", signIn::isFinishing);
        assertEquals(email, storedUser().userEmail);
    }

    @Test
    public void googleNewAccountGoesToFilledSignUpAndOnceSignedUpSignsIn() {
        SignInActivity signIn = openSignIn();
        click(signIn.findViewById(R.id.google_id));
        playProviderScreen(signIn, SignInHubActivity.class);
        // For a new Google account the sign-in screen finishes and starts SignUpActivity, which
        // next() then takes up.
        waitFor("sign-up form", signIn::isFinishing);
        SignUpActivity signUp = next(signIn, SignUpActivity.class);
        assertFilledFromAccount(signUp);
        String email = "google" + System.nanoTime() + "@shop.example";
        typeContact(signUp, email);
        // The form is not checked for a birth date here, so one is picked before submitting.
        pickBirthDate(signUp);
        acceptTermsAndSignUp(signUp);
        waitFor("signed up", signUp::isFinishing);

        // Known accounts sign in from the sign-up screen too: tapping Google there finishes it
        // without showing the form again.
        SignUpActivity again = openSignUp();
        click(again.findViewById(R.id.google_id));
        playProviderScreen(again, SignInHubActivity.class);
        waitFor("signed in", again::isFinishing);
        assertEquals(email, storedUser().userEmail);
    }

    /** The local account's details; a social sign-up has no password to type. */
    private static void assertFilledFromAccount(SignUpActivity signUp) {
        assertEquals("Alex", text(signUp, R.id.first_name_text_input_layout_id));
        assertEquals("Sample", text(signUp, R.id.last_name_text_input_layout_id));
        assertEquals("female", text(signUp, R.id.gender_text_input_layout_id));
        assertEquals("local.user@example.com", text(signUp, R.id.email_text_input_layout_id));
        // The password field is hidden rather than left empty, so a visibility check is what tells
        // a social sign-up apart.
        assertEquals(View.GONE, signUp.findViewById(R.id.password_text_input_layout_id).getVisibility());
    }

    /** Plays the host: runs the provider's screen the app started for a result and hands back its result. */
    private static void playProviderScreen(Activity activity, Class<? extends Activity> screen) {
        // Takes the next intent the activity started for a result; an assertion then checks that
        // it names the expected provider screen's class.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // Builds the provider screen with the very intent the app sent and runs it through setup,
        // so its result code and data are set as they would be on a device.
        Activity provider = Robolectric.buildActivity(screen, started.intent).setup().get();
        // Delivers that result to the calling screen against the same intent, so the app's result
        // handling runs just as it does when the provider screen closes.
        shadowOf(activity).receiveResult(started.intent, shadowOf(provider).getResultCode(), shadowOf(provider).getResultIntent());
    }

    private static String text(Activity activity, int id) {
        // til returns the TextInputLayout found by id; the value compared is the text of its inner
        // EditText.
        return til(activity, id).getEditText().getText().toString();
    }
}
