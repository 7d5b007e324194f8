/*
 * Shows a sorted list of the sub-type values ("styles") for the type passed in the launching
 * intent, fetched from the server, and opens the product screen for the tapped entry. onCreate
 * reads the user from preferences and the filter keys from the intent, then starts the request
 * through getBrandsList. The Retrofit callback hands the response to onSuccess or, on a network
 * error, to onFailWithRetry. mBrandsArrayList holds the rows and decides how errors show: a
 * snackbar when rows already exist, otherwise the full-screen loader view. Toolbar menu items and
 * the search button leave for other screens.
 */
package com.syvador.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvador.android.SyvaDorApplication;
import com.syvador.android.R;
import com.syvador.android.adapter.SelectBrandSectionListAdapter;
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
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SelectBrandSectionListActivity extends BaseActivity implements OnTryAgainButtonClickListener, OnRetryButtonClickListener, View.OnClickListener {
    FloatingActionButton mSearch_fab;
    ListView mSelectBrandSection_lv;
    CoordinatorLayout mCoordinatorLayout;
    CustomLoadingProgressBar mCustomLoadingProgressBar;
    SelectBrandSectionListAdapter mAdapter;
    Context mContext;
    /**
     * Sorted rows shown in the list; list positions from item clicks index straight into it, and
     * its size picks how errors are shown.
     */
    public ArrayList<Count> mBrandsArrayList = new ArrayList<>();
    User mUser;
    String userID;
    String mStoreId;
    /**
     * The "Wines" check compares against typeKey, which holds "" unless the intent supplies a
     * value; the two "1" fields are filled only for that type.
     */
    String typeKey = "";
    String subTypeKey = "";
    String subTypeValue1 = "";
    String subTypeKey1 = "";
    SyvaDorAPI syvaDorAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_brand_section_list);
        initToolbar();
        setToolBarTitle(getString(R.string.select_style));
        setToolBarIcon(R.drawable.back);
        setToolBarTitleColor(Color.WHITE);
        setCustomViewToolBar();
        setBadge();
        initViews();
        initClickListeners();
    }


    void initClickListeners() {

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mCustomLoadingProgressBar.setOnRetryButtonClickListener(this);
        mSearch_fab.setOnClickListener(this);
        // The cart item uses an action view, which takes its own clicks, so the cart needs this
        // listener besides the menu-item case below.
        final View actionView = mToolbar.getMenu().findItem(R.id.action_cart).getActionView();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToCartScreen();
            }
        });

        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returns true for handled items and false otherwise, so unknown items fall
                // through to default menu handling.
                switch (item.getItemId()) {
                    case R.id.action_cart:
                        goToCartScreen();
                        return true;
                    case R.id.action_home:
                        goToHomeScreen();
                        return true;
                    case R.id.action_account_settings:
                        goToAccountSettingsScreen();
                        return true;
                    case R.id.action_order_history:
                        goToOrderHistoryScreen();
                        return true;
                    case R.id.action_support:
                        goToSupportScreen();
                        return true;
                    default:
                        return false;
                }

            }
        });

    }

    void initViews() {
        mContext = this;
        // Any exception here skips the rest of the intent reads and leaves those fields at their
        // earlier values, but the view setup below still runs.
        try {
            Preferences preferences = new Preferences(this, this.getPackageName());
            mUser = preferences.getValueFromPreference("USER", mUser);
            userID = mUser.userID;
            mStoreId = mUser.fkHomestoreID;
            typeKey = getIntent().getStringExtra("typeKey");
            subTypeKey = getIntent().getStringExtra("subTypeKey");
            String strTitle = getIntent().getStringExtra("title");
            // Concatenating with "" turns a missing title into the text "null" rather than passing
            // null to the format.
            String title = String.format(getResources().getString(R.string.select_title), strTitle + "");
            setToolBarTitle(title);
            // The Wines type needs a second key/value pair, which is later sent in the request and
            // passed on to the product screen.
            if (typeKey.equalsIgnoreCase("Wines")) {
                subTypeValue1 = getIntent().getStringExtra("subTypeValue1");
                subTypeKey1 = getIntent().getStringExtra("subTypeKey1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSearch_fab = (FloatingActionButton) findViewById(R.id.select_style_search_fab_id);
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout_id);
        mCustomLoadingProgressBar = (CustomLoadingProgressBar) findViewById(R.id.custom_loader_id);

        mSelectBrandSection_lv = (ListView) findViewById(R.id.select_brand_section_listView_id);
        mAdapter = new SelectBrandSectionListAdapter(this);
        // getDimension returns pixels as a float; the cast truncates it to whole pixels for the
        // scrollbar size.
        mSelectBrandSection_lv.setScrollBarSize((int) getResources().getDimension(R.dimen.padding_2dp));
        mSelectBrandSection_lv.setFastScrollEnabled(true);

        mSelectBrandSection_lv.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position i is used as an index into mBrandsArrayList, so that list's order
                // must match the adapter's, which was given the same sorted list.
                goToSelectProductScreen(i);
            }
        });

        // Starts the fetch only after the list, loader and coordinator views exist, since both the
        // result and the offline path update them.
        getBrandsList();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_select_brand_section_list;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the exit animation after the base class handles back; the forward transitions
        // below use the opposite pair.
        overridePendingTransition(R.anim.scale_in, R.anim.fly_out);
    }

    public void goToSelectProductScreen(int pos) {
        Intent intent = new Intent(this, SelectProductActivity.class);
        intent.putExtra("typeKey", typeKey);
        // For Wines the extra key is sent as the fixed string "category" rather than the stored
        // subTypeKey1.
        if (typeKey.equalsIgnoreCase("Wines")) {
            intent.putExtra("subTypeValue1", subTypeValue1);
            intent.putExtra("subTypeKey1", "category");
        }
        // The tapped row's subTypeValue serves both as the filter value and as the next screen's
        // title.
        intent.putExtra("subTypeValue", mBrandsArrayList.get(pos).subTypeValue);
        intent.putExtra("subTypeKey", subTypeKey);
        intent.putExtra("title", mBrandsArrayList.get(pos).subTypeValue);
        startActivity(intent);
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    void getBrandsList() {
        // When offline, no request is made; the content is hidden and the loader shows its
        // no-internet state, whose retry button calls back into this method.
        if (Utils.hasNetworkConnection(mContext)) {
            getBrandsService();
        } else {
            mCoordinatorLayout.setVisibility(View.GONE);
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showNoInternet();
        }
    }

    void getBrandsService() {
        // The request is a JSON object sent as one string; a JSONException while building it is
        // only logged, and whatever fields were already put are still sent.
        if (mBrandsArrayList != null) {
            JSONObject ProductsDetails = new JSONObject();
            try {
                ProductsDetails.put("method", "getSubTypeFilter");
                ProductsDetails.put("key", mUser.key);
                ProductsDetails.put("userID", userID);
                ProductsDetails.put("typeKey", typeKey);
                ProductsDetails.put("subTypeKey", subTypeKey);
                ProductsDetails.put("storeID", mStoreId);
                ProductsDetails.put("deviceType", "Android");
                ProductsDetails.put("appVersion", "2.1");
                ProductsDetails.put("deviceId", Utils.getDeviceId(mContext));
                if (typeKey.equalsIgnoreCase("Wines")) {
                    ProductsDetails.put("subTypeKey1", subTypeKey1);
                    ProductsDetails.put("subTypeValue1", subTypeValue1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A new API proxy is created from the application's shared RestAdapter on each fetch.
            syvaDorAPI = ((SyvaDorApplication) getApplication()).restAdapter.create(SyvaDorAPI.class);
            if (syvaDorAPI != null) {
                syvaDorAPI.getSelectBrand(ProductsDetails.toString(), new Callback<SubCategoryWithOutFeaturedList>() {
                    @Override
                    public void success(SubCategoryWithOutFeaturedList subCategoryWithOutFeaturedListResponse, Response response) {
                        onSuccess(subCategoryWithOutFeaturedListResponse);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        error.printStackTrace();
                        onFailWithRetry(getString(R.string.oops_something_wrong));
                    }
                });
            }
        }
    }

    void onFailWithRetry(String errorMsg) {
        // With rows already on screen, the error shows as a snackbar that also receives this
        // activity as a listener, keeping the old list visible; with no rows, the loader shows the
        // message with its retry button.
        if (mBrandsArrayList != null && mBrandsArrayList.size() > 0) {
            mCustomLoadingProgressBar.setVisibility(View.GONE);
            Utils.showSnackBar(mContext, mCoordinatorLayout, errorMsg, this);
        } else {
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showErrorMessageAndRetry(errorMsg);
        }
    }

    public void onSuccess(SubCategoryWithOutFeaturedList subCategoryWithOutFeaturedListResponse) {
        if (subCategoryWithOutFeaturedListResponse != null) {
            // The body's code is a string converted to int: 200 means data, 206 means the session
            // ended, and anything else is treated as an error.
            if (Utils.convertStringToInt(subCategoryWithOutFeaturedListResponse.code) == 200) {
                if (subCategoryWithOutFeaturedListResponse.counts.size() > 0) {
                    // Clearing before adding replaces rows from an earlier fetch rather than
                    // appending to them.
                    mBrandsArrayList.clear();
                    mBrandsArrayList.addAll(subCategoryWithOutFeaturedListResponse.counts);
                    // Case-insensitive sort, so ["merlot", "Cabernet", "alsace"] becomes
                    // ["alsace", "Cabernet", "merlot"]; a plain compareTo would put "Cabernet"
                    // first because capitals sort before lowercase letters.
                    Collections.sort(mBrandsArrayList, new Comparator<Count>() {
                        public int compare(Count o1, Count o2) {
                            return o1.subTypeValue.compareToIgnoreCase(o2.subTypeValue);
                        }
                    });

                    mAdapter.setList(mBrandsArrayList);
                    Log.v("tag", "before adapter");
                    // The adapter is set only after its list has been filled and sorted.
                    mSelectBrandSection_lv.setAdapter(mAdapter);
                    Log.v("tag", "after adapter");
                    mCustomLoadingProgressBar.setVisibility(View.GONE);
                    mCoordinatorLayout.setVisibility(View.VISIBLE);
                } else {
                    onFail(getString(R.string.no_data_found));
                }
            } else if (Utils.convertStringToInt(subCategoryWithOutFeaturedListResponse.code) == 206) {
                // On 206 the server's message is shown if there is one, otherwise a generic
                // session-expired text, and then the user is sent to sign in.
                if (subCategoryWithOutFeaturedListResponse.message != null && subCategoryWithOutFeaturedListResponse.message.length() > 0) {
                    Utils.showToastMessage(mContext, subCategoryWithOutFeaturedListResponse.message);
                } else {
                    Utils.showToastMessage(mContext, getString(R.string.session_expired));
                }
                goToSignInScreen();
            } else {
                if (subCategoryWithOutFeaturedListResponse.message != null && subCategoryWithOutFeaturedListResponse.message.length() > 0) {
                    onFail(subCategoryWithOutFeaturedListResponse.message);
                } else {
                    onFail(getString(R.string.no_data_found));
                }
            }
        } else {
            onFail(getString(R.string.no_data_found));
        }
    }

    void onFail(String errorMsg) {
        // Same split as onFailWithRetry, but the snackbar gets no retry listener and the loader
        // shows a plain message without a retry button.
        if (mBrandsArrayList != null && mBrandsArrayList.size() > 0) {
            mCustomLoadingProgressBar.setVisibility(View.GONE);
            Utils.showSnackBar(mContext, mCoordinatorLayout, errorMsg);
        } else {
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showMessage(errorMsg);
        }
    }

    @Override
    public void onRetryButtonClick(View view) {
        Log.v("tag", "retry");
        getBrandsList();
    }

    @Override
    public void onTryAgainButtonClick(View view) {
        getBrandsList();
    }

    @Override
    public void onClick(View view) {
        // Only the search button is registered with this listener, so other ids are ignored.
        switch (view.getId()) {
            case R.id.select_style_search_fab_id:
                goToSearchScreen();
                break;
        }

    }

    public void goToHomeScreen() {
        Intent intent = new Intent(this, DashBoardActivity.class);
        startActivity(intent);
        // finishAffinity closes this activity and the ones below it in the task that share its
        // affinity, so Back from the dashboard does not return here.
        finishAffinity();
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    public void goToCartScreen() {
        // The cart, account and search screens all open DashBoardActivity; a boolean extra
        // (ISCART, ISACCOUNT or ISSEARCH) picks the section, and the task stack is cleared in the
        // same way as for home.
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

    public void goToSupportScreen() {
        // Support and order history are opened on top of this screen without finishing anything,
        // so Back returns here.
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
