/*
 * Drives the billing and delivery address screens the way a user reaches them from the account
 * tab, then checks both what the screens show and what the server stored, reading it back through
 * call with the user's credentials. Failures are forced in two ways: by replacing the
 * application's restAdapter with one whose endpoint cannot be reached, or by going offline with
 * setOnline. Before anything is asserted, waitFor polls until the screen's asynchronous load or
 * save has answered. openBilling walks the chain dashboard, profile, billing and returns the
 * billing screen only once its loading overlay is gone.
 */
package com.syvador.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.syvador.android.activity.ChangeBillingAddressActivity;
import com.syvador.android.activity.ChangeDeliveryInformationActivity;
import com.syvador.android.activity.DashBoardActivity;
import com.syvador.android.activity.ProfileActivity;
import com.syvador.android.activity.SelectStoreListActivity;
import com.syvador.android.helper.Constants;
import com.syvador.android.helper.Preferences;
import com.syvador.android.model.User;
import com.syvador.android.widget.CustomLoadingProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import retrofit.RestAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change billing address and change delivery address from the account tab. */
public class AddressTest extends AccountJourney {

    @Test
    public void billingAddressFromTheDeliveryAddressWithAPickedStateIsSaved() {
        User user = freshUser("1");
        ChangeBillingAddressActivity billing = openBilling();
        // The billing form starts with an empty street, so a filled street later can only have
        // come from the delivery address.
        assertEquals("", input(billing, R.id.change_billing_street_address_til_id));

        // Ticking the box fetches the delivery address asynchronously, and the wait ends as soon
        // as the street field is filled.
        click(billing.findViewById(R.id.change_billing_use_delivery_address_id));
        waitFor("delivery address", () -> input(billing, R.id.change_billing_street_address_til_id).length() > 0);
        assertEquals("100 Congress Ave", input(billing, R.id.change_billing_street_address_til_id));
        assertEquals("5125550123", input(billing, R.id.change_billing_phone_number_til_id));
        // Tapping the state field opens a dialog of states, and the loop clicks the row whose text
        // matches. The saved state therefore comes from the pick, while street and phone come from
        // the copy.
        click(til(billing, R.id.change_billing_state_til_id).getEditText());
        ListView states = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < states.getCount(); i++) {
            if (states.getItemAtPosition(i).equals("Oklahoma")) {
                states.performItemClick(null, i, i);
            }
        }
        // The save counts as done only when the toast reads "Billing address updated", so the
        // server read below sees what the save stored.
        click(billing.findViewById(R.id.change_billing_save_id));
        waitFor("saved", () -> "Billing address updated".equals(ShadowToast.getTextOfLatestToast()));

