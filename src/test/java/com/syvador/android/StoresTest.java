/*
 * Drives the store-finding journey end to end through the app's screens: launcher routing for
 * stored users, the delivery address form, the two-tab nearby store list with paging, the map, and
 * confirm store. Helpers chain into one path: deliveryInformation opens the form, fillAddress
 * types a Texas address, storeListScreen submits it and takes up the store list, and
 * confirmFirstAustinStore opens the nearest delivery store. Several tests point the application's
 * shared restAdapter at an unreachable loopback endpoint to force failures, then put the served
 * adapter back. Any signed-in user must be stored before launch() is called.
 */
package com.syvador.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.syvador.android.activity.ConfirmStoreActivity;
import com.syvador.android.activity.DashBoardActivity;
import com.syvador.android.activity.DeliveryInformationActivity;
import com.syvador.android.activity.SelectStoreListActivity;
import com.syvador.android.activity.SplashActivity;
import com.syvador.android.fragment.DeliveryAndPickUpFragment;
import com.syvador.android.fragment.PickUpOnlyFragment;
import com.syvador.android.helper.Preferences;
import com.syvador.android.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import retrofit.RestAdapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stored users at the launcher, delivery address, nearby stores, map, confirm store (current location: LocationTest). */
public class StoresTest extends JourneySupport {

