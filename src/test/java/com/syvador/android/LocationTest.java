/*
 * Drives the delivery-information screen's use-current-location button, acting for the platform
 * and the address service where Robolectric does not. The first test lets the screen ask for fine
 * location, grants it and hands the result back by hand, then runs the service the screen started,
 * with its geocoder answering one prepared address, and checks the four form fields. The second
 * covers the failures: no last fix gives a snackbar whose action opens the location settings, and
 * a reply with too few parts gives a not-available snackbar.
 */
package com.syvador.android;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.provider.Settings;

import com.syvador.android.activity.DeliveryInformationActivity;
import com.syvador.android.helper.Constants;
import com.syvador.android.network.FetchAddressIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;

import static com.syvador.android.StoresTest.deliveryInformation;
import static com.syvador.android.StoresTest.field;
import static com.syvador.android.StoresTest.snackbarText;
import static com.syvador.android.StoresTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The delivery address from the current location (permission, last location, geocoder). */
public class LocationTest extends JourneySupport {

    /**
     * Extra keys under which the started service intent carries the screen's ResultReceiver and
     * the receiver's answer carries the address text; the second test depends on both.
     */
    private static final String RECEIVER = "com.google.android.gms.location.sample.locationaddress.RECEIVER";
    private static final String RESULT_DATA_KEY = "com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void currentLocationIsGeocodedIntoTheForm() {
        setLastKnownLocation(30.2711, -97.7437);
        DeliveryInformationActivity info = deliveryInformation();

        click(info.findViewById(R.id.delivery_info_use_current_location_id));
        ShadowActivity.PermissionsRequest asked = shadowOf(info).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);
        // Robolectric records the permission request but never answers it, so the test grants the
        // permission on the shadow application and then calls onRequestPermissionsResult itself
        // with the recorded request code.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        info.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});

        // Starting the service only records the intent; building the service from it and calling
        // startCommand runs its handler on this thread.
        Intent started = shadowOf(info).getNextStartedService();
        IntentServiceController<FetchAddressIntentService> service =
                Robolectric.buildIntentService(FetchAddressIntentService.class, started).create();
        Address address = new Address(Locale.US);
        address.setSubThoroughfare("100");
        address.setThoroughfare("Congress Ave");
        address.setLocality("Austin");
        address.setAdminArea("Texas");
        address.setPostalCode("78701");
        // The service's own geocoder is read after create, so its shadow answers with the one
        // address instead of looking anything up.
        Geocoder geocoder = ReflectionHelpers.getField(service.get(), "mGeocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
        service.startCommand(0, 1);

        // The street field joins the sub-thoroughfare and the thoroughfare with a space, so 100
        // and Congress Ave become "100 Congress Ave".
        waitFor("address filled", () -> text(field(info, R.id.delivery_info_zip_code_til_id)).equals("78701"));
        assertEquals("100 Congress Ave", text(field(info, R.id.delivery_info_street_address_til_id)));
        assertEquals("Austin", text(field(info, R.id.delivery_info_city_til_id)));
        assertEquals("Texas", text(field(info, R.id.delivery_info_state_til_id)));
    }

    @Test
    public void currentLocationWithoutFixOrWithTooFewAddressPartsSaysSo() {
        // Granted in advance, so tapping skips the permission request, and with no last location
        // set there is no fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DeliveryInformationActivity info = deliveryInformation();
        click(info.findViewById(R.id.delivery_info_use_current_location_id));
        waitFor("no fix", () -> app.getString(R.string.turn_on_your_location).equals(snackbarText(info)));
        click(info.findViewById(android.support.design.R.id.snackbar_action));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(info).getNextStartedActivity().getAction());

        setLastKnownLocation(30.2711, -97.7437);
        click(info.findViewById(R.id.delivery_info_use_current_location_id));
        // the service's part: an answer with fewer than street, city, state and zip
        Bundle result = new Bundle();
        result.putString(RESULT_DATA_KEY, "Austin,Texas");
        ((ResultReceiver) shadowOf(info).getNextStartedService().getParcelableExtra(RECEIVER)).send(Constants.SUCCESS_RESULT, result);
        waitFor("not available", () -> app.getString(R.string.location_not_available).equals(snackbarText(info)));
    }

    /** The device's last GPS fix, as the location service would keep it. */
    private void setLastKnownLocation(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }
}
