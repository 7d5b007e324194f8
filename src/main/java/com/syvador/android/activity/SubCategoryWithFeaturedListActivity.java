/*
 * Shows the sub-categories and featured products for one product type, loads them from the server,
 * and sends the user on to other screens. onCreate sets up the toolbar, then initViews reads the
 * stored user and the intent extras, attaches the adapter and starts the load through
 * getCategoryDetails. That method checks the network and calls getWinesTypeFilter, whose Retrofit
 * callback hands off to onSuccess or onFail, and setAdapter fills mCategoryList and
 * mFeaturedProductsList. Each error path checks whether mCategoryList already has items: if it
 * does, the loader is hidden and a snackbar appears; if not, the full-screen loader shows the
 * message. The retry and try-again callbacks both run getCategoryDetails again.
 */
package com.syvador.android.activity;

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
import com.syvador.android.adapter.SubCategoryWithFeaturedListAdapter;
import com.syvador.android.helper.Preferences;
import com.syvador.android.helper.Utils;
import com.syvador.android.interfaces.OnRetryButtonClickListener;
import com.syvador.android.interfaces.OnTryAgainButtonClickListener;
import com.syvador.android.model.Count;
import com.syvador.android.model.FeaturedProduct;
import com.syvador.android.model.SubCategoryWithFeaturedList;
import com.syvador.android.model.User;
import com.syvador.android.network.SyvaDorAPI;
import com.syvador.android.widget.CustomLoadingProgressBar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the click listener for the search button, the retry listener for the loader, and the
 * listener passed to Utils.showSnackBar, so every retry path ends up in getCategoryDetails.
 */
public class SubCategoryWithFeaturedListActivity extends BaseActivity implements View.OnClickListener, OnTryAgainButtonClickListener, OnRetryButtonClickListener {


    /**
     * A full-screen overlay that shows progress, plain messages, a retry prompt or a no-internet
     * state. It stays visible only while there is no list to show.
     */
    CustomLoadingProgressBar mCustomLoadingProgressBar;

    SyvaDorAPI syvaDorAPI;
    Context mContext;

    CoordinatorLayout mCoordinatorLayout;

    FloatingActionButton mSearch_fab;
    SubCategoryWithFeaturedListAdapter mSubCategoryWithFeaturedAdapter;
    RecyclerView mSubCategoryRecyclerView;
    /**
     * Filled from the intent extras in initViews. They go into the request and are forwarded to
     * the next screens.
     */
    String typeKey = "", subTypeValue = "";
    /**
     * Its size is what each error path checks to choose between a snackbar over existing rows and
     * a message on the full-screen loader.
     */
    public ArrayList<Count> mCategoryList = new ArrayList<>();
    public ArrayList<FeaturedProduct> mFeaturedProductsList = new ArrayList<>();


    /**
     * Taken from the stored user. An empty or null mUserId blocks the request and sends the user
     * to sign in.
     */
    String mUserId, mStoreId;

    User mUser;

    String typeTitle = "";