    /**
     * Application context used for string resources, preferences and the package manager. One test
     * declares a local variable with the same name that hides it.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherRoutesAStoredUserByItsHomeStore() {
        storeSignedInUser("demo@shop.example", "demo1234");
        next(launch(), DashBoardActivity.class);

        // A freshly registered user is routed to delivery information, whereas the demo account is
        // routed to the dashboard.
        storeSignedInUser(registerUser(), "secret12");
        DeliveryInformationActivity info = next(launch(), DeliveryInformationActivity.class);
        // The form is ready when its loader is gone; the stored user is only read after that.
        waitFor("address form", () -> info.findViewById(R.id.custom_loader_id).getVisibility() == View.GONE);
        // "Sam" is the first name registerUser sent, so the stored USER preference holds that
        // account's details after routing.
        assertEquals("Sam", new Preferences(app, app.getPackageName()).getValueFromPreference("USER", (User) null).userFirstname);
    }

    @Test
    public void launcherWithNoNetworkShowsTheMessage() {
        storeSignedInUser("demo@shop.example", "demo1234");
        // setOnline(false) must come before launch(), because the splash screen checks the network
        // as it starts.
        setOnline(false);
        SplashActivity splash = launch();
        assertEquals(app.getString(R.string.no_internet_dialog_message), ShadowToast.getTextOfLatestToast());
        // A null next started activity shows that the splash screen routed nowhere.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void typedDeliveryAddressOpensStoreListWithItsCoordinates() {
        DeliveryInformationActivity info = deliveryInformation();
        click(field(info, R.id.delivery_info_state_til_id));
        // The state field opens a list dialog. In it, index 0 is Arkansas and index 7 is Texas, so
        // clicking item 7 picks Texas.
        ListView states = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Arkansas", states.getItemAtPosition(0));
        assertEquals("Texas", states.getItemAtPosition(7));
        shadowOf(states).performItemClick(7);
        field(info, R.id.delivery_info_street_address_til_id).setText("100 Congress Ave");
        field(info, R.id.delivery_info_city_til_id).setText("Austin");
        field(info, R.id.delivery_info_zip_code_til_id).setText("78701");
        click(info.findViewById(R.id.delivery_info_submit_id));

        // Submitting sends the address to the server, so the test waits until a screen has been
        // started.
        waitFor("store list", () -> shadowOf(info).peekNextStartedActivity() != null);
        Intent list = shadowOf(info).peekNextStartedActivity();
        // The extras carry the address joined as "street, city, state zip" together with the
        // coordinates the server returned, both as strings.
        assertEquals("100 Congress Ave, Austin, Texas 78701", list.getStringExtra("CURRENT_ADDRESS"));
        assertEquals("30.2711", list.getStringExtra("LATITUDE"));
        assertEquals("-97.7437", list.getStringExtra("LONGITUDE"));
        next(info, SelectStoreListActivity.class);
    }

    @Test
    public void typedAddressAfterAFailedLoadOpensStoreList() {
        SyvaDorApplication application = (SyvaDorApplication) app;
        RestAdapter served = application.restAdapter;
        // The form is built against an unreachable endpoint so that its load fails. The served
        // adapter is put back before submitting, and submission still has to reach the store list.
        application.restAdapter = new RestAdapter.Builder().setEndpoint("http://127.0.0.1:1").build();
        DeliveryInformationActivity info = deliveryInformation();
        application.restAdapter = served;
        fillAddress(info, "100 Congress Ave", "Austin", "78701");
        click(info.findViewById(R.id.delivery_info_submit_id));
        waitFor("store list", () -> shadowOf(info).peekNextStartedActivity() != null);
        next(info, SelectStoreListActivity.class);
    }

    @Test
    public void deliveryAddressIsCheckedBeforeSendingAndRefusalShowsServerMessage() {
        DeliveryInformationActivity info = deliveryInformation();
        // The street is left empty: the error must show on its TextInputLayout, and no dialog may
        // appear, which the test takes as no request sent.
        fillAddress(info, "", "Austin", "78701");
        click(info.findViewById(R.id.delivery_info_submit_id));
        TextInputLayout street = (TextInputLayout) info.findViewById(R.id.delivery_info_street_address_til_id);
        assertEquals(app.getString(R.string.street_address_require), String.valueOf(street.getError()));
        assertNull("no request is sent", ShadowDialog.getLatestDialog());

        // A well-formed address the server cannot place. The server's refusal text is shown in a
        // snackbar, and no screen is started.
        fillAddress(info, "1 Nowhere Rd", "Springfield", "99999");
        click(info.findViewById(R.id.delivery_info_submit_id));
        waitFor("refusal", () -> snackbarText(info) != null);
        assertEquals("We could not find this address. Please check the city and zip code.", snackbarText(info));
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void nearbyStoresListBothTabsByDistanceAndPageOnScrolling() {
        SelectStoreListActivity list = storeListFor("100 Congress Ave", "Austin", "78701");
        RecyclerView delivery = storeRows(list, DeliveryAndPickUpFragment.class);
        // Ten stores plus two rows that are not stores. Row 0 holds the typed address, so the
        // stores are listed nearest first from row 1 on.
        waitFor("first page", () -> delivery.getAdapter().getItemCount() == 10 + 2);
        assertEquals("100 Congress Ave, Austin, Texas 78701", rowText(delivery, 0, R.id.select_store_address_id));
        assertEquals("Congress Avenue Cellars", rowText(delivery, 1, R.id.store_name_id));
        assertEquals("0.2 mi", rowText(delivery, 1, R.id.store_distance_id));
        assertEquals("East Side Bottle Shop", rowText(delivery, 2, R.id.store_name_id));
        // Scrolling to the last row of the first page makes the delivery tab ask for the next
        // page.
        delivery.scrollToPosition(11);
        // The user keeps scrolling at the bottom while the second page is on its way: no third is asked for.
        DeliveryAndPickUpFragment deliveryTab = (DeliveryAndPickUpFragment) fragment(list, DeliveryAndPickUpFragment.class);
        waitFor("second page asked", () -> deliveryTab.isLoading);
        // Runs queued main-looper tasks one at a time until the tab's loading flag clears. Further
        // scrolls are made only after that.
        while (deliveryTab.isLoading) {
            shadowOf(Looper.getMainLooper()).runToNextTask();
        }
        // A small scroll up, then a large scroll down, brings the list back to its end so the
        // tab's scroll handling runs there again.
        delivery.scrollBy(0, -40);
        delivery.scrollBy(0, 100000);
        // The second page adds one store, for 11 in all.
        waitFor("second page", () -> delivery.getAdapter().getItemCount() == 11 + 2);
        // Advances the main looper's clock by two seconds, then allows up to three seconds of real
        // time for a late reply. If no snackbar appears in that time, no extra request ended in an
        // error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        long end = System.currentTimeMillis() + 3000;
        waitFor("any later reply", () -> snackbarText(list) != null || System.currentTimeMillis() > end);
        assertNull(snackbarText(list));

        RecyclerView pickup = storeRows(list, PickUpOnlyFragment.class);
        // Three pickup-only stores plus the same two extra rows.
        waitFor("pickup stores", () -> pickup.getAdapter().getItemCount() == 3 + 2);
        assertEquals("Oak Hill Liquor Outlet", rowText(pickup, 1, R.id.store_name_id));
        assertEquals("Cedar Park Pickup Wines", rowText(pickup, 2, R.id.store_name_id));
        // Row 1 is the first pickup store. Its confirm intent carries store id "14", and delivery
        // is not available.
        click(pickup.findViewHolderForAdapterPosition(1).itemView);
        Intent confirm = shadowOf(list).getNextStartedActivity();
        assertEquals(ConfirmStoreActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("14", confirm.getStringExtra("StoreId"));
        assertFalse(confirm.getBooleanExtra("IS_DELIVERY_AVAILABLE", true));
    }

    @Test
    public void noDeliveryStoresSwitchesToThePickupTab() {
        SelectStoreListActivity list = storeListFor("800 S Austin Ave", "Georgetown", "78626");
        ViewPager pager = (ViewPager) list.findViewById(R.id.pager_id);
        // With no delivery stores for this address the pager moves to item 1, the pickup tab. The
        // delivery tab shows the no-delivery message.
        waitFor("pickup tab", () -> pager.getCurrentItem() == 1);
        View deliveryTab = fragment(list, DeliveryAndPickUpFragment.class).getView();
        assertEquals(app.getString(R.string.no_delivery_stores), text(deliveryTab.findViewById(R.id.no_internet_message_id)));
        RecyclerView pickup = storeRows(list, PickUpOnlyFragment.class);
        waitFor("pickup stores", () -> pickup.getAdapter().getItemCount() == 10 + 2);
    }

    @Test
    public void pickupListRetriesAFailedFirstLoadAndScrollsOnAfterAFailedPage() {
        SelectStoreListActivity list = storeListFor("800 S Austin Ave", "Georgetown", "78626");
        // Local name that hides the field; here it is the application as SyvaDorApplication, whose
        // restAdapter is swapped.
        SyvaDorApplication app = (SyvaDorApplication) list.getApplication();
        RestAdapter reachable = app.restAdapter;
        RestAdapter unreachable = new RestAdapter.Builder().setEndpoint("http://127.0.0.1:1").build();
        app.restAdapter = unreachable;
        PickUpOnlyFragment pickupTab = (PickUpOnlyFragment) fragment(list, PickUpOnlyFragment.class);
        View retry = pickupTab.getView().findViewById(R.id.try_again_id);
        // The first pickup load fails against the unreachable endpoint, and the tab's try-again
        // view appears.
        waitFor("no connection", retry::isShown);
        // The reachable adapter is restored before clicking retry, so the retried first page
        // succeeds with 10 stores.
        app.restAdapter = reachable;
        click(retry);
        RecyclerView pickup = storeRows(list, PickUpOnlyFragment.class);
        waitFor("first page", () -> pickup.getAdapter().getItemCount() == 10 + 2);

        // The second page fails while the user keeps scrolling at the bottom; scrolling there again loads it.
        app.restAdapter = unreachable;
        pickup.scrollToPosition(11);
        waitFor("second page asked", () -> pickupTab.isLoading);
        while (pickupTab.isLoading) {
            shadowOf(Looper.getMainLooper()).runToNextTask();
        }
        pickup.scrollBy(0, -40);
        pickup.scrollBy(0, 100000);
        waitFor("failure", () -> snackbarText(list) != null);
        // With the server reachable again, another scroll to the end asks for the page again. It
        // brings the total to 14 pickup stores.
        app.restAdapter = reachable;
        pickup.scrollBy(0, -40);
        pickup.scrollBy(0, 100000);
        waitFor("second page", () -> pickup.getAdapter().getItemCount() == 14 + 2);
    }

    @Test
    public void mapShowsTheStoresAndAnInfoWindowOpensConfirmStore() {
        // Keeps the controller so the screen can later be paused, stopped and destroyed.
        ActivityController<SelectStoreListActivity> screen = storeListScreen("100 Congress Ave", "Austin", "78701");
        SelectStoreListActivity list = screen.get();
        Toolbar toolbar = (Toolbar) list.findViewById(R.id.toolbar_id);
        // performIdentifierAction returns true when the menu item is handled. The app's tracker
        // must then report the map screen name.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.select_store_menu_map_id, 0));
        assertEquals("Android-Nearby stores with delivery map",
                ((SyvaDorApplication) list.getApplication()).getDefaultTracker().getScreenName());

        // Eleven markers on the delivery map, the same count as the delivery list's two pages.
        // Store "1" is a delivery store.
        Intent confirm = tapInfoWindow(list, DeliveryAndPickUpFragment.class, 11, "Congress Avenue Cellars");
        assertEquals("1", confirm.getStringExtra("StoreId"));
        assertTrue(confirm.getBooleanExtra("IS_DELIVERY_AVAILABLE", false));

        // Three markers on the pickup map. Store "13" is pickup only.
        confirm = tapInfoWindow(list, PickUpOnlyFragment.class, 3, "Round Rock Spirits Depot");
        assertEquals("13", confirm.getStringExtra("StoreId"));
        assertFalse(confirm.getBooleanExtra("IS_DELIVERY_AVAILABLE", true));

        // The map asked for again with the server out of reach, and the screen left before both tabs' failures arrive.
        ((SyvaDorApplication) list.getApplication()).restAdapter = new RestAdapter.Builder().setEndpoint("http://127.0.0.1:1").build();
        // Toggling to the list and back to the map makes both tabs ask for their stores again, now
        // against the unreachable endpoint.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.select_store_menu_list_id, 0));
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.select_store_menu_map_id, 0));
        // The screen is destroyed before those requests fail. The two-second wait lets the
        // failures arrive afterwards; the test asserts nothing and fails only if handling them
        // throws.
        screen.pause().stop().destroy();
        long end = System.currentTimeMillis() + 2000;
        waitFor("the failures", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void mapToggleReachesBothTabsOnARecreatedScreen() {
        // Only the intent of a first store list is used. A second screen is built from it, and
        // recreate() replaces that screen's activity as a configuration change would.
        Intent intent = storeListFor("100 Congress Ave", "Austin", "78701").getIntent();
        ActivityController<SelectStoreListActivity> screen = Robolectric.buildActivity(SelectStoreListActivity.class, intent).setup();
        SelectStoreListActivity list = screen.recreate().get();
        Toolbar toolbar = (Toolbar) list.findViewById(R.id.toolbar_id);
        // On the recreated activity, one map toggle must show the map layout in both tab
        // fragments.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.select_store_menu_map_id, 0));
        for (Class<? extends Fragment> tab : Arrays.asList(DeliveryAndPickUpFragment.class, PickUpOnlyFragment.class)) {
            assertEquals(View.VISIBLE, fragment(list, tab).getView().findViewById(R.id.map_layout_id).getVisibility());
        }
    }

    @Test
    public void confirmStoreShowsItsDetailsContactsItAndSetsTheHomeStore() {
        String email = registerUser();
        // A registered user is signed in first, so confirming the store sets the home store on
        // that account.
        storeSignedInUser(email, "secret12");
        ConfirmStoreActivity confirm = confirmFirstAustinStore();
        assertEquals("Congress Avenue Cellars", text(confirm.findViewById(R.id.confirm_store_store_name_id)));
        assertEquals("0.2 mi", text(confirm.findViewById(R.id.confirm_store_distance_id)));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.confirm_store_delivery_time_id).getVisibility());
        ImageView logo = (ImageView) confirm.findViewById(R.id.confirm_store_store_logo_id);
        // The logo counts as loaded once the ImageView holds a BitmapDrawable.
        waitFor("logo", () -> logo.getDrawable() instanceof BitmapDrawable);

        click(confirm.findViewById(R.id.confirm_store_email_id));
        Intent chooser = shadowOf(confirm).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The e-mail button starts a chooser. The send intent is wrapped inside it as
        // EXTRA_INTENT, with the store's address as the only recipient.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"store1@shop.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        click(confirm.findViewById(R.id.confirm_store_phone_id));
        // Tapping the phone asks for CALL_PHONE first. The test grants it in the shadow
        // application and then delivers the granted result by hand. Only after that does the call
        // intent appear, with the store's number as a tel: URI.
        ShadowActivity.PermissionsRequest asked = shadowOf(confirm).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
        shadowOf(confirm.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        confirm.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(confirm).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:(512) 555-0110", call.getDataString());

        // The host's permission screen may still stand among the started screens: pass over it.
        while (shadowOf(confirm).getNextStartedActivity() != null) {
            continue;
        }
        // Confirming for a signed-in user goes through the server before the dashboard starts, so
        // the test waits for the started screen.
        click(confirm.findViewById(R.id.confirm_store_confirm_btn_id));
        waitFor("dashboard", () -> shadowOf(confirm).peekNextStartedActivity() != null);
        next(confirm, DashBoardActivity.class);
        // Signing the same user in again returns an account whose home store is "1", the store
        // just confirmed.
        assertEquals("1", storeSignedInUser(email, "secret12").fkHomestoreID);
    }

    @Test
    public void guestConfirmKeepsTheHomeStoreOnTheDevice() {
        ConfirmStoreActivity confirm = confirmFirstAustinStore();
        click(confirm.findViewById(R.id.confirm_store_confirm_btn_id));
        // Unlike the signed-in case, no wait is needed: for a guest the dashboard starts at once.
        Intent dashboard = shadowOf(confirm).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), dashboard.getComponent().getClassName());
        User user = new Preferences(app, app.getPackageName()).getValueFromPreference("USER", (User) null);
        // The guest is kept on the device as a user with id "-1", and the confirmed store "1" is
        // saved as its home store.
        assertEquals("-1", user.userID);
        assertEquals("1", user.fkHomestoreID);
    }

    // ------------------------------------------------------------------ steps

    private SplashActivity launch() {
        // Same launcher intent as a home-screen launch. The method returns once the splash screen
        // has finished routing.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        waitFor("routing", splash::isFinishing);
        return splash;
    }

    /** Registers a new user with a unique e-mail (password "secret12") and returns the e-mail. */
    private static String registerUser() {
        String email = "stores" + System.nanoTime() + "@example.com";
        JsonObject data = new JsonObject();
        data.addProperty("userEmail", email);
        data.addProperty("userPassword", "secret12");
        data.addProperty("userRegType", "normal");
        data.addProperty("userFirstName", "Sam");
        data.addProperty("userLastName", "Store");
        JsonObject request = new JsonObject();
        request.addProperty("method", "userRegistration");
        request.add("data", data);
        // Registers through the test server's direct call, without any screen. The response code
        // comes back as the string "200" on success.
        assertEquals("200", server.call(request).get("code").getAsString());
        return email;
    }

