/*
 * Shows the sub-types for one type and routes the user onward from them. onCreate builds the
 * toolbar, then initViews reads the stored user and the intent extras and calls
 * getCategoryDetails. That method checks the network and calls getWinesTypeFilter, which posts a
 * getTypeFilter request. The reply lands in onSuccess or onFail, and setAdapter refills
 * mCategoryList and notifies the adapter. Apart from the 206 reply, the failure, empty and offline
 * paths share one rule: if mCategoryList already holds rows, the loader is hidden and a snackbar
 * is shown; otherwise the full-screen loader carries the message.
 */
package com.syvador.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.syvador.android.SyvaDorApplication;
import com.syvador.android.R;
import com.syvador.android.adapter.SubCategoryWithOutFeaturedListAdapter;
import com.syvador.android.helper.Preferences;
import com.syvador.android.helper.Utils;
import com.syvador.android.interfaces.OnRetryButtonClickListener;
import com.syvador.android.interfaces.OnTryAgainButtonClickListener;
import com.syvador.android.model.Count;
import com.syvador.android.model.SubCategoryWithOutFeaturedList;
import com.syvador.android.model.User;
import com.syvador.android.network.SyvaDorAPI;
import com.syvador.android.widget.CustomLoadingProgressBar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * SubCategoryWithOutFeaturedListActivity having all the operations to perform
 */
