/*
 * Shows a two-column grid of products for the type and subtype passed in the launching intent,
 * loaded from a remote listing service ten at a time. initViews reads the stored user and the
 * extras, builds the grid and asks for page 1. Scrolling to the bottom calls loadMoreProducts,
 * which advances pageNumber and, after a one-second delay, calls getProductsService. The response
 * goes to onSuccess, which appends items and uses isLoadMore to decide whether another page may
 * follow, or to onFailWithRetry or onFail, which roll pageNumber back. A sort and filter screen
 * returns price and alphabetical choices through onActivityResult, which clears the list and
 * restarts from page 1.
 */
package com.syvador.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.syvador.android.SyvaDorApplication;
import com.syvador.android.R;
import com.syvador.android.adapter.SelectProductAdapter;
import com.syvador.android.helper.Constants;
import com.syvador.android.helper.Preferences;
import com.syvador.android.helper.Utils;
import com.syvador.android.interfaces.OnRetryButtonClickListener;
import com.syvador.android.interfaces.OnTryAgainButtonClickListener;
import com.syvador.android.model.ProductList;
import com.syvador.android.model.SelectProduct;
import com.syvador.android.model.User;
import com.syvador.android.network.SyvaDorAPI;
import com.syvador.android.widget.CustomLoadingProgressBar;

import it.sephiroth.android.library.tooltip.TooltipManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as its own listener for the search button, the snackbar try-again action and the loader's
 * retry button, and each of these leads back into the loading methods below.
 */
public class SelectProductActivity extends BaseActivity implements View.OnClickListener ,OnTryAgainButtonClickListener, OnRetryButtonClickListener{