    /** The delivery information screen as the landing page opens it, with its form loaded. */
    static DeliveryInformationActivity deliveryInformation() {
        // IS_FROM_LANDING set to true opens the screen as the landing page does. Callers get it
        // only after the form's loader is gone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeliveryInformationActivity.class)
                .putExtra("IS_FROM_LANDING", true);
        DeliveryInformationActivity info = Robolectric.buildActivity(DeliveryInformationActivity.class, intent).setup().get();
        waitFor("address form", () -> info.findViewById(R.id.custom_loader_id).getVisibility() == View.GONE);
        return info;
    }

    private static void fillAddress(Activity info, String street, String city, String zip) {
        field(info, R.id.delivery_info_street_address_til_id).setText(street);
        field(info, R.id.delivery_info_city_til_id).setText(city);
        // The state is typed straight into its field, skipping the picker dialog, so every address
        // here is in Texas.
        field(info, R.id.delivery_info_state_til_id).setText("Texas");
        field(info, R.id.delivery_info_zip_code_til_id).setText(zip);
    }

    /** Types a Texas address on the delivery information screen and follows it to the store list. */
    private static SelectStoreListActivity storeListFor(String street, String city, String zip) {
        return storeListScreen(street, city, zip).get();
    }

    private static ActivityController<SelectStoreListActivity> storeListScreen(String street, String city, String zip) {
        DeliveryInformationActivity info = deliveryInformation();
        fillAddress(info, street, city, zip);
        click(info.findViewById(R.id.delivery_info_submit_id));
        waitFor("store list", () -> shadowOf(info).peekNextStartedActivity() != null);
        // Waits for the submit to start a screen and returns that screen's controller. The map
        // test needs the controller to destroy the screen later.
        return nextScreen(info, SelectStoreListActivity.class);
    }