    /**
     * The views and listeners must be set up in this order. initClickListeners uses the loader and
     * the search button that initViews looks up, and initViews also starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        initToolbar(); //initialise the toolbar
        setToolBarTitle(getString(R.string.select_category));
        setToolBarIcon(R.drawable.back);
        setToolBarTitleColor(Color.WHITE);
        setCustomViewToolBar();
        setBadge();
        initViews();
        initClickListeners();
        setScreenName("Android-Sub Category Step 2");

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sub_category_featured_list;
    }

    /**
     * If any line in the try block throws, the rest of that block is skipped without notice. For
     * example, a missing stored user makes mUser.userID throw, which leaves mUserId null, and
     * getWinesTypeFilter then treats that as an expired session.
     */
    void initViews() {
        try {
            Preferences preferences = new Preferences(this, getPackageName());
            mUser = preferences.getValueFromPreference("USER", mUser);
            this.mUserId = mUser.userID;
            this.mStoreId = mUser.fkHomestoreID;
            typeKey = getIntent().getStringExtra("typeKey");
            subTypeValue = getIntent().getStringExtra("subTypeValue");
            typeTitle = getIntent().getStringExtra("title");
        } catch (Exception e) {
        }

        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout_id);
        mCustomLoadingProgressBar = (CustomLoadingProgressBar) findViewById(R.id.custom_loader_id);
        // This must be set before getCategoryDetails runs at the end of this method, because the
        // network check and the toasts use mContext.
        mContext = this;
        mSearch_fab = (FloatingActionButton) findViewById(R.id.sub_category_search_fab_id);
        mSubCategoryRecyclerView = (RecyclerView) findViewById(R.id.sub_category_list_recycler_view_id);
        mSubCategoryRecyclerView.setHasFixedSize(true);
        mSubCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSubCategoryWithFeaturedAdapter = new SubCategoryWithFeaturedListAdapter(this, typeTitle);
        mSubCategoryRecyclerView.setAdapter(mSubCategoryWithFeaturedAdapter);
        // The load starts only after the adapter is attached, so the notifyDataSetChanged call in
        // setAdapter reaches a list that is already on screen.
        getCategoryDetails();
    }


    /**
     * The cart item has its own action view, and a tap on that view does not go through
     * onMenuItemClick, so it gets a separate click listener that does the same thing as the menu
     * case.
     */
    public void initClickListeners() {
        mCustomLoadingProgressBar.setOnRetryButtonClickListener(this);
        View view = mToolbar.getMenu().findItem(R.id.action_cart).getActionView();
        view.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToCartScreen();
            }
        });
        mSearch_fab.setOnClickListener(this);
        mToolbar.setNavigationOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The method returns true only for the five items it handles. Returning false lets
                // any other item fall through to default handling.
                boolean b = false;
                switch (item.getItemId()) {
                    case R.id.action_cart:
                        goToCartScreen();
                        b = true;
                        break;
                    case R.id.action_home: {
                        goToHomeScreen();
                        b = true;
                    }
                    break;
                    case R.id.action_account_settings: {
                        goToAccountSettingsScreen();
                        b = true;
                    }
                    break;

                    case R.id.action_order_history: {
                        goToOrderHistoryScreen();
                        b = true;
                    }
                    break;

                    case R.id.action_support: {
                        goToSupportScreen();
                        b = true;
                    }
                    break;

                }
                return b;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_category_search_fab_id:
                goToSearchScreen();
                break;

        }

    }

    /**
     * For Wines the category goes in the extra pair subTypeKey1 and subTypeValue1, while
     * subTypeKey and subTypeValue are always sent empty. For any other type only typeKey carries
     * meaning.
     */
    public void goToSelectProductScreen() {
        Intent mIntent = new Intent(this, SelectProductActivity.class);
        mIntent.putExtra("typeKey", typeKey);
        if (typeKey.equalsIgnoreCase("Wines")) {
            mIntent.putExtra("subTypeValue1", subTypeValue);
            mIntent.putExtra("subTypeKey1", "category");
        }
        mIntent.putExtra("subTypeValue", "");
        mIntent.putExtra("subTypeKey", "");
        startActivity(mIntent);
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    /**
     * position is an index into mCategoryList. The Count at that index gives the next screen its
     * title and subTypeKey, and Wines also adds the category pair, just as goToSelectProductScreen
     * does.
     */
    public void goToSelectBrandScreen(int position) {
        Intent mIntent = new Intent(this, SelectBrandSectionListActivity.class);

        if (typeKey.equalsIgnoreCase("Wines")) {
            mIntent.putExtra("subTypeValue1", subTypeValue);
            mIntent.putExtra("subTypeKey1", "category");
        }

        mIntent.putExtra("typeKey", typeKey);
        mIntent.putExtra("title", mCategoryList.get(position).subType);
        mIntent.putExtra("subTypeKey", mCategoryList.get(position).subTypeKey);
        startActivity(mIntent);
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    /**
     * finish is called after the default back handling, so the reverse transition animation runs
     * as this screen closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.scale_in, R.anim.fly_out);
    }

    public void goToProductDetailScreen(int productID) {
        Intent mIntent = new Intent(this, ProductDetailsActivity.class);
        mIntent.putExtra("productID", productID);
        startActivity(mIntent);
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    /**
     * Builds one JSON string and sends it through getTypeCategoryFilter. If typeKey is "Wines",
     * the method is getTypeCategoryFilter with subTypeKey "category" and subTypeValue. For any
     * other type, the method is getTypeFilter with subTypeKey1 "category" and subTypeValue1. The
     * user, store, key and device fields are added in both cases.
     */
    public void getWinesTypeFilter() {

        // No request is made without a non-empty user ID; with no stored user the session is
        // over, so the user is sent to sign in instead.
        if (mUserId != null && mUserId.length() > 0) {
            JSONObject HomeStoreDetails = new JSONObject();
            try {
                if (!typeKey.equalsIgnoreCase("Wines")) {
                    HomeStoreDetails.put("method", "getTypeFilter");
                    HomeStoreDetails.put("subTypeKey1", "category");
                    HomeStoreDetails.put("subTypeValue1", subTypeValue);
                } else {
                    HomeStoreDetails.put("method", "getTypeCategoryFilter");
                    HomeStoreDetails.put("subTypeKey", "category");
                    HomeStoreDetails.put("subTypeValue", subTypeValue);
                }
                HomeStoreDetails.put("userID", mUserId);
                HomeStoreDetails.put("storeID", mStoreId);
                HomeStoreDetails.put("typeKey", typeKey);
                HomeStoreDetails.put("key", mUser.key);
                HomeStoreDetails.put("deviceType", "Android");
                HomeStoreDetails.put("appVersion", "2.1");
                HomeStoreDetails.put("deviceId", Utils.getDeviceId(mContext));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A new service is created from the application's rest adapter on every call,
            // including each retry.
            syvaDorAPI = ((SyvaDorApplication) getApplication()).restAdapter.create(SyvaDorAPI.class);
            if (syvaDorAPI != null) {
                // The call is asynchronous. The result arrives later through success or failure,
                // and the loader that getCategoryDetails showed stays up until then.
                syvaDorAPI.getTypeCategoryFilter(HomeStoreDetails.toString(), new retrofit.Callback<SubCategoryWithFeaturedList>() {
                    @Override
                    public void success(SubCategoryWithFeaturedList subCategoryWithFeaturedListResponse, Response response) {
                        onSuccess(subCategoryWithFeaturedListResponse);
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
     * The response code is a string, parsed with Utils.convertStringToInt. A code of 200 fills the
     * list. A code of 206 means the session has ended: the server message is shown, or a default
     * if there is none, and the user is sent to sign in. Any other code, or a null response, is
     * handled like a failure but without a retry button, and the server message is used when one
     * exists.
     */
    public void onSuccess(SubCategoryWithFeaturedList subCategoryWithFeaturedListResponse) {
        if (subCategoryWithFeaturedListResponse != null) {
            if (Utils.convertStringToInt(subCategoryWithFeaturedListResponse.code) == 200) {
                setAdapter(subCategoryWithFeaturedListResponse);
            } else if (Utils.convertStringToInt(subCategoryWithFeaturedListResponse.code) == 206) {
                if (subCategoryWithFeaturedListResponse.message != null && subCategoryWithFeaturedListResponse.message.length() > 0) {
                    Utils.showToastMessage(mContext, subCategoryWithFeaturedListResponse.message);
                } else {
                    Utils.showToastMessage(mContext, getString(R.string.session_expired));
                }
                goToSignInScreen();
            } else {
                if (mCategoryList != null && mCategoryList.size() > 0) {
                    mCustomLoadingProgressBar.setVisibility(View.GONE);
                    if (subCategoryWithFeaturedListResponse.message != null && subCategoryWithFeaturedListResponse.message.length() > 0) {
                        Utils.showSnackBar(mContext, mCoordinatorLayout, subCategoryWithFeaturedListResponse.message, this);
                    } else {
                        Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
                    }
                } else {
                    mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
                    if (subCategoryWithFeaturedListResponse.message != null && subCategoryWithFeaturedListResponse.message.length() > 0) {
                        mCustomLoadingProgressBar.showMessage(subCategoryWithFeaturedListResponse.message);
                    } else {
                        mCustomLoadingProgressBar.showMessage(getString(R.string.no_data_found));
                    }
                }
            }
        } else {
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
     * Handles a transport or HTTP failure. Unlike the non-200 path in onSuccess, it shows a retry
     * button when there are no rows, so the user can reload without leaving the screen.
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
     * The lists are replaced only when counts has at least one entry. Clearing before addAll stops
     * repeated loads from duplicating rows. The featured list is cleared even when the new
     * featured list is null, so old featured products do not remain. An empty counts list leaves
     * any rows already shown untouched.
     */
    private void setAdapter(SubCategoryWithFeaturedList subCategoryWithFeaturedListResponse) {

        if (subCategoryWithFeaturedListResponse.counts != null && subCategoryWithFeaturedListResponse.counts.size() > 0) {
            mCategoryList.clear();
            mCustomLoadingProgressBar.setVisibility(View.GONE);
            mFeaturedProductsList.clear();
            if (subCategoryWithFeaturedListResponse.featuredProducts != null)
                mFeaturedProductsList.addAll(subCategoryWithFeaturedListResponse.featuredProducts);

            mCategoryList.addAll(subCategoryWithFeaturedListResponse.counts);
            mSubCategoryWithFeaturedAdapter.notifyDataSetChanged();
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
     * Called from the loader's retry button. It runs the whole load again, including the network
     * check.
     */
    public void onRetryButtonClick(View v) {
        getCategoryDetails();
    }

    /**
     * Called from the snackbar action. It goes through the same reload path as the retry button.
     */
    public void onTryAgainButtonClick(View v) {
        getCategoryDetails();
    }

    /**
     * Shows the loader with a loading message before it sends the request. With no network, it
     * shows a snackbar if rows already exist, and otherwise the loader's no-internet state.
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
     * finishAffinity closes this activity and the activities below it in the task that share its
     * affinity, so the dashboard starts without the category screens behind it.
     */
    public void goToHomeScreen() {
        Intent intent = new Intent(this, DashBoardActivity.class);
        startActivity(intent);
        finishAffinity();
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    /**
     * The ISCART flag in the extras tells the dashboard which section to open. The back stack is
     * cleared the same way as in goToHomeScreen.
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

    /**
     * Works the same way as goToCartScreen, but sets the ISACCOUNT flag.
     */
    public void goToAccountSettingsScreen() {
        Intent intent = new Intent(this, DashBoardActivity.class);
        Bundle b = new Bundle();
        b.putBoolean("ISACCOUNT", true);
        intent.putExtras(b);
        startActivity(intent);
        finishAffinity();
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    /**
     * Works the same way as goToCartScreen, but sets the ISSEARCH flag. The search button leads
     * here through onClick.
     */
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
     * Unlike the dashboard routes, this one does not call finishAffinity, so pressing back returns
     * to this list.
     */
    public void goToSupportScreen() {
        Intent intent = new Intent(this, SupportActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    /**
     * Keeps this screen on the back stack, as goToSupportScreen does.
     */
    public void goToOrderHistoryScreen() {
        Intent intent = new Intent(this, OrderHistoryActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }


}