        // The stored billing address combines three sources: the account's first name, the
        // delivery address's street and phone, and the state picked in the dialog.
        JsonObject saved = call(user, "getBillingAddress", "");
        assertEquals("Pat", saved.get("billingFirstName").getAsString());
        assertEquals("100 Congress Ave", saved.get("billingAddress").getAsString());
        assertEquals("Oklahoma", saved.get("billingState").getAsString());
        assertEquals("5125550123", saved.get("billingPhone").getAsString());
    }

    @Test
    public void failedDeliveryAddressFetchStopsItsSpinnerWithAMessageAndUnticksTheBox() {
        freshUser("1");
        ChangeBillingAddressActivity billing = openBilling();
        ((SyvaDorApplication) billing.getApplication()).restAdapter = new RestAdapter.Builder().setEndpoint("http://127.0.0.1:1").build();
        // The restAdapter was swapped for one with an unreachable endpoint, so the
        // delivery-address fetch this click starts fails.
        click(billing.findViewById(R.id.change_billing_use_delivery_address_id));
        // A failed fetch must leave three things: the generic error snackbar, the indeterminate
        // spinner hidden, and the box unticked again.
        waitFor("message", () -> snackbar(billing) != null);
        assertEquals(billing.getString(R.string.oops_something_wrong), snackbar(billing));
        assertEquals(View.GONE, billing.findViewById(R.id.pb_indeterminate_id).getVisibility());
        CheckedTextView useDelivery = (CheckedTextView) billing.findViewById(R.id.change_billing_use_delivery_address_id);
        assertFalse(useDelivery.isChecked());

        // Offline, the same click shows the no-internet message instead and the box stays
        // unticked.
        setOnline(false);
        click(useDelivery);
        assertEquals(billing.getString(R.string.no_internet_dialog_message), snackbar(billing));
        assertFalse(useDelivery.isChecked());
    }

    @Test
    public void refusedLoadShowsTheMessageAndTryAgainReloads() {
        // A guest ("-1") has no billing address: the server refuses the load.
        User guest = new User();
        // Storing a default User under "USER" makes the screen built next load as that guest.
        new Preferences(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageName())
                .saveValueIntoPreference("USER", guest);
        // The screen is built directly, without the profile link, so its first load runs with the
        // guest stored above.
        ChangeBillingAddressActivity billing = Robolectric.buildActivity(ChangeBillingAddressActivity.class).setup().get();
        View loader = billing.findViewById(R.id.custom_loader_id);
        // The refusal puts the server's message in the loader overlay, together with its try-again
        // button.
        waitFor("refusal", () -> "Please sign in first.".equals(text(loader, R.id.no_internet_message_id)));
        assertEquals(View.VISIBLE, loader.findViewById(R.id.try_again_id).getVisibility());

        // Counts the requests the screen sends from here on.
        AtomicInteger requests = new AtomicInteger();
        ((SyvaDorApplication) billing.getApplication()).restAdapter = new RestAdapter.Builder().setEndpoint(Constants.BASE_URL)
                .setRequestInterceptor(request -> requests.incrementAndGet()).build();
        // The count is read right after the tap and must be exactly one, so a retry neither skips
        // the load nor sends it twice.
        click(loader.findViewById(R.id.try_again_id));
        assertEquals(1, requests.get());
        waitFor("refusal again", () -> loader.findViewById(R.id.try_again_id).getVisibility() == View.VISIBLE);
        // A refused load does not flag the empty form: the first-name field carries no validation
        // error.
        assertNull(til(billing, R.id.change_billing_first_name_til_id).getError());

        // Once hidden after a load, the overlay shows the next error and its button again.
        ((CustomLoadingProgressBar) loader).hideProgressBar();
        ((CustomLoadingProgressBar) loader).showErrorMessageAndRetry("Please sign in first.");
        // isShown also needs every parent to be visible, so it proves the overlay itself came back
        // and not just the button.
        assertTrue(loader.findViewById(R.id.try_again_id).isShown());
    }

    @Test
    public void deliveryAddressChangedFromTheAccountTabOpensTheStoreList() {
        User user = freshUser("1");
        DashBoardActivity dashboard = accountTab();
        // The store row on the account tab opens the delivery information screen, which fills its
        // form from the server.
        click(dashboard.findViewById(R.id.shop_edit_store_id_ll));
        ChangeDeliveryInformationActivity change = next(dashboard, ChangeDeliveryInformationActivity.class);
        waitFor("address", () -> input(change, R.id.delivery_info_street_address_til_id).length() > 0);
        assertEquals("100 Congress Ave", input(change, R.id.delivery_info_street_address_til_id));
        assertEquals("Austin", input(change, R.id.delivery_info_city_til_id));

        // Only street and zip change, so city and state keep their loaded values in the address
        // passed on.
        til(change, R.id.delivery_info_street_address_til_id).getEditText().setText("1100 S Lamar Blvd");
        til(change, R.id.delivery_info_zip_code_til_id).getEditText().setText("78704");
        click(change.findViewById(R.id.delivery_info_submit_id));
        // Submitting saves the address before starting the store list, so the wait is on the
        // started activity.
        waitFor("store list", () -> shadowOf(change).peekNextStartedActivity() != null);
        SelectStoreListActivity stores = next(change, SelectStoreListActivity.class);
        // The store list receives the whole address as "street, city, state zip" in
        // CURRENT_ADDRESS, and the server already holds the new street.
        assertEquals("1100 S Lamar Blvd, Austin, Texas 78704", stores.getIntent().getStringExtra("CURRENT_ADDRESS"));
        assertEquals("1100 S Lamar Blvd", call(user, "getDeliveryAddress", "").get("deliveryAddress").getAsString());
    }

    @Test
    public void deliveryAddressFormRetriesAFailedLoadAndSaysWhenALocationHasTooFewParts() {
        freshUser("1");
        SyvaDorApplication app = (SyvaDorApplication) RuntimeEnvironment.getApplication();
        // The working adapter is kept aside, then an unreachable one is installed before the
        // screen is built so that its very first load fails.
        RestAdapter working = app.restAdapter;
        app.restAdapter = new RestAdapter.Builder().setEndpoint("http://127.0.0.1:1").build();
        ChangeDeliveryInformationActivity change = Robolectric.buildActivity(ChangeDeliveryInformationActivity.class).setup().get();
        View loader = change.findViewById(R.id.custom_loader_id);
        waitFor("retry", () -> loader.findViewById(R.id.try_again_id).getVisibility() == View.VISIBLE);
        // The working adapter is restored before the tap so the retried load succeeds and the
        // overlay disappears entirely.
        app.restAdapter = working;
        click(loader.findViewById(R.id.try_again_id));
        waitFor("address", () -> input(change, R.id.delivery_info_street_address_til_id).length() > 0);
        assertEquals(View.GONE, loader.getVisibility());

        // Fine-location permission and a last-known GPS fix are set up so that the
        // current-location tap starts the address lookup service, whose started intent is read
        // below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        click(change.findViewById(R.id.delivery_info_use_current_location_id));
        // the address lookup's answer, with fewer parts than street, city, state and zip
        Bundle result = new Bundle();
        // The answer has only two comma-separated parts, fewer than the four a form fill needs, so
        // the screen replies with location_not_available.
        result.putString("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY", "Austin,Texas");
        ((ResultReceiver) shadowOf(change).getNextStartedService()
                .getParcelableExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER")).send(Constants.SUCCESS_RESULT, result);
        waitFor("message", () -> change.getString(R.string.location_not_available).equals(snackbar(change)));
        // A short lookup answer changes nothing: the street keeps the value loaded earlier.
        assertEquals("100 Congress Ave", input(change, R.id.delivery_info_street_address_til_id));
    }

    /** The billing screen through the profile's link, once its load has answered. */
    private static ChangeBillingAddressActivity openBilling() {
        DashBoardActivity dashboard = accountTab();
        click(dashboard.findViewById(R.id.account_settings_my_profile_id_ll));
        ProfileActivity profile = next(dashboard, ProfileActivity.class);
        // The billing link is tapped only after the profile shows a first name, that is, once its
        // load has answered.
        waitFor("profile", () -> text(profile.getWindow().getDecorView(), R.id.first_name_id).length() > 0);
        click(profile.findViewById(R.id.change_billing_add_id));
        ChangeBillingAddressActivity billing = next(profile, ChangeBillingAddressActivity.class);
        // The overlay goes to GONE when the billing load has answered, and every billing test
        // starts from that state.
        waitFor("billing address", () -> billing.findViewById(R.id.custom_loader_id).getVisibility() == View.GONE);
        return billing;
    }

    private static TextInputLayout til(Activity activity, int id) {
        // The cast is unchecked, so the id must belong to a TextInputLayout.
        return (TextInputLayout) activity.findViewById(id);
    }

    private static String input(Activity activity, int tilId) {
        // Returns the text of the EditText inside the layout, which is an empty string when
        // nothing is filled in.
        return til(activity, tilId).getEditText().getText().toString();
    }
}
