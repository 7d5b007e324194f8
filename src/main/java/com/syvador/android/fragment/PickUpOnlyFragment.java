/*
 * Shows stores that offer pickup only, either as a paged list or as markers on a Google map, both
 * filled from the backend's getNearByStores call. newInstance packs the address and coordinates,
 * and onCreateView runs initViews, which reads them with the saved user, wires the list adapter
 * and asks for the map asynchronously. In list mode, scrolling to the bottom calls loadMoreStores,
 * which advances pageNumber and fetches after a delay. In map mode, showMapLayout and later camera
 * moves fetch around the map centre, and onSuccess merges replies into a store-ID map that
 * addMarkersToMap draws. The isProcess flag keeps requests from overlapping, and onFail or
 * onFailWithRetry undo the page advance when a reply brings nothing.
 */
package com.syvador.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.syvador.android.SyvaDorApplication;
import com.syvador.android.R;
import com.syvador.android.activity.ConfirmStoreActivity;
import com.syvador.android.activity.SelectStoreListActivity;
import com.syvador.android.adapter.CustomInfoWindowAdapter;
import com.syvador.android.adapter.SelectStoreListPickupAdapter;
import com.syvador.android.helper.Preferences;
import com.syvador.android.helper.Utils;
import com.syvador.android.interfaces.OnRetryButtonClickListener;
import com.syvador.android.interfaces.OnTryAgainButtonClickListener;
import com.syvador.android.model.DeliveryAndPickup;
import com.syvador.android.model.NearByStore;
import com.syvador.android.model.User;
import com.syvador.android.network.SyvaDorAPI;
import com.syvador.android.widget.CustomLoadingProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PickUpOnlyFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, OnRetryButtonClickListener, OnTryAgainButtonClickListener, GoogleMap.OnMapClickListener {

    String userID;
    String key;
    Context mContext;

    SupportMapFragment mapFragment;
    private GoogleMap mMap;
    private Marker mMarker;
    private Marker mLastMarker;

    /**
     * mLatitude and mLongitude hold the location from the arguments and are sent as lat/lon on
     * every request. mMapLatitude and mMapLongitude start equal to them, then follow the map
     * centre after camera moves and are sent as mapLat/mapLon.
     */
    double mLatitude, mMapLatitude;
    double mLongitude, mMapLongitude;
    String mAddress;
    Preferences mPreferences;
    User mUser;
    LatLngBounds bounds;
    /**
     * Chosen by showListLayout or showMapLayout, this flag goes into each request and picks which
     * branch of onSuccess handles the reply.
     */
    boolean isMap = false;
    /**
     * Map-mode stores keyed by pkStoreID; only the first copy of a store ID is kept, so later
     * replies never replace an entry.
     */
    HashMap<String, NearByStore> mNearStoresList = new HashMap<>();
    /**
     * Marker ID to store ID for the markers kept on the map; onInfoWindowClick looks up the store
     * here, and addMarkersToMap checks its values to keep one marker per store.
     */
    HashMap<String, String> mMarkerList = new HashMap<>();
    /**
     * List-mode stores in arrival order, indexed by adapter position in goToConfirmStoreScreen;
     * whether it is empty decides between a full-screen loader message and a snackbar in the error
     * paths.
     */
    public ArrayList<NearByStore> mNearStoresArrayList = new ArrayList<>();

    SelectStoreListPickupAdapter mAdapter;

    RecyclerView mStoresRecyclerView;
    ProgressBar mProgressBar;
    RelativeLayout mMap_lyt;

    /**
     * Info window anchor given to every marker, as fractions of the icon's width and height:
     * horizontally centred and 30% down from its top.
     */
    Float anchorU = 0.5f;
    Float anchorV = 0.3f;

    View rootView;

    SyvaDorAPI syvaDorAPI;

    CustomLoadingProgressBar mCustomLoadingProgressBar;
    CoordinatorLayout mCoordinatorLayout;

    /**
     * isLoadMore turns false once a page brings fewer than 10 stores, none, or an error code, and
     * loadMoreStores then stops asking.
     */
    public boolean isLoadMore = true;
    public boolean isLoading = false;
    /**
     * One-based page index sent with each request, raised by loadMoreStores and lowered again by
     * onFail and onFailWithRetry.
     */
    int pageNumber = 1;
    /**
     * True from the moment a request is built until its reply is handled; it blocks camera-driven,
     * retry and load-more fetches meanwhile.
     */
    boolean isProcess = false;
    /**
     * Stays true until the first camera animation settles, so the camera listener does not fetch
     * during that animation.
     */
    boolean isFirst = true;
    public DeliveryAndPickup mPickupOnlyResponse;
    /**
     * The host activity, cast in initViews, so this fragment only works inside
     * SelectStoreListActivity.
     */
    SelectStoreListActivity mInstance;
    boolean isFromChangeAddress = false;

    /**
     * The argument keys here must match those read in initViews.
     */
    public static PickUpOnlyFragment newInstance(String address, double currentLatitude, double currentLongitude, Boolean isFromChangeAddress) {
        PickUpOnlyFragment fragment = new PickUpOnlyFragment();
        Bundle args = new Bundle();
        args.putString("CURRENT_ADDRESS", address);
        args.putDouble("LATITUDE", currentLatitude);
        args.putDouble("LONGITUDE", currentLongitude);
        args.putBoolean("CHANGE_ADDRESS", isFromChangeAddress);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must hold every view that initViews looks up, including the child
        // map fragment.
        rootView = inflater.inflate(R.layout.fragment_delivery_and_pickup, container, false);
        initViews();
        initClickListeners();
        return rootView;
    }

    /**
     * Leaves this screen through the host's back handling; does nothing when there is no host.
     */
    public void goToDeliveryInformationScreen() {
        if (mInstance != null)
            mInstance.onBackPressed();
    }

    /**
     * pos is an adapter position into mNearStoresArrayList; a negative one is ignored, and an
     * out-of-range index or any other exception is swallowed, so a stale position just does
     * nothing.
     */
    public void goToConfirmStoreScreen(int pos) {
        if (pos > -1) {
            try {
                NearByStore nearByStore = mNearStoresArrayList.get(pos);
                if (nearByStore != null) {
                    Intent mIntent = new Intent(getActivity(), ConfirmStoreActivity.class);
                    mIntent.putExtra("StoreId", nearByStore.pkStoreID);
                    // Opens the store screen with delivery marked as unavailable, the same extras
                    // onInfoWindowClick sends.
                    mIntent.putExtra("IS_DELIVERY_AVAILABLE", false);
                    startActivity(mIntent);
                    getActivity().overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
                }
            } catch (ArrayIndexOutOfBoundsException E) {

            } catch (IndexOutOfBoundsException E) {
            } catch (Exception E) {
            }
        }
    }

    /**
     * Runs from onCreateView after rootView is inflated; when no user is saved, userID and key
     * stay null.
     */
    void initViews() {
        mContext = getActivity();
        mPreferences = new Preferences(mContext, mContext.getPackageName());

        mUser = mPreferences.getValueFromPreference("USER", mUser);

        if (mUser != null) {
            userID = mUser.userID;
            key = mUser.key;
        }

        Bundle b = getArguments();
        if (b != null) {
            mAddress = b.getString("CURRENT_ADDRESS");
            // List and map coordinates both start at the argument location, so the first map fetch
            // and the first camera animation centre on it.
            mLatitude = mMapLatitude = b.getDouble("LATITUDE");
            mLongitude = mMapLongitude = b.getDouble("LONGITUDE");
            isFromChangeAddress = b.getBoolean("CHANGE_ADDRESS");
        }

        mInstance = (SelectStoreListActivity) getActivity();

        mCoordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout_id);
        mCustomLoadingProgressBar = (CustomLoadingProgressBar) rootView.findViewById(R.id.custom_loader_id);

        //For Nearby Stores List View
        mStoresRecyclerView = (RecyclerView) rootView.findViewById(R.id.stores_list_recycler_view);
        mAdapter = new SelectStoreListPickupAdapter(getActivity(), this);
        mStoresRecyclerView.setAdapter(mAdapter);
        mStoresRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        //For Nearby Stores Map View
        mMap_lyt = (RelativeLayout) rootView.findViewById(R.id.map_layout_id);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_horizontal_id);
        // onMapReady arrives later, so mMap stays null until then, and addMarkersToMap needs it
        // set.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_id);
        mapFragment.getMapAsync(this);

        // The footer stays hidden until the first list page arrives.
        mAdapter.showFooter(false);
    }

    public void initClickListeners() {
        mStoresRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list is at its bottom; this fires on
                // every scroll event there, so isLoading and the checks in loadMoreStores keep it
                // from stacking requests.
                if (!recyclerView.canScrollVertically(1) && !isLoading) {
                    loadMoreStores();
                }
            }
        });
        mCustomLoadingProgressBar.setOnRetryButtonClickListener(this);
    }

    /**
     * Only toggles visibility and isMap, with no fetch; the null checks let it run before the
     * views exist.
     */
    public void showListLayout() {
        isMap = false;
        if (mStoresRecyclerView != null && mMap_lyt != null) {
            mStoresRecyclerView.setVisibility(View.VISIBLE);
            mMap_lyt.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches right away, and mProgressBar is used without a check, so this must run after
     * onCreateView.
     */
    public void showMapLayout() {
        isMap = true;

        if (mInstance != null) {
            mInstance.setScreenName("Android-Nearby stores with out delivery map");
        }

        if (mStoresRecyclerView != null && mMap_lyt != null) {
            mStoresRecyclerView.setVisibility(View.GONE);
            mMap_lyt.setVisibility(View.VISIBLE);
        }
        mProgressBar.setVisibility(View.VISIBLE);
        getNearByStores();
    }

    // For Google MAP API initialization
    @Override
    public void onMapReady(GoogleMap map) {

        // One dimension serves as the info window's layout height and as both size values given to
        // the adapter.
        final int height = (int) mContext.getResources().getDimension(R.dimen.marker_info_window_height);

        mMap = map;
        mMap.setOnMarkerClickListener(this);

        // A single inflated view is shared by the adapter for every marker's info window.
        View view = getActivity().getLayoutInflater().inflate(R.layout.custom_info_window, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height));
        mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(view, height, height));

        mMap.setOnInfoWindowClickListener(this);

        mMap.setOnMapClickListener(this);
    }

    //For Add Markers Nearby stores on Map View
    private void addMarkersToMap() {
        // Walks every store collected so far, not just the newest reply, and adds a marker for
        // each; when the store already has one, the new marker is removed at once. For example, if
        // A and B are mapped and a reply adds C, the loop adds A, B and C, removes the new A and
        // B, and keeps C.
        if (mNearStoresList != null && mNearStoresList.size() > 0) {
            Iterator<String> mNearStoresListIterator = mNearStoresList.keySet().iterator();
            while (mNearStoresListIterator.hasNext()) {
                String key = mNearStoresListIterator.next();
                NearByStore nearByStore = mNearStoresList.get(key);
                if (nearByStore != null) {
                    LatLng latLng = new LatLng(nearByStore.storeLatitude, nearByStore.storeLongitude);
                    // mMarker ends up as the last marker added; the title shows the distance in
                    // miles and the snippet the store name and product count.
                    mMarker = mMap.addMarker(new MarkerOptions().position(latLng)
                            .title(nearByStore.distance + " mi")
                            .snippet(nearByStore.storeName + "\n\n" + nearByStore.totalProducts + " Products available.")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.mark_map_orange))
                            .infoWindowAnchor(anchorU, anchorV));
                    if (!mMarkerList.containsValue(nearByStore.pkStoreID)) {
                        Utils.showLog("ADDED", mMarker.getId());
                        mMarkerList.put(mMarker.getId(), nearByStore.pkStoreID);
                    } else {
                        Utils.showLog("remove", mMarker.getId());
                        mMarker.remove();
                    }
                }
            }

            //For Latitude and Longitude from Map view center
            mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    // Each call to addMarkersToMap replaces this listener. The map fragment's
                    // centre pixel is projected to a LatLng to find the point now in view.
                    if (!isFirst) {
                        Point point = new Point(mapFragment.getView().getWidth() / 2, mapFragment.getView().getHeight() / 2);
                        LatLng l = mMap.getProjection().fromScreenLocation(point);
                        // A new fetch happens only when both coordinates differ from the stored
                        // centre and no request is in flight; the new centre is stored first, so
                        // it is what goes out as mapLat/mapLon.
                        if (l.latitude != mMapLatitude && l.longitude != mMapLongitude && !isProcess) {
                            mMapLatitude = l.latitude;
                            mMapLongitude = l.longitude;
                            mProgressBar.setVisibility(View.VISIBLE);
                            getNearByStores();
                        }
                    }
                }
            });
            // Registered only on the first pass: once the map loads, the camera moves to the
            // stored centre at zoom 8.
            if (isFirst) {
                mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(mMapLatitude, mMapLongitude), 8);
                        mMap.animateCamera(cu, new GoogleMap.CancelableCallback() {
                            @Override
                            public void onFinish() {
                                // isFirst is cleared a second after the animation finishes, so
                                // camera events while it settles are still ignored; if it is
                                // cancelled, the flag clears at once.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        isFirst = false;
                                    }
                                }, 1000);
                            }

                            @Override
                            public void onCancel() {
                                isFirst = false;
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Markers that are not in mMarkerList, such as removed duplicates, do nothing when clicked.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        if (mMarkerList.get(marker.getId()) != null)
        {
            Intent mIntent = new Intent(getActivity(), ConfirmStoreActivity.class);
            mIntent.putExtra("StoreId", mMarkerList.get(marker.getId()) );
            mIntent.putExtra("IS_DELIVERY_AVAILABLE", false);
            startActivity(mIntent);
            getActivity().overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
        }
    }
    /**
     * The previously selected marker goes back to orange and the clicked one turns blue and is
     * remembered; returning false keeps the map's default click handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (mLastMarker != null) {
            mLastMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.mark_map_orange));
            mLastMarker = marker;
        } else {
            mLastMarker = marker;
        }
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.mark_map_blue));
        return false;
    }

    // Api Call for get Nearby stores
    void getNearByStores() {
        // Set before anything else, so camera changes and retries that arrive meanwhile see a
        // request in flight.
        isProcess = true;
        JSONObject NearbyStoresDetails = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("currentAddress", mAddress);
            data.put("lat", mLatitude);
            data.put("lon", mLongitude);
            data.put("isMap", isMap);
            data.put("mapLat", mMapLatitude);
            data.put("mapLon", mMapLongitude);

            // The data block is wrapped in an envelope with the method name, the user's
            // credentials, the device and the paging; pageSize 10 is the size that onSuccess tests
            // against. A JSONException is only printed, and whatever was built is still sent.
            NearbyStoresDetails.put("data", data);
            NearbyStoresDetails.put("method", "getNearByStores");
            NearbyStoresDetails.put("userID", userID);
            NearbyStoresDetails.put("deliveryAvailable", false);
            NearbyStoresDetails.put("key", key);
            NearbyStoresDetails.put("deviceType", "Android");
            NearbyStoresDetails.put("appVersion", "2.1");
            NearbyStoresDetails.put("pageNumber", pageNumber);
            NearbyStoresDetails.put("pageSize", 10);
            NearbyStoresDetails.put("deviceId", Utils.getDeviceId(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The API proxy is made from the application's rest adapter on each call; if there is no
        // activity and no earlier proxy, nothing is sent.
        if (getActivity() != null) {
            syvaDorAPI = ((SyvaDorApplication) getActivity().getApplication()).restAdapter.create(SyvaDorAPI.class);
        }

        if (syvaDorAPI != null) {
            syvaDorAPI.deliveryAndPickup(NearbyStoresDetails.toString(), new Callback<DeliveryAndPickup>() {
                @Override
                public void success(DeliveryAndPickup deliveryAndPickupResponse, Response response) {
                    // A reply is only handled while the fragment is still added, because its
                    // handlers call getString.
                    if (isAdded())
                        onSuccess(deliveryAndPickupResponse);
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    if (isAdded())
                        onFailWithRetry(getString(R.string.oops_something_wrong));
                }
            });
        }

        // The call is asynchronous, so this runs once the request is queued, not when it is
        // answered.
        isLoading = false;
    }

    /**
     * Handles transport failures: it resets the busy state and hides the footer and the map
     * progress bar, then shows a retry snackbar when stores are already listed, or the no-internet
     * screen when nothing is.
     */
    void onFailWithRetry(String errorMsg) {
        isProcess = false;
        mAdapter.showFooter(false);
        mProgressBar.setVisibility(View.GONE);
        if (pageNumber > 1) {
            // The page advance is undone here, and as in onFail it never goes below 1. For
            // example, a failed page 3 goes back to 2.
            pageNumber--;
        } else {
            pageNumber = 1;
        }
        if (mNearStoresArrayList != null && mNearStoresArrayList.size() > 0) {
            mCustomLoadingProgressBar.setVisibility(View.GONE);
            Utils.showSnackBar(mContext, mCoordinatorLayout, errorMsg, this);
        } else {
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showNoInternet();
        }
    }

    /**
     * The code is parsed from a string. A 200 with stores goes to the list or map branch, a 200
     * with none to onFail, and a 206 to sign-in. Any other code goes to onFail with the server
     * message and stops paging.
     */
    public void onSuccess(DeliveryAndPickup deliveryAndPickupResponse) {
        isProcess = false;
        if (deliveryAndPickupResponse != null) {
            if (Utils.convertStringToInt(deliveryAndPickupResponse.code) == 200) {
                // An empty result counts as "no data", and in the list it also ends paging.
                if (deliveryAndPickupResponse.nearByStores.size() > 0) {
                    if (!isMap) {
                        mPickupOnlyResponse = deliveryAndPickupResponse;
                        // The first page adopts the response's own list, and later pages are
                        // appended to it.
                        if (mNearStoresArrayList != null && mNearStoresArrayList.size() > 0) {
                            mNearStoresArrayList.addAll(deliveryAndPickupResponse.nearByStores);
                        } else {
                            mNearStoresArrayList = deliveryAndPickupResponse.nearByStores;
                        }

                        mAdapter.showFooter(true);
                        // A page shorter than pageSize means the last page: 7 stores stop paging,
                        // while exactly 10 allow one more request, which may come back empty and
                        // stop it then.
                        if (deliveryAndPickupResponse.nearByStores.size() < 10) {
                            isLoadMore = false;
                        } else {
                            isLoadMore = true;
                        }
                        Log.v("tag", "delivery n pick mNearStoresArrayList Size : " + mNearStoresArrayList.size());
                        mCustomLoadingProgressBar.setVisibility(View.GONE);
                        mCoordinatorLayout.setVisibility(View.VISIBLE);
                    } else {
                        // The map branch merges stores by ID, keeping earlier copies, and redraws
                        // the markers from the whole collection.
                        mCustomLoadingProgressBar.setVisibility(View.GONE);
                        if (deliveryAndPickupResponse.nearByStores != null) {
                            for (int i = 0; i < deliveryAndPickupResponse.nearByStores.size(); i++) {
                                if (deliveryAndPickupResponse.nearByStores.get(i) != null) {
                                    NearByStore nearByStore = deliveryAndPickupResponse.nearByStores.get(i);
                                    if (!this.mNearStoresList.containsKey(nearByStore.pkStoreID)) {
                                        this.mNearStoresList.put(nearByStore.pkStoreID, nearByStore);
                                    }
                                }
                            }
                        }
                        mProgressBar.setVisibility(View.GONE);
                        addMarkersToMap();
                    }
                } else {
                    // An empty page ends the list's paging, so scrolling does not ask for it again.
                    if (!isMap)
                        isLoadMore = false;
                    mProgressBar.setVisibility(View.GONE);
                    onFail(getString(R.string.no_data_found));
                }
            } else if (Utils.convertStringToInt(deliveryAndPickupResponse.code) == 206) {
                // A 206 is treated as an ended session: the server message, or a default one, is
                // toasted and the host opens sign-in.
                if (deliveryAndPickupResponse.message != null && deliveryAndPickupResponse.message.length() > 0) {
                    Utils.showToastMessage(mContext, deliveryAndPickupResponse.message);
                } else {
                    Utils.showToastMessage(mContext, getString(R.string.session_expired));
                }
                if (mInstance != null)
                    mInstance.goToSignInScreen();
            } else {
                if (deliveryAndPickupResponse.message != null && deliveryAndPickupResponse.message.length() > 0) {
                    onFail(deliveryAndPickupResponse.message);
                } else {
                    onFail(getString(R.string.oops_something_wrong));
                }
                // Any other code also stops paging and hides both progress indicators.
                isLoadMore = false;
                mAdapter.showFooter(false);
                mProgressBar.setVisibility(View.GONE);
            }
        } else {
            mProgressBar.setVisibility(View.GONE);
            onFail(getString(R.string.no_data_found));
        }
    }

    /**
     * Undoes the page advance the same way onFailWithRetry does; for example, an empty page 4 sets
     * pageNumber back to 3. The message fills the screen when no stores are listed, and appears as
     * a snackbar with a retry action otherwise.
     */
    void onFail(String errorMsg) {
        isProcess = false;
        if (pageNumber > 1) {
            pageNumber--;
        } else {
            pageNumber = 1;
        }
        if (mAdapter != null)
            mAdapter.showFooter(false);
        if (mNearStoresArrayList != null && mNearStoresArrayList.size() > 0) {
            mCustomLoadingProgressBar.setVisibility(View.GONE);
            Utils.showSnackBar(mContext, mCoordinatorLayout, errorMsg, this);
        } else {
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showMessage(errorMsg);
        }
    }

    /**
     * The snackbar's action goes through loadMoreStores, so with stores already listed it asks for
     * the next page again.
     */
    @Override
    public void onTryAgainButtonClick(View v) {
        loadMoreStores();
    }

    /**
     * The first-load and retry path: it leaves pageNumber unchanged, shows the full-screen wait
     * message only when the list is empty, and does nothing while a request is in flight.
     */
    void callGetNearByStores() {
        if (Utils.hasNetworkConnection(mContext)) {
            if (!isProcess) {
                if (mNearStoresArrayList != null && mNearStoresArrayList.size() > 0) {
                    mCustomLoadingProgressBar.setVisibility(View.GONE);
                } else {
                    mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
                    mCustomLoadingProgressBar.showProgressBarWithMessage(getString(R.string.please_wait));
                }
                getNearByStores();
            }
        } else {
            if (mNearStoresArrayList != null && mNearStoresArrayList.size() > 0) {
                Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.please_connect_to_the_internet_and_try_again), this);
                mCustomLoadingProgressBar.setVisibility(View.GONE);
            } else {
                mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
                mCustomLoadingProgressBar.showNoInternet();
            }
        }
    }

    @Override
    public void onRetryButtonClick(View v) {
        callGetNearByStores();
    }

    public void loadMoreStores() {
        if (Utils.hasNetworkConnection(mContext)) {
            // Nothing is fetched once paging has ended or a request is in flight.
            if (mNearStoresArrayList != null && isLoadMore && !isProcess) {
                // isLoading is set only when a page is asked for. getNearByStores clears it.
                isLoading = true;
                // With stores already shown the next page is asked for, and otherwise page 1; for
                // example, 10 stores on page 1 lead to a request for page 2.
                if (mNearStoresArrayList.size() > 0) {
                    pageNumber = pageNumber + 1;
                    mAdapter.notifyDataSetChanged();
                } else {
                    pageNumber = 1;
                }
                // The fetch runs two seconds later on this thread's looper; isLoading stays set
                // until then, which holds off the scroll listener.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getNearByStores();
                    }
                }, 2000);
            } else {
                // When paging has ended or a request is busy, only the footer is hidden.
                mAdapter.showFooter(false);
            }
        } else {
            // Offline, the same split applies as elsewhere: a snackbar when stores are listed, the
            // no-internet screen when not.
            if (mNearStoresArrayList != null && mNearStoresArrayList.size() > 0) {
                Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.please_connect_to_the_internet_and_try_again), this);
                mCustomLoadingProgressBar.setVisibility(View.GONE);
            } else {
                mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
                mCustomLoadingProgressBar.showNoInternet();
            }
        }
    }

    /**
     * Fetches only when the list is empty, so coming back to this screen does not reload stores
     * already shown.
     */
    public void checkStores() {
        if (mNearStoresArrayList == null || mNearStoresArrayList.size() == 0)
            callGetNearByStores();
    }

    /**
     * Tapping the map turns the selected marker orange again; mLastMarker still points to it, so
     * the next marker click recolours it once more.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (mLastMarker != null) {
            mLastMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.mark_map_orange));
        }
    }
}