public class SubCategoryWithOutFeaturedListActivity extends BaseActivity implements View.OnClickListener,
        OnTryAgainButtonClickListener, OnRetryButtonClickListener {

    CoordinatorLayout mCoordinatorLayout;
    CustomLoadingProgressBar mCustomLoadingProgressBar;
    FloatingActionButton mSearch_fab;
    RecyclerView mSubCategoryRecyclerView;
    SubCategoryWithOutFeaturedListAdapter mSubCategoryListAdapter;
    Context mContext;
    /**
     * mUserId, mStoreId and mUser.key come from the stored user, while typeKey and subTypeKey come
     * from the launching intent's typeKey and subTypeValue extras; all of them go into the
     * type-filter request.
     */
    String mUserId, mStoreId, typeKey, subTypeKey;
    User mUser;
    SyvaDorAPI syvaDorAPI;
    /**
     * Rows currently on screen. setAdapter clears and refills this same list object rather than
     * replacing it. Its size decides how errors appear: as a snackbar when it holds rows, or as a
     * full-screen loader message when it is empty.
     */
    public ArrayList<Count> mCategoryList = new ArrayList<Count>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category_featured_list);
        initToolbar();
        setToolBarTitle(getString(R.string.select_type));
        setToolBarIcon(R.drawable.back);
        setToolBarTitleColor(Color.WHITE);
        setCustomViewToolBar();
        setBadge();
        initViews();
        initClickListeners();
        setScreenName("Android-Sub Category Step 1");
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sub_category_featured_list;
    }

    /**
     * To init views
     */
    void initViews() {
        mContext = this;
        // Any exception here is swallowed, including the one from mUser.userID when no user is
        // stored, which leaves the ids and keys null; getWinesTypeFilter then sends no request
        // and sends the user to sign in.
        try {
            Preferences preferences = new Preferences(this, getPackageName());
            mUser = preferences.getValueFromPreference("USER", mUser);
            mUserId = mUser.userID;
            mStoreId = mUser.fkHomestoreID;
            typeKey = getIntent().getStringExtra("typeKey");
            // The subtype key arrives under the extra name subTypeValue, the same name
            // goToSubCategoryWithFeaturedListStoreScreen writes for the next screen.
            subTypeKey = getIntent().getStringExtra("subTypeValue");
        } catch (Exception e) {
        }
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout_id);
        mCustomLoadingProgressBar = (CustomLoadingProgressBar) findViewById(R.id.custom_loader_id);
        mSearch_fab = (FloatingActionButton) findViewById(R.id.sub_category_search_fab_id);
        mSubCategoryRecyclerView = (RecyclerView) findViewById(R.id.sub_category_list_recycler_view_id);
        mSubCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached before getCategoryDetails runs, so a reply can notify it.
        mSubCategoryListAdapter = new SubCategoryWithOutFeaturedListAdapter(this);
        mSubCategoryRecyclerView.setAdapter(mSubCategoryListAdapter);
        // Loading starts as soon as the views exist; because it follows the try block, it also
        // runs when the user could not be read.
        getCategoryDetails();
    }

    /**
     * To init click listeners
     */
    public void initClickListeners() {
        // The loader's retry button calls back into onRetryButtonClick, which reloads the list.
        mCustomLoadingProgressBar.setOnRetryButtonClickListener(this);
        // Clicks on a menu item's action view go to that view, not to the menu item listener
        // below, so the cart view gets its own click handler.
        View cart = mToolbar.getMenu().findItem(R.id.action_cart).getActionView();
        cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToCartScreen();
            }
        });
        mSearch_fab.setOnClickListener(this);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returns true only for the five handled items, so any other id is reported as not
                // consumed.
                boolean result = true;
                switch (item.getItemId()) {
                    case R.id.action_home:
                        goToHomeScreen();
                        break;
                    case R.id.action_cart:
                        goToCartScreen();
                        break;
                    case R.id.action_order_history:
                        goToOrderHistoryScreen();
                        break;
                    case R.id.action_account_settings:
                        goToAccountSettingsScreen();
                        break;
                    case R.id.action_support:
                        goToSupportScreen();
                        break;
                    default:
                        result = false;
                        break;
                }
                return result;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the search button is registered with this listener.
        switch (v.getId()) {
            case R.id.sub_category_search_fab_id:
                goToSearchScreen();
                break;
        }
    }

    /**
     * Opens the featured-list screen for a chosen subtype, passing on this screen's typeKey
     * together with the given subtype value and a fixed title.
     */
    public void goToSubCategoryWithFeaturedListStoreScreen(String subTypeValue) {
        Intent intent = new Intent(this, SubCategoryWithFeaturedListActivity.class);
        intent.putExtra("typeKey", typeKey);
        intent.putExtra("subTypeValue", subTypeValue);
        intent.putExtra("title"," Wines");
        startActivity(intent);
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The closing animation pairs with the fly_in/scale_out transition used when screens open.
        overridePendingTransition(R.anim.scale_in, R.anim.fly_out);
    }

    /**
     * Returns RESULT_OK with MY_CART set to true to the activity that started this one for a
     * result, then closes this screen through onBackPressed.
     */
    public void goToMyCartScreen() {
        Intent resultIntent = new Intent();
        Bundle b = new Bundle();
        b.putBoolean("MY_CART", true);
        resultIntent.putExtras(b);
        setResult(Activity.RESULT_OK, resultIntent);
        onBackPressed();
    }

    public void getWinesTypeFilter() {
        // No request is sent without a user id; with no stored user the session is over, so the
        // user is sent to sign in instead.
        if (mUserId != null && mUserId.length() > 0) {
            // Fields are put one by one and then sent as a single JSON string. A JSONException is
            // only logged, and the request still goes out with the fields put before it.
            JSONObject HomeStoreDetails = new JSONObject();
            try {
                HomeStoreDetails.put("method", "getTypeFilter");
                HomeStoreDetails.put("userID", mUserId);
                HomeStoreDetails.put("storeID", mStoreId);
                HomeStoreDetails.put("typeKey", typeKey);
                HomeStoreDetails.put("deviceId", Utils.getDeviceId(mContext));
                HomeStoreDetails.put("subTypeKey", subTypeKey);
                HomeStoreDetails.put("key", mUser.key);
                HomeStoreDetails.put("deviceType", "Android");
                HomeStoreDetails.put("appVersion", "2.1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The API interface is created from the application's shared rest adapter on every
            // call.
            syvaDorAPI = ((SyvaDorApplication) getApplication()).restAdapter.create(SyvaDorAPI.class);
            if (syvaDorAPI != null) {
                // The reply arrives asynchronously in one of two callbacks: a parsed body goes to
                // onSuccess, and a network or conversion error goes to onFail.
                syvaDorAPI.getTypeFilter(HomeStoreDetails.toString(), new Callback<SubCategoryWithOutFeaturedList>() {
                    @Override
                    public void success(SubCategoryWithOutFeaturedList subCategoryWithOutFeaturedListResponse, Response response) {
                        onSuccess(subCategoryWithOutFeaturedListResponse);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onFail();
                    }
                });
            }
        } else {
            Utils.showToastMessage(mContext, getString(R.string.session_expired));
            goToSignInScreen();
        }
    }

    /**
     * Dispatches on the reply code parsed from its string form. 200 fills the list, 206 ends the
     * session, and any other code is shown as an error, using the server message when it is
     * non-empty. For example, code 500 with an empty message while three rows are shown hides the
     * loader and shows the generic snackbar; with no rows, the loader shows the no-data text
     * instead.
     */
    public void onSuccess(SubCategoryWithOutFeaturedList subCategoryWithOutFeaturedListResponse) {
        if (subCategoryWithOutFeaturedListResponse != null) {
            if (Utils.convertStringToInt(subCategoryWithOutFeaturedListResponse.code) == 200) {
                setAdapter(subCategoryWithOutFeaturedListResponse);
            } else if (Utils.convertStringToInt(subCategoryWithOutFeaturedListResponse.code) == 206) {
                // 206: session is no longer valid, user has to sign in again
                if (subCategoryWithOutFeaturedListResponse.message != null && subCategoryWithOutFeaturedListResponse.message.length() > 0) {
                    Utils.showToastMessage(mContext, subCategoryWithOutFeaturedListResponse.message);
                } else {
                    Utils.showToastMessage(mContext, getString(R.string.session_expired));
                }
                goToSignInScreen();
            } else {
                if (mCategoryList != null && mCategoryList.size() > 0) {
                    mCustomLoadingProgressBar.setVisibility(View.GONE);
                    if (subCategoryWithOutFeaturedListResponse.message != null && subCategoryWithOutFeaturedListResponse.message.length() > 0) {
                        Utils.showSnackBar(mContext, mCoordinatorLayout, subCategoryWithOutFeaturedListResponse.message, this);
                    } else {
                        Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
                    }
                } else {
                    mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
                    if (subCategoryWithOutFeaturedListResponse.message != null && subCategoryWithOutFeaturedListResponse.message.length() > 0) {
                        mCustomLoadingProgressBar.showMessage(subCategoryWithOutFeaturedListResponse.message);
                    } else {
                        mCustomLoadingProgressBar.showMessage(getString(R.string.no_data_found));
                    }
                }
            }
        } else {
            // A null body is handled like an error reply without a message.
            if (mCategoryList != null && mCategoryList.size() > 0) {
                mCustomLoadingProgressBar.setVisibility(View.GONE);
                Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
            } else {
                mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
                mCustomLoadingProgressBar.showMessage(getString(R.string.no_data_found));
            }
        }
    }

    /**
     * Handles any Retrofit failure. Unlike the reply branches, an empty screen here shows the
     * loader with a retry button rather than a plain message.
     */
    void onFail() {
        if (mCategoryList != null && mCategoryList.size() > 0) {
            mCustomLoadingProgressBar.setVisibility(View.GONE);
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
        } else {
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showErrorMessageAndRetry(getString(R.string.oops_something_wrong));
        }
    }

    /**
     * Only a non-empty counts list replaces the rows. An empty or missing one keeps whatever rows
     * are shown and only reports that no data was found.
     */
    private void setAdapter(SubCategoryWithOutFeaturedList subCategoryWithOutFeaturedListResponse) {
        if (subCategoryWithOutFeaturedListResponse.counts != null && subCategoryWithOutFeaturedListResponse.counts.size() > 0) {
            // Clearing before addAll replaces the old rows, so a reload after a retry does not
            // append duplicates.
            mCategoryList.clear();
            mCustomLoadingProgressBar.setVisibility(View.GONE);
            mCategoryList.addAll(subCategoryWithOutFeaturedListResponse.counts);
            mSubCategoryListAdapter.notifyDataSetChanged();
        } else {
            if (mCategoryList != null && mCategoryList.size() > 0) {
                mCustomLoadingProgressBar.setVisibility(View.GONE);
                Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.no_data_found), this);
            } else {
                mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
                mCustomLoadingProgressBar.showMessage(getString(R.string.no_data_found));
            }
        }
    }

    /**
     * Both the loader's retry button and the try-again action of the snackbar, which receives this
     * activity as its listener, reload through getCategoryDetails.
     */
    @Override
    public void onRetryButtonClick(View v) {
        getCategoryDetails();
    }

    @Override
    public void onTryAgainButtonClick(View v) {
        getCategoryDetails();
    }

    /**
     * Entry point for every load. With a connection, the loader shows its progress state before
     * the request is sent; without one, no request is made and the offline message follows the
     * list-size rule.
     */
    void getCategoryDetails() {
        if (Utils.hasNetworkConnection(mContext)) {
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showProgressBarWithMessage(getString(R.string.loading));
            getWinesTypeFilter();
        } else {
            if (mCategoryList != null && mCategoryList.size() > 0) {
                mCustomLoadingProgressBar.setVisibility(View.GONE);
                Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.no_internet_dialog_message), this);
            } else {
                mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
                mCustomLoadingProgressBar.showNoInternet();
            }
        }
    }

    /**
     * Opens the dashboard and finishes this activity along with the activities below it in the
     * task that share its affinity, so pressing back does not return here.
     */
    public void goToHomeScreen() {
        Intent intent = new Intent(this, DashBoardActivity.class);
        startActivity(intent);
        finishAffinity();
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    /**
     * Each dashboard route differs only in the boolean extra it sets (ISCART, ISACCOUNT or
     * ISSEARCH); otherwise it clears the task the same way goToHomeScreen does.
     */
    public void goToCartScreen() {
        Intent intent = new Intent(this, DashBoardActivity.class);
        Bundle b = new Bundle();
        b.putBoolean("ISCART", true);
        intent.putExtras(b);
        startActivity(intent);
        finishAffinity();
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    public void goToAccountSettingsScreen() {
        Intent intent = new Intent(this, DashBoardActivity.class);
        Bundle b = new Bundle();
        b.putBoolean("ISACCOUNT", true);
        intent.putExtras(b);
        startActivity(intent);
        finishAffinity();
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    public void goToSearchScreen() {
        Intent intent = new Intent(this, DashBoardActivity.class);
        Bundle b = new Bundle();
        b.putBoolean("ISSEARCH", true);
        intent.putExtras(b);
        startActivity(intent);
        finishAffinity();
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    /**
     * Support and order history open on top of this screen without finishing it, so pressing back
     * returns here.
     */
    public void goToSupportScreen() {
        Intent intent = new Intent(this, SupportActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    public void goToOrderHistoryScreen() {
        Intent intent = new Intent(this, OrderHistoryActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }
}