    FloatingActionButton mSearch_fab;
    CoordinatorLayout mCoordinatorLayout;
    CustomLoadingProgressBar mCustomLoadingProgressBar;
    /**
     * True only after a full page of ten items has arrived. While it is false, loadMoreProducts
     * only hides the footer. It starts false, so the first page must come from getProductsList and
     * not from scrolling.
     */
    public boolean isLoadMore = false;
    /**
     * Set while a delayed or in-flight request is pending. Both the scroll listener and
     * getProductsService check it, so reaching the bottom repeatedly does not start duplicate
     * requests.
     */
    public boolean isLoading = false;
    RecyclerView mProductsRecyclerView;
    SelectProductAdapter mAdapter;
    Context mContext;
    /**
     * Holds every product page received so far. onSuccess appends to it, filterProductList empties
     * it, and the failure handlers use its size to choose between a snackbar and the full-screen
     * loader.
     */
    public ArrayList<ProductList> mProductsArrayList = new ArrayList<ProductList>();
    /**
     * The price bounds are sent as-is in sortingOptions until the filter screen returns MAX and
     * MIN.
     */
    int mMaxPrice = -1;
    int mMinPrice = 0;
    /**
     * One-based page number sent to the service. loadMoreProducts advances it, the failure
     * handlers roll it back, and filterProductList resets it to 1.
     */
    int pageNumber = 1;
    SyvaDorAPI syvaDorAPI;
    String userID;
    SelectProduct mSelectProductResponse;
    User mUser;
    String mStoreId;
    /**
     * Read from the launching intent. The pair ending in 1 is read and sent only when typeKey
     * equals Wines, ignoring case.
     */
    String typeKey = "", subTypeKey = "", subTypeValue1="", subTypeValue="",subTypeKey1="";
    /**
     * Sent as the price and alphabetical sorting options, and replaced by PRICE and ALPHABET from
     * the filter result.
     */
    int mPrice =-1, mAlphabet = 1;
    /**
     * Request code for the sort screen, matched in onActivityResult.
     */
    static final int FITER_RANGE_RC = 123;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_product);
        initToolbar();
        setToolBarTitle(getString(R.string.select_product));
        setToolBarIcon(R.drawable.back);
        setToolBarTitleColor(Color.WHITE);
        // initClickListeners looks up the action_cart menu item on mToolbar, so these toolbar
        // calls come before it.
        setCustomViewToolBarWithFilter();
        setBadge();
        initViews();
        initClickListeners();
        setScreenName("Android-Product Grid");
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_select_product;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_fab_id:
                goToSearchScreen();
                break;
        }
    }

    void initViews() {
        try {
            // The stored user supplies userID, the home store and the key that every request
            // sends. Any exception while reading it or the extras is caught and printed, and view
            // setup continues.
            Preferences preferences = new Preferences(this, getPackageName());
            mUser = preferences.getValueFromPreference("USER", mUser);
            userID = mUser.userID;
            mStoreId = mUser.fkHomestoreID;

            typeKey = getIntent().getStringExtra("typeKey");
            subTypeKey = getIntent().getStringExtra("subTypeKey");
            subTypeValue = getIntent().getStringExtra("subTypeValue");


            // The same Wines check in getProductsService decides whether these two extra values
            // are sent.
            if(typeKey.equalsIgnoreCase("Wines")) {
                subTypeValue1 = getIntent().getStringExtra("subTypeValue1");
                subTypeKey1 = getIntent().getStringExtra("subTypeKey1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSearch_fab = (FloatingActionButton)
                findViewById(R.id.search_fab_id);
        mCoordinatorLayout = (CoordinatorLayout)
                findViewById(R.id.coordinatorLayout_id);
        mCustomLoadingProgressBar = (CustomLoadingProgressBar)
                findViewById(R.id.custom_loader_id);
        mProductsRecyclerView = (android.support.v7.widget.RecyclerView)
                findViewById(R.id.select_product_list_recycler_view);


        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 2);
        mProductsRecyclerView.setLayoutManager(mLayoutManager);


        // The adapter is created before the span lookup below because that lookup asks it for each
        // position's view type.
        mAdapter = new SelectProductAdapter(this);
        // Product items take one column, the footer spans both
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (mAdapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    default:
                        return -1;
                }
            }
        });

        mProductsRecyclerView.setAdapter(mAdapter);

        // getProductsList and the request builder pass mContext to the network check and device id
        // lookup, so it is assigned before the first request.
        mContext = this;

        // Requests page 1. Later pages come only through loadMoreProducts.
        getProductsList();
    }

    public void initClickListeners() {

        mCustomLoadingProgressBar.setOnRetryButtonClickListener(this);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The cart item uses its own action view, and a click on an action view does not reach
        // onMenuItemClick, so the listener is attached to the view directly.
        View view = mToolbar.getMenu().findItem(R.id.action_cart).getActionView();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToCartScreen();
            }
        });


        mProductsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list cannot move further down. This
                // fires on every scroll event at the bottom, so the isLoading check is what stops
                // repeated requests.
                if (!recyclerView.canScrollVertically(1) && !isLoading) {
                    loadMoreProducts();
                }

            }
        });

        mSearch_fab.setOnClickListener(this);

        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_cart:
                        goToCartScreen();
                        return true;
                    case R.id.action_home:
                        goToHomeScreen();
                        return true;
                    case R.id.action_filter:
                        // Passes the last non-empty response, and goToSortScreen does nothing
                        // until one has arrived.
                        goToSortScreen(mSelectProductResponse);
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
                }
                return false;
            }
        });
    }

    /**
     * Fetches the next page when the last response was a full page. For example, after a first
     * page of 10 items, isLoadMore is true, pageNumber goes from 1 to 2, the footer spinner shows,
     * and the request is sent one second later. If the list is empty, the page is reset to 1.
     */
    public void loadMoreProducts() {

        if (Utils.hasNetworkConnection(mContext)) {
            if (mProductsArrayList != null && isLoadMore) {
                if (mProductsArrayList.size() > 0) {
                    pageNumber = pageNumber + 1;
                } else {
                    pageNumber = 1;
                }
                mAdapter.showFooter(true);
                // isLoading is set at once so that scroll events during the delay cannot queue
                // more runnables. It is cleared just before getProductsService because that method
                // refuses to run while the flag is set.
                isLoading = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                        getProductsService();
                    }
                }, 1000);

            } else {
                // nothing more to load
                mAdapter.showFooter(false);
            }
        } else {

            // When offline with products already shown, the grid stays visible and a snackbar
            // offers try-again through onTryAgainButtonClick. With nothing shown, the full-screen
            // no-internet view is used instead.
            if (mProductsArrayList != null && mProductsArrayList.size() > 0) {
                Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.please_connect_to_the_internet_and_try_again), this);
                mCustomLoadingProgressBar.setVisibility(View.GONE);
            } else {
                // if no internet and no data, display custom error view
                mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
                mCustomLoadingProgressBar.showNoInternet();
            }
        }
    }

    @Override
    public void onRetryButtonClick(View view) {
        // Uses the current pageNumber, which the failure path has already rolled back to the last
        // page that succeeded.
        getProductsList();
    }

    @Override
    public void onTryAgainButtonClick(View view) {
        // The snackbar try-again action goes back through loadMoreProducts, so it advances to the
        // next page when more are expected.
        loadMoreProducts();
    }

    /**
     * Entry point for the first page and for filter reloads. When offline, it hides the whole
     * coordinator layout behind the no-internet view, and onSuccess makes the layout visible again
     * later.
     */
    void getProductsList() {
        if (Utils.hasNetworkConnection(mContext)) {
            getProductsService();
        } else {
            mCoordinatorLayout.setVisibility(View.GONE);
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showNoInternet();
        }
    }

    /**
     * Builds the request body as JSON, with the sorting options nested under sortingOptions, and
     * sends it as a string. A JSONException is only printed, and the request is still sent with
     * whatever fields were added before it.
     */
    void getProductsService() {
        if (!isLoading && mProductsArrayList != null) {
            isLoading = true;
            JSONObject ProductsDetails = new JSONObject();
            JSONObject SortingOptionsDetails = new JSONObject();

            try {
                SortingOptionsDetails.put("method","getProductsListing");
                SortingOptionsDetails.put("price", mPrice );
                SortingOptionsDetails.put("alphabetical", mAlphabet);
                SortingOptionsDetails.put("popularity", 0);
                SortingOptionsDetails.put("criticScore", 0);
                SortingOptionsDetails.put("fanScore", 0);
                SortingOptionsDetails.put("maxPrice", mMaxPrice);
                SortingOptionsDetails.put("minPrice", mMinPrice);


                ProductsDetails.put("deviceId", Utils.getDeviceId(mContext));
                ProductsDetails.put("searchText", "");
                ProductsDetails.put("method","getProductsListing");
                ProductsDetails.put("userID", userID);
                ProductsDetails.put("key", mUser.key);
                ProductsDetails.put("typeKey", typeKey);
                ProductsDetails.put("subTypeKey", subTypeKey);
                ProductsDetails.put("subTypeValue", subTypeValue);
                ProductsDetails.put("storeID", mStoreId);
                ProductsDetails.put("deviceType", "Android");
                ProductsDetails.put("appVersion", "2.1");
                ProductsDetails.put("pageNumber", pageNumber);
                // The page size of 10 matches the test in onSuccess that sets isLoadMore to false
                // when fewer than 10 items come back.
                ProductsDetails.put("pageSize", 10);
                ProductsDetails.put("sortingOptions", SortingOptionsDetails);
                if(typeKey.equalsIgnoreCase("Wines")) {
                    ProductsDetails.put("subTypeKey1", subTypeKey1);
                    ProductsDetails.put("subTypeValue1", subTypeValue1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The API interface is created anew from the application's rest adapter on every call.
            syvaDorAPI = ((SyvaDorApplication) getApplication()).restAdapter.create(SyvaDorAPI.class);

            if (syvaDorAPI != null) {
                syvaDorAPI.getSelectProduct(ProductsDetails.toString(), new Callback<SelectProduct>() {
                    @Override
                    public void success(SelectProduct selectProduct, Response response) {
                        // isLoading is cleared before the result is handled, so the next scroll to
                        // the bottom can load again.
                        isLoading = false;
                        onSuccess(selectProduct);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        error.printStackTrace();
                        isLoading = false;
                        // Transport or HTTP errors show a generic message that offers a retry.
                        onFailWithRetry(getString(R.string.oops_something_wrong));
                    }
                });
            }
        }
    }

    void onFailWithRetry(String errorMsg) {
        // Hides the footer spinner that loadMoreProducts showed. Then, if products are already
        // shown, a snackbar with try-again is used; otherwise the full-screen loader with a retry
        // button is shown.
        mAdapter.showFooter(false);
        // Undoes the increment made in loadMoreProducts, so the next attempt asks for the same page
        // again. For example, a failed page 3 sets this back to 2, and the next scroll or retry
        // requests 3.
        if (pageNumber > 1) {
            pageNumber = pageNumber - 1;
        }
        if (mProductsArrayList != null && mProductsArrayList.size() > 0) {
            mCustomLoadingProgressBar.setVisibility(View.GONE);
            Utils.showSnackBar(mContext, mCoordinatorLayout, errorMsg, this);
        } else {
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showErrorMessageAndRetry(errorMsg);
        }
    }

    /**
     * Handles the response by its code. A 200 carries data, a 201 is an error that offers a retry,
     * a 206 ends the session and opens sign-in, and any other code shows a retryable error only if
     * a message is present.
     */
    public void onSuccess(SelectProduct selectProductResponse) {
        mAdapter.showFooter(false);
        if (selectProductResponse != null) {

            int spacingInPixels = (int) getResources().getDimension(R.dimen.padding_4dp);
            if (selectProductResponse.code.intValue() == 200) {
                if (selectProductResponse.productList.size() > 0) {
                    // Keeps the latest non-empty response, which gates the filter menu action.
                    mSelectProductResponse = selectProductResponse;
                    if (mProductsArrayList != null && mProductsArrayList.size() > 0) {
                        mProductsArrayList.addAll(selectProductResponse.productList);
                    } else {
                        mProductsArrayList.clear();
                        mProductsArrayList.addAll(selectProductResponse.productList);
                    }
                    // A page of 7 items sets isLoadMore to false and paging stops. A page of
                    // exactly 10 allows one more request, even if that turns out to be the end.
                    if (selectProductResponse.productList.size() < 10) {
                        isLoadMore = false;
                    } else {
                        isLoadMore = true;
                    }
                    // Also reveals the coordinator layout, which getProductsList hides when the
                    // first load happens offline.
                    mCustomLoadingProgressBar.setVisibility(View.GONE);
                    mCoordinatorLayout.setVisibility(View.VISIBLE);
                } else {
                    // A 200 with an empty list goes through onFail rather than onFailWithRetry, so
                    // no retry button is offered and pageNumber still drops by one. It is the end
                    // of the list, so paging stops.
                    isLoadMore = false;
                    onFail(getString(R.string.no_data_found));
                }
            } else if (selectProductResponse.code.intValue() == 201) {
                if (selectProductResponse.message != null && selectProductResponse.message.length() > 0) {
                    onFailWithRetry(selectProductResponse.message);
                } else {
                    onFailWithRetry(getString(R.string.oops_something_wrong));
                }
            } else if (selectProductResponse.code.intValue() == 206) {
                if (selectProductResponse.message != null && selectProductResponse.message.length() > 0) {
                    Utils.showToastMessage(mContext, selectProductResponse.message);
                } else {
                    Utils.showToastMessage(mContext, getString(R.string.session_expired));
                }
                // The toast is shown first, then sign-in is opened, and this screen's data is left
                // as it was.
                goToSignInScreen();
            } else {
                // With no message, neither failure handler runs, so pageNumber keeps the value
                // loadMoreProducts gave it.
                if (selectProductResponse.message != null && selectProductResponse.message.length() > 0) {
                    onFailWithRetry(selectProductResponse.message);
                }
                mAdapter.showFooter(false);
            }
            // The grid is refreshed after every coded response, including the error branches.
            mAdapter.notifyDataSetChanged();
        } else {
            // A null body is handled like an empty list, through onFail without a retry action.
            onFail(getString(R.string.no_data_found));
        }
    }

    /**
     * This path shows a plain message without a retry action. Like onFailWithRetry, it rolls
     * pageNumber back by one, but not below 1.
     */
    void onFail(String errorMsg) {
        if (pageNumber > 1) {
            pageNumber = pageNumber - 1;
        }
        // Unlike onFailWithRetry, this snackbar gets no try-again listener, and the footer is left
        // as the caller set it.
        if (mProductsArrayList != null && mProductsArrayList.size() > 0) {
            mCustomLoadingProgressBar.setVisibility(View.GONE);
            Utils.showSnackBar(mContext, mCoordinatorLayout, errorMsg);
        } else {
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showMessage(errorMsg);
        }
    }

    /**
     * Anchors a tooltip below the given view that closes when the user touches outside it. A null
     * view shows nothing.
     */
    public void showToolTip(View tipView) {


        if (tipView != null) {
            TooltipManager.getInstance().create(this, 100).anchor(tipView, TooltipManager.Gravity.BOTTOM)
                    .closePolicy(TooltipManager.ClosePolicy.TouchOutside, Constants.TOOLTIP_DELAY).activateDelay(Constants.TOOLTIP_ACTIVATE_DELAY)
                    .text(getString(R.string.demo_tooltip))
                    .withStyleId(R.style.ToolTipLayoutDefaultStyle).show();

        }
    }

    /**
     * finishAffinity closes this screen and the activities below it in the task, so Back from the
     * dashboard does not return here.
     */
    public void goToHomeScreen(){
        Intent i = new Intent(this, DashBoardActivity.class);
        startActivity(i);
        finishAffinity();
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }


    /**
     * Same as goToHomeScreen, but with an ISCART flag in the extras for the dashboard.
     */
    public void goToCartScreen(){
        Intent i = new Intent(this, DashBoardActivity.class);
        Bundle b = new Bundle();
        b.putBoolean("ISCART", true);
        i.putExtras(b);
        startActivity(i);
        finishAffinity();
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }


    /**
     * Same dashboard launch, flagged with ISACCOUNT.
     */
    public void goToAccountSettingsScreen(){
        Intent i = new Intent(this, DashBoardActivity.class);
        Bundle b = new Bundle();
        b.putBoolean("ISACCOUNT", true);
        i.putExtras(b);
        startActivity(i);
        finishAffinity();
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }


    /**
     * Same dashboard launch, flagged with ISSEARCH. It is reached from the floating search button.
     */
    public void goToSearchScreen(){
        Intent i = new Intent(this, DashBoardActivity.class);
        Bundle b = new Bundle();
        b.putBoolean("ISSEARCH", true);
        i.putExtras(b);
        startActivity(i);
        finishAffinity();
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    /**
     * Opened on top without finishing this screen, so Back returns to the grid with its loaded
     * pages and scroll position.
     */
    public void goToProductDetailScreen(int productID) {
        Intent i = new Intent(SelectProductActivity.this, ProductDetailsActivity.class);
        i.putExtra("productID", productID);
        startActivity(i);
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);

    }

    /**
     * Sends zero for both price bounds whatever filter is active, and opens only after a
     * successful response has been stored.
     */
    public void goToSortScreen(SelectProduct mSearchProducts) {
        if(mSearchProducts != null) {
            Intent i = new Intent(mContext, SortandFilterActivity.class);
            Bundle b = new Bundle();
            b.putDouble("MAXPRICE", 0.0);
            b.putDouble("MINPRICE", 0.0);
            i.putExtras(b);
            // The chosen options come back to onActivityResult under FITER_RANGE_RC.
            startActivityForResult(i, FITER_RANGE_RC);
            overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
        }
    }

    /**
     * Empties the list so that onSuccess treats the next response as a fresh first page. It also
     * resets pageNumber to 1 and shows the loading message while the request runs.
     */
    private void filterProductList(int max, int min) {

        if(mProductsArrayList != null) {
            mProductsArrayList.clear();
            mMaxPrice = max;
            mMinPrice = min;
            mCustomLoadingProgressBar.showProgressBarWithMessage(getString(R.string.loading));
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            pageNumber = 1;
            getProductsList();
        }
        else {
            mMaxPrice = 0;
            mMinPrice = 0;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the result code and the request code must match, so a cancelled filter screen
        // leaves the current list and options unchanged.
        if(resultCode == RESULT_OK && requestCode == FITER_RANGE_RC){

            if(data != null) {
                Bundle b = data.getExtras();
                if(b != null) {
                    // Bundle.getInt returns 0 for a missing key, so an absent PRICE, ALPHABET, MAX
                    // or MIN is sent as 0.
                    mPrice = b.getInt("PRICE");
                    mAlphabet = b.getInt("ALPHABET");
                    filterProductList(b.getInt("MAX"),b.getInt("MIN"));
                }

            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Plays the reverse of the fly-in animation used when screens open.
        overridePendingTransition(R.anim.scale_in, R.anim.fly_out);
    }


    /**
     * Support and order history open on top of this screen without finishAffinity, so Back returns
     * here.
     */
    public void goToSupportScreen(){
        Intent i = new Intent(this, SupportActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    public void goToOrderHistoryScreen(){
        Intent i = new Intent(this, OrderHistoryActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }


}
