/*
 * Not a stand-in for a library class: shared by the stand-ins for Google sign-in / Google+ people
 * (com.google.android.gms.auth, com.google.android.gms.plus) and Facebook login (com.facebook).
 * Both sign in the one local account whose details are read from /local-account.properties
 * (stubs/data). Whether Google sign-in has been done is kept in the app's SharedPreferences, as a
 * signed-in account outlives the screen that signed it in.
 */
package standin.account;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class LocalAccount {

    private static final String SETTINGS_FILE = "/local-account.properties";
    private static final String PREFERENCES = "standin.account";
    private static final String KEY_GOOGLE_SIGNED_IN = "googleSignedIn";

    public final String id;
    public final String email;
    public final String firstName;
    public final String lastName;
    /** "male", "female", "other" or empty. */
    public final String gender;
    /** yyyy-MM-dd or empty. */
    public final String birthday;

    private LocalAccount(Properties properties) {
        id = properties.getProperty("id", "");
        email = properties.getProperty("email", "");
        firstName = properties.getProperty("firstName", "");
        lastName = properties.getProperty("lastName", "");
        gender = properties.getProperty("gender", "");
        birthday = properties.getProperty("birthday", "");
    }

    public static LocalAccount load() {
        Properties properties = new Properties();
        InputStream in = LocalAccount.class.getResourceAsStream(SETTINGS_FILE);
        if (in == null) {
            throw new IllegalStateException(SETTINGS_FILE + " is not on the class path");
        }
        try {
            properties.load(in);
            in.close();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + SETTINGS_FILE, e);
        }
        return new LocalAccount(properties);
    }

    public String getFullName() {
        return (firstName + " " + lastName).trim();
    }

    public static boolean isGoogleSignedIn(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(KEY_GOOGLE_SIGNED_IN, false);
    }

    public static void setGoogleSignedIn(Context context, boolean signedIn) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_GOOGLE_SIGNED_IN, signedIn).apply();
    }
}
