/*
 * Shows the user's home store as a two-column grid of header and item rows, filled from a server
 * request. On view creation, initViews reads the stored user and delivery coordinates from
 * preferences, sets up the adapter and layout, then calls getHomeStore, which either sends the
 * request or shows an offline state. The Retrofit callback goes to onSuccess or onFail. A 200 code
 * refills mTypeList and mStoreImageUrlsList and redraws the grid, a 206 code sends the user to
 * sign-in, and other outcomes show a message. Both retry buttons run getHomeStore again, and
 * results returned from the subcategory screens can switch the dashboard page.
 */
package com.syvador.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvador.android.SyvaDorApplication;
import com.syvador.android.R;
import com.syvador.android.activity.DashBoardActivity;
import com.syvador.android.activity.SubCategoryWithFeaturedListActivity;
import com.syvador.android.activity.SubCategoryWithOutFeaturedListActivity;
import com.syvador.android.adapter.ShopMyStoreGridAdapter;
import com.syvador.android.helper.Preferences;
import com.syvador.android.helper.Utils;
import com.syvador.android.interfaces.OnRetryButtonClickListener;
import com.syvador.android.interfaces.OnTryAgainButtonClickListener;
import com.syvador.android.model.HomeStore;
import com.syvador.android.model.StoreImageUrls;
import com.syvador.android.model.Type;
import com.syvador.android.model.User;
import com.syvador.android.network.SyvaDorAPI;
import com.syvador.android.widget.CustomLoadingProgressBar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShopMyStoreFragment extends Fragment implements OnTryAgainButtonClickListener, OnRetryButtonClickListener {
    Context mContext;
    View rootView;
    CustomLoadingProgressBar mCustomLoadingProgressBar;
    CoordinatorLayout mCoordinatorLayout;
    RecyclerView mMyShopStoresRecyclerView;
    ShopMyStoreGridAdapter mShopMyStoreGridAdapter;
    DashBoardActivity mInstance;
    /**
     * These two lists keep the last loaded data between requests. Every error path checks whether
     * both are non-empty: if so it shows a snackbar over the existing grid, otherwise a
     * full-screen loader message.
     */
    public ArrayList<Type> mTypeList = new ArrayList<>();
    public ArrayList<StoreImageUrls> mStoreImageUrlsList = new ArrayList<>();
    SyvaDorAPI syvaDorAPI;
    User mUser;
    Preferences mPreferences;
    /**
     * Sent with startActivityForResult and matched again in onActivityResult, so both places must
     * use this same value.
     */
    static int REQUEST_CODE = 1;
    /**
     * Read from the "LATITUDE" and "LONGITUDE" preferences with an empty-string default, and sent
     * unchanged as deliveryLat and deliveryLng.
     */
    String delivery_lat = "";
    String delivery_lng = "";

    /**
     * Attaches an empty Bundle, so the fragment has no construction parameters.
     */
    public static ShopMyStoreFragment newInstance() {
        ShopMyStoreFragment mShopMyStoreFragment = new ShopMyStoreFragment();
        Bundle args = new Bundle();
        mShopMyStoreFragment.setArguments(args);
        return mShopMyStoreFragment;
    }

    /**
     * initViews also starts a load, so every time the view is recreated a new home-store request
     * is made.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dashboard_shop_my_store, container, false);
        initViews();
        return rootView;
    }

    /**
     * The steps run in order: mContext must be set before Preferences is built, and rootView must
     * already be inflated for the findViewById calls.
     */
    void initViews() {
        mContext = getActivity();

        mPreferences = new Preferences(mContext, mContext.getPackageName());
        if (mPreferences != null) {
            // The current mUser is passed as the default value. If no user is stored it stays
            // null, and getHomeStoreTask then sends no request.
            mUser = mPreferences.getValueFromPreference("USER", mUser);
            delivery_lat = mPreferences.getValueFromPreference("LATITUDE", "");
            delivery_lng = mPreferences.getValueFromPreference("LONGITUDE", "");
        }

        // The cast requires the host activity to be a DashBoardActivity; it is later used for page
        // switching, the cart badge and sign-in.
        mInstance = (DashBoardActivity) getActivity();
        mCoordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout_id);
        mShopMyStoreGridAdapter = new ShopMyStoreGridAdapter(getActivity(), this);
        mCustomLoadingProgressBar = (CustomLoadingProgressBar) rootView.findViewById(R.id.custom_loader_id);
        mMyShopStoresRecyclerView = (RecyclerView) rootView.findViewById(R.id.shop_my_store_list_recycler_view);
        mMyShopStoresRecyclerView.setHasFixedSize(true);
        mMyShopStoresRecyclerView.setAdapter(mShopMyStoreGridAdapter);

        // Two columns. The span lookup below lets header rows fill a whole line.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {
                // header rows span both columns, item rows take one
                switch (mShopMyStoreGridAdapter.getItemViewType(position)) {
                    case ShopMyStoreGridAdapter.TYPE_HEADER:
                        return 2;
                    case ShopMyStoreGridAdapter.TYPE_ITEM:
                        return 1;
                    default:
                        return -1;
                }
            }
        });

        mMyShopStoresRecyclerView.setLayoutManager(mLayoutManager);
        // The loader's retry button calls back into onRetryButtonClick.
        mCustomLoadingProgressBar.setOnRetryButtonClickListener(this);
        getHomeStore();
    }

    /**
     * There are three outcomes. Online, the loader shows "loading" and the request is sent.
     * Offline with data already loaded (for example 3 types and 5 images), the grid stays and a
     * snackbar appears. Offline with nothing loaded, the full-screen no-internet view is shown.
     */
    void getHomeStore() {
        if (Utils.hasNetworkConnection(mContext)) {
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showProgressBarWithMessage(getString(R.string.loading));
            getHomeStoreTask();
        } else if (mTypeList != null && mStoreImageUrlsList != null && mTypeList.size() > 0 && mStoreImageUrlsList.size() > 0) {
            mCustomLoadingProgressBar.setVisibility(View.GONE);
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.no_internet_dialog_message), this);
        } else {
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showNoInternet();
        }
    }

    /**
     * The adapter is paused before super.onPause and redrawn in onResume.
     */
    @Override public void onPause() {
        if (mShopMyStoreGridAdapter != null) {
            mShopMyStoreGridAdapter.pause();
        }
        super.onPause();
    }

    @Override public void onResume() {
        super.onResume();
        if (mShopMyStoreGridAdapter != null) {
            mShopMyStoreGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * imagePosition 0 opens SubCategoryWithOutFeaturedListActivity with subTypeValue "category".
     * Any other position, such as 3, opens SubCategoryWithFeaturedListActivity with an empty
     * subTypeValue.
     */
    public void goToSubCategoryWithOutFeaturedListScreen(int imagePosition, String typeTitle, String typeKey) {
        Intent intent;
        if (imagePosition == 0) {
            intent = new Intent(getActivity(), SubCategoryWithOutFeaturedListActivity.class);
            intent.putExtra("title", typeTitle);
            intent.putExtra("typeKey", typeKey);
            intent.putExtra("subTypeValue", "category");
        } else {
            intent = new Intent(getActivity(), SubCategoryWithFeaturedListActivity.class);
            intent.putExtra("title", typeTitle);
            intent.putExtra("typeKey", typeKey);
            intent.putExtra("subTypeValue", "");
        }
        startActivityForResult(intent, REQUEST_CODE);
        // Called right after starting the activity so the fly_in and scale_out animations replace
        // the default transition.
        getActivity().overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    /**
     * Bundle.getBoolean returns false for missing keys. MY_CART is checked first, so if both flags
     * are true the cart page (2) wins over search (1).
     */
    @Override public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data && resultCode == Activity.RESULT_OK) {
            Bundle b = data.getExtras();
            if (resultCode == Activity.RESULT_OK && REQUEST_CODE == requestCode && b != null) {
                boolean isMyCart = b.getBoolean("MY_CART");
                boolean isSearch = b.getBoolean("SEARCH");
                if (isMyCart) {
                    if (mInstance != null) {
                        mInstance.setCurrentPage(2);
                    }
                } else if (isSearch) {
                    if (mInstance != null) {
                        mInstance.setCurrentPage(1);
                    }
                }
            }
        }
    }

    /**
     * Builds a JSON envelope with method, userID, session key and device fields, plus a nested
     * data object holding storeID and the delivery coordinates. It is sent as one string. If a
     * JSONException occurs it is only printed, and whatever fields were already added are still
     * sent.
     */
    public void getHomeStoreTask() {
        if (mUser != null) {
            JSONObject HomeStoreDetails = new JSONObject();
            JSONObject data = new JSONObject();
            try {
                HomeStoreDetails.put("method", "getHomeStore");
                HomeStoreDetails.put("userID", mUser.userID);

                data.put("storeID", mUser.fkHomestoreID);
                data.put("deliveryLat", delivery_lat);
                data.put("deliveryLng", delivery_lng);

                HomeStoreDetails.put("data", data);

                HomeStoreDetails.put("key", mUser.key);

                HomeStoreDetails.put("deviceId", Utils.getDeviceId(mContext));
                HomeStoreDetails.put("deviceType", "Android");
                HomeStoreDetails.put("appVersion", "2.1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The cast requires the application class to be SyvaDorApplication. A new API
            // instance is created on every load.
            syvaDorAPI = ((SyvaDorApplication) getActivity().getApplication()).restAdapter.create(SyvaDorAPI.class);
            if (syvaDorAPI != null) {
                // The callback can arrive after the fragment is detached. Both handlers check
                // isAdded before touching views or resources.
                syvaDorAPI.getHomeStore(HomeStoreDetails.toString(), new Callback<HomeStore>() {
                            @Override public void success(HomeStore homeStoreResponse, Response response) {
                                onSuccess(homeStoreResponse);
                            }

                            @Override public void failure(RetrofitError error) {
                                onFail();
                            }
                        }
                );
            }
        }
    }

    /**
     * The response code is a string converted with Utils.convertStringToInt. A 200 code fills the
     * grid. A 206 code shows the server message, or a session-expired text, then signs out. Any
     * other code, or a null response, falls back to a snackbar or loader message depending on
     * whether data is already shown.
     */
    public void onSuccess(HomeStore mHomeStore) {
        if (isAdded()) {
            if (mHomeStore != null) {
                if (Utils.convertStringToInt(mHomeStore.code) == 200) {
                    setHomeStore(mHomeStore);

                } else if (Utils.convertStringToInt(mHomeStore.code) == 206) {
                    if (mHomeStore.message != null && mHomeStore.message.length() > 0) {
                        Utils.showToastMessage(mContext, mHomeStore.message);
                    } else {
                        Utils.showToastMessage(mContext, getString(R.string.session_expired));
                    }
                    if (mInstance != null) {
                        mInstance.goToSignInScreen();
                    }
                } else {
                    if (mTypeList != null && mStoreImageUrlsList != null && mTypeList.size() > 0 && mStoreImageUrlsList.size() > 0) {
                        mCustomLoadingProgressBar.setVisibility(View.GONE);
                        if (mHomeStore.message != null && mHomeStore.message.length() > 0) {
                            Utils.showSnackBar(mContext, mCoordinatorLayout, mHomeStore.message, this);
                        } else {
                            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
                        }
                    } else {
                        mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
                        if (mHomeStore.message != null && mHomeStore.message.length() > 0) {
                            mCustomLoadingProgressBar.showMessage(mHomeStore.message);
                        } else {
                            mCustomLoadingProgressBar.showMessage(getString(R.string.no_data_found));
                        }
                    }
                }
            } else {
                if (mTypeList != null && mStoreImageUrlsList != null && mTypeList.size() > 0 && mStoreImageUrlsList.size() > 0) {
                    mCustomLoadingProgressBar.setVisibility(View.GONE);
                    Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
                } else {
                    mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
                    mCustomLoadingProgressBar.showMessage(getString(R.string.no_data_found));
                }
            }
        }
    }

    /**
     * Succeeds only when types and storeImageUrls are both non-empty. A 200 response with either
     * list empty is handled like "no data found".
     */
    private void setHomeStore(HomeStore mHomeStore) {
        if (mHomeStore.types != null && mHomeStore.types.size() > 0 && mHomeStore.storeImageUrls != null && mHomeStore.storeImageUrls.size() > 0) {
            if (mPreferences == null) {
                mPreferences = new Preferences(mContext, mContext.getPackageName());
            }

            // A value of "0" saves false. Any other value, such as "1", and a missing field both
            // save true.
            if(mHomeStore.deliveryAvailable != null) {
                if (mHomeStore.deliveryAvailable.equals("0")) {
                    mPreferences.saveValueIntoPreference("deliveryAvailable", false);
                } else {
                    mPreferences.saveValueIntoPreference("deliveryAvailable", true);
                }
            }else{
                mPreferences.saveValueIntoPreference("deliveryAvailable", true);
            }
            if (mInstance != null) {
                // The cart badge is updated from the same response.
                mInstance.setBadgeCounter(mHomeStore.cartItemsCount);
            }
            // A blank or missing name leaves the previously saved StoreName in place.
            if (mHomeStore.storeName != null && mHomeStore.storeName.length() > 0) {
                mPreferences.saveValueIntoPreference("StoreName", mHomeStore.storeName);
            }
            // Both lists are fully replaced, not appended, and the adapter is notified only after
            // both are refilled.
            mTypeList.clear();
            mCustomLoadingProgressBar.setVisibility(View.GONE);
            mTypeList.addAll(mHomeStore.types);
            mStoreImageUrlsList.clear();
            mStoreImageUrlsList.addAll(mHomeStore.storeImageUrls);
            mShopMyStoreGridAdapter.notifyDataSetChanged();
        } else {
            if (mTypeList != null && mStoreImageUrlsList != null && mTypeList.size() > 0 && mStoreImageUrlsList.size() > 0) {
                mCustomLoadingProgressBar.setVisibility(View.GONE);
                Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.no_data_found), this);
            } else {
                mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
                mCustomLoadingProgressBar.showMessage(getString(R.string.no_data_found));
            }
        }
    }

    /**
     * The retry button is offered only when nothing is loaded. With existing data, the snackbar's
     * try-again action covers retrying instead.
     */
    void onFail() {
        if (isAdded()) {
            if (mTypeList != null && mStoreImageUrlsList != null && mTypeList.size() > 0 && mStoreImageUrlsList.size() > 0) {
                mCustomLoadingProgressBar.setVisibility(View.GONE);
                Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
            } else {
                mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
                mCustomLoadingProgressBar.showErrorMessageAndRetry(getString(R.string.oops_something_wrong));
            }
        }
    }

    /**
     * Reached from the snackbar action. Like the loader's retry below, it goes through
     * getHomeStore, so connectivity is checked again before any request.
     */
    @Override public void onTryAgainButtonClick(View v) {
        getHomeStore();
    }

    @Override public void onRetryButtonClick(View v) {
        getHomeStore();
    }
}