    /** Picks the nearest delivery store for 78701 from the list and opens confirm store, loaded. */
    private static ConfirmStoreActivity confirmFirstAustinStore() {
        // Row 1 of the delivery tab is the nearest store, "Congress Avenue Cellars" with id "1".
        // The screen counts as loaded once its coordinator layout is visible.
        SelectStoreListActivity list = storeListFor("100 Congress Ave", "Austin", "78701");
        RecyclerView delivery = storeRows(list, DeliveryAndPickUpFragment.class);
        waitFor("stores", () -> delivery.getAdapter().getItemCount() > 2);
        click(delivery.findViewHolderForAdapterPosition(1).itemView);
        ConfirmStoreActivity confirm = next(list, ConfirmStoreActivity.class);
        waitFor("store details", () -> confirm.findViewById(R.id.coordinatorLayout_id).getVisibility() == View.VISIBLE);
        return confirm;
    }

    /** Waits for the tab's map to show its markers, taps the store's marker and its info window. */
    private static Intent tapInfoWindow(SelectStoreListActivity list, Class<? extends Fragment> tab, int stores, String name) {
        SupportMapFragment mapFragment = (SupportMapFragment) fragment(list, tab).getChildFragmentManager()
                .findFragmentById(R.id.map_id);
        // One-element array so the getMapAsync callback can hand the map back to this method.
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(m -> map[0] = m);
        // Waits until the map exists and holds exactly the expected marker count, so all stores
        // have been placed before a marker is picked.
        waitFor("markers", () -> map[0] != null && map[0].getMarkers().size() == stores);
        Marker marker = null;
        // Keeps the last marker whose snippet starts with the store name.
        for (Marker m : map[0].getMarkers()) {
            marker = m.getSnippet().startsWith(name) ? m : marker;
        }
        map[0].clickMarker(marker);
        // Clicking the marker shows the info window inside the map fragment's view. Its store name
        // must match, and clicking its parent layout starts confirm store.
        TextView shownName = (TextView) mapFragment.getView().findViewById(R.id.store_name_id);
        assertEquals(name, text(shownName));
        click((View) shownName.getParent());
        Intent confirm = shadowOf(list).getNextStartedActivity();
        assertEquals(ConfirmStoreActivity.class.getName(), confirm.getComponent().getClassName());
        return confirm;
    }

    private static Fragment fragment(SelectStoreListActivity list, Class<? extends Fragment> type) {
        // Returns the first fragment of the given type found among the activity's fragments.
        // Throws AssertionError when there is none, so a missing tab fails the test.
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView storeRows(SelectStoreListActivity list, Class<? extends Fragment> tab) {
        return (RecyclerView) fragment(list, tab).getView().findViewById(R.id.stores_list_recycler_view);
    }

    private static String rowText(RecyclerView rows, int position, int id) {
        // Only rows already laid out have a view holder, so positions passed here must be on
        // screen.
        return text(rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id));
    }

    static EditText field(Activity activity, int layoutId) {
        // Finds the TextInputLayout by id and returns its inner EditText, the view that holds the
        // typed text.
        return ((TextInputLayout) activity.findViewById(layoutId)).getEditText();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String snackbarText(Activity activity) {
        // Uses the design library's snackbar text id. The method returns null while no snackbar is
        // shown, which is what the tests wait on and assert.
        View view = activity.findViewById(android.support.design.R.id.snackbar_text);
        return view == null ? null : text(view);
    }
}
