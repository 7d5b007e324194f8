package com.syvador.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvador.android.helper.Preferences;
import com.syvador.android.model.User;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens under Robolectric against the server replacement, the way a user moves
 * through them: it plays the host's part of starting the next screen and waits for the replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JourneySupport {

    /** Started before the application object is made, so Constants reads its root. */
    protected static ShopServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = ShopServer.start(0);
            System.setProperty("syvador.server", server.root());
        }
    }

    /** The device is on Wi-Fi, as a phone would report it. */
    @Before
    public void connectWifi() {
        setOnline(true);
    }

    /** Puts the device on Wi-Fi, or leaves it with no connected network. */
    public static void setOnline(boolean online) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo active = null;
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            boolean up = online && type == ConnectivityManager.TYPE_WIFI;
            NetworkInfo info = ShadowNetworkInfo.newInstance(
                    up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf(manager).setNetworkInfo(type, info);
            active = up ? info : active;
        }
        shadowOf(manager).setActiveNetworkInfo(active);
    }

    /** Runs the main looper, also its delayed posts, until the condition holds (at most 15 s). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (true) {
            main.idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            main.idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void click(View view) {
        assertTrue("not clickable: " + view, view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen that the given one asked for, as the host would (its intent parcelled), and returns it. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        return nextScreen(from, expected).get();
    }

    /** As next, but returns the screen's controller, to take it through its lifecycle. */
    public static <T extends Activity> ActivityController<T> nextScreen(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent() == null ? intent.toString() : intent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(expected, delivered).setup();
    }

    /** The server's answer to the sign-in screen's loginUser request. */
    public static JsonObject login(String email, String password) {
        JsonObject auth = new JsonObject();
        auth.addProperty("username", email);
        auth.addProperty("password", password);
        JsonObject request = new JsonObject();
        request.addProperty("method", "loginUser");
        request.add("auth", auth);
        return server.call(request);
    }

    /** Signs in through the server as the sign-in screen does, and stores the user as it does. */
    public static User storeSignedInUser(String email, String password) {
        User user = new Gson().fromJson(login(email, password), User.class);
        Context app = RuntimeEnvironment.getApplication();
        new Preferences(app, app.getPackageName()).saveValueIntoPreference("USER", user);
        return user;
    }
}
