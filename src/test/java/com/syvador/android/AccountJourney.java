package com.syvador.android;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvador.android.activity.DashBoardActivity;
import com.syvador.android.activity.SplashActivity;
import com.syvador.android.model.User;

import org.robolectric.Robolectric;

/** Steps shared by the tests of the account tab's screens (orders, profile, addresses, support). */
public abstract class AccountJourney extends JourneySupport {

    protected static final String PASSWORD = "secret1";

    /**
     * Registers a fresh user (unique e-mail) with the given home store, an Austin delivery
     * address and a complete profile, and stores the user as signed in.
     */
    protected static User freshUser(String storeId) {
        String email = "user" + System.nanoTime() + "@shop.example";
        server.call(json("{\"method\":\"userRegistration\",\"storeID\":\"" + storeId + "\",\"deliveryAddress\":\"100 Congress Ave\","
                + "\"city\":\"Austin\",\"state\":\"Texas\",\"zipcode\":\"78701\",\"data\":{\"userEmail\":\"" + email + "\",\"userPassword\":\""
                + PASSWORD + "\",\"userFirstName\":\"Pat\",\"userLastName\":\"Lee\"}}"));
        User user = storeSignedInUser(email, PASSWORD);
        call(user, "updateUserProfile", "\"userfName\":\"Pat\",\"userlName\":\"Lee\",\"userZipcode\":\"78701\","
                + "\"userDateOfBirth\":\"04/12/1985\",\"userGender\":\"2\",\"userMobile\":\"5125550123\"");
        return user;
    }

    /** One json_data request for the user, with the given extra fields (JSON members). */
    protected static JsonObject call(User user, String method, String fields) {
        return server.call(json("{\"method\":\"" + method + "\",\"userID\":\"" + user.userID + "\",\"key\":\"" + user.key + "\""
                + (fields.isEmpty() ? "" : "," + fields) + "}"));
    }

    protected static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    /** The dashboard as the launcher opens it for the stored user, switched to its account tab. */
    protected static DashBoardActivity accountTab() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("routing", splash::isFinishing);
        DashBoardActivity dashboard = next(splash, DashBoardActivity.class);
        click(((ViewGroup) dashboard.mTabLayout.getChildAt(0)).getChildAt(3));
        waitFor("account tab", () -> dashboard.findViewById(R.id.account_settings_support_id_ll) != null);
        return dashboard;
    }

    /** Scrolls the list to the row and returns its view once it is laid out. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the snackbar shown on the screen, or null. */
    protected static String snackbar(Activity activity) {
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
