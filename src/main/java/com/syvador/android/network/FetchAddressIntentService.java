package com.syvador.android.network;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.syvador.android.helper.Constants;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Turns the Location in the LOCATION_DATA_EXTRA extra into an address and sends it to the
 * ResultReceiver in the RECEIVER extra. On success the RESULT_DATA_KEY text is
 * "street,city,state,zip"; a missing Address field appears as the text "null", which the callers
 * treat as an empty part. On failure FAILURE_RESULT is sent with a message.
 */
public class FetchAddressIntentService extends IntentService {

    private static final String TAG = "FetchAddressIS";

    private Geocoder mGeocoder;

    public FetchAddressIntentService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mGeocoder = new Geocoder(this, Locale.getDefault());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra(Constants.RECEIVER);
        Location location = intent.getParcelableExtra(Constants.LOCATION_DATA_EXTRA);

        List<Address> addresses;
        try {
            addresses = mGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException e) {
            deliverResultToReceiver(receiver, Constants.FAILURE_RESULT, "Geocoder service not available");
            return;
        } catch (IllegalArgumentException e) {
            deliverResultToReceiver(receiver, Constants.FAILURE_RESULT, "Invalid latitude or longitude used");
            return;
        }

        if (addresses == null || addresses.isEmpty()) {
            deliverResultToReceiver(receiver, Constants.FAILURE_RESULT, "No address found");
            return;
        }

        Address address = addresses.get(0);
        String street = address.getThoroughfare();
        if (address.getSubThoroughfare() != null) {
            // house number before the street name, e.g. "12 Main St"
            street = address.getSubThoroughfare() + " " + street;
        }
        String result = street + "," + address.getLocality() + "," + address.getAdminArea()
                + "," + address.getPostalCode();
        deliverResultToReceiver(receiver, Constants.SUCCESS_RESULT, result);
    }

    private void deliverResultToReceiver(ResultReceiver receiver, int resultCode, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.RESULT_DATA_KEY, message);
        receiver.send(resultCode, bundle);
    }
}
