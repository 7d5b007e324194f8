/*
 * Checks where the app goes first: with nothing stored, a launch ends on the landing page, and the
 * landing page's over-21 button opens delivery information.
 */
package com.syvador.android;

import android.content.Context;
import android.content.Intent;

import com.syvador.android.activity.DeliveryInformationActivity;
import com.syvador.android.activity.LandingPageActivity;
import com.syvador.android.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Routing from the launcher and the landing page. */
public class StartTest extends JourneySupport {

    @Test
    public void launcherWithNoStoredUserOpensLandingPage() {
        Context context = RuntimeEnvironment.getApplication();
        // Uses the intent the package manager resolves for the launcher, so the splash screen
        // starts as it would from the home screen.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash screen decides where to go and then finishes; next() is only checked once
        // finishing is true.
        waitFor("routing", splash::isFinishing);
        next(splash, LandingPageActivity.class);
    }

    @Test
    public void overTwentyOneOpensDeliveryInformation() {
        LandingPageActivity landing = Robolectric.buildActivity(LandingPageActivity.class).setup().get();
        // No wait is needed here: the click starts delivery information directly.
        click(landing.findViewById(R.id.over_21_id));
        next(landing, DeliveryInformationActivity.class);
    }
}
