/*
 * Searches products on the server and shows them in a two-column grid that loads more pages as the
 * user scrolls to the bottom. onCreateView sets up the views, scroll paging and retry handling,
 * then requests page one: getProductsList checks the network and shows the loader,
 * getProductsService builds the JSON request and sends it through Retrofit, and onSuccess, onFail
 * or onFailWithRetry update the list and loader. The scroll listener, the delayed load-more task
 * and the callbacks share pageNumber, isLoading, isLoadMore and mProductsArrayList. A new search
 * text, or a price range returned from the sort screen, clears the list and starts again at page
 * one.
 */
package com.syvador.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.syvador.android.activity.ProductDetailsActivity;
import com.syvador.android.activity.SortandFilterActivity;
import com.syvador.android.adapter.SearchGridAdapter;
import com.syvador.android.helper.Constants;
import com.syvador.android.helper.Preferences;
import com.syvador.android.helper.Utils;
import com.syvador.android.interfaces.OnRetryButtonClickListener;
import com.syvador.android.interfaces.OnTryAgainButtonClickListener;
import com.syvador.android.model.ProductList;
import com.syvador.android.model.SearchProducts;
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
 * @Purpose : SearchFragment is displaying grid view with products list for searching products.
 * **/

public class SearchFragment extends Fragment implements OnRetryButtonClickListener, OnTryAgainButtonClickListener {

    /**
     * Host activity, cast in initViews. onSuccess stores the latest good response on it, and a 206
     * reply calls its goToSignInScreen.
     */
    DashBoardActivity mInstance;
    View rootView;
    RecyclerView mSearchRecyclerView;
    CoordinatorLayout mCoordinatorLayout;
    SearchGridAdapter mAdapter;
    /**
     * One-based page sent as pageNumber. loadMoreProducts raises it, the failure handlers step it
     * back, and search and filter reset it to 1.
     */
    int pageNumber = 1;
    CustomLoadingProgressBar mCustomLoadingProgressBar;
    SyvaDorAPI syvaDorAPI;
    /**
     * Products from every page loaded so far. Whether it is empty decides between a snackbar over
     * the grid and a full-screen loader message.
     */
    public ArrayList<ProductList> mProductsArrayList = new ArrayList<>();
    /**
     * Set true only when the last page came back full, with 10 items, so the scroll listener asks
     * for another page.
     */
    public boolean isLoadMore = false;
    /**
     * Blocks overlapping requests. getProductsService does nothing while it is true, and it is
     * cleared in both Retrofit callbacks.
     */
    public boolean isLoading = false;
    Context mContext;
    /**
     * Signed-in user read from preferences. While it is null, getProductsService sends no request.
     */
    User mUser;
    String mSearchText = "";
    /**
     * Price and order values sent in sortingOptions. They keep these defaults until the sort
     * screen returns new ones in onActivityResult.
     */
    int mMaxPrice = -1;
    int mMinPrice = 0;
    int mPrice = -1;
    int mAlphabet = 1;
    /**
     * Request code for the sort screen, matched in onActivityResult.
     */
    static final int FITER_RANGE_RC = 123;

    /**
     * Purpose : create instance of SearchFragment
     */
    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        // The arguments bundle is empty, because the fragment reads nothing from it.
        fragment.setArguments(args);
        return fragment;
    }

    public SearchFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: initViews finds the recycler view and loader that initClickListeners
        // and getProductsList then use.
        rootView = inflater.inflate(R.layout.fragment_dashboard_search, container, false);
        initViews();
        initClickListeners();
        getProductsList();
        return rootView;
    }

    /**
     * Initialize all views
     */
    void initViews() {
        mContext = getActivity();
        // Any exception while reading the stored user is swallowed, which leaves mUser null, so no
        // request is ever sent.
        Preferences preferences = new Preferences(mContext, mContext.getPackageName());
        try {
            mUser = preferences.getValueFromPreference("USER", mUser);
        } catch (Exception e) {

        }
        // Throws ClassCastException if the fragment is hosted by any other activity.
        mInstance = (DashBoardActivity) getActivity();
        mCoordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout_id);
        mCustomLoadingProgressBar = (CustomLoadingProgressBar) rootView.findViewById(R.id
                .custom_loader_id);
        mSearchRecyclerView = (RecyclerView) rootView.findViewById(R.id.search_list_recycler_view);
        final GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 2);
        mSearchRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new SearchGridAdapter(getActivity(), this);
        // View type 0 takes one of the two columns and type 1 spans both. Any other type gets -1.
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
        mSearchRecyclerView.setAdapter(mAdapter);

    }

    /**
     * Initialize all click listeners
     */
    public void initClickListeners() {

        mSearchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list can't scroll further down. Because
                // onScrolled fires repeatedly at the bottom, the isLoading check keeps this to one
                // load at a time.
                if (!recyclerView.canScrollVertically(1)) {
                    if (!isLoading)
                        loadMoreProducts();
                }
            }
        });

        mCustomLoadingProgressBar.setOnRetryButtonClickListener(this);
    }

    /**
     * Purpose : Go to Sort screen with Intent
     */
    public void goToSortScreen(SearchProducts mSearchProducts) {
        // Without a response to read the price range from, nothing is opened.
        if (mSearchProducts != null) {
            Intent intent = new Intent(getActivity(), SortandFilterActivity.class);
            Bundle b = new Bundle();
            // The server sends prices as strings, so they are turned into doubles for the sort
            // screen. Its result returns through onActivityResult with FITER_RANGE_RC.
            b.putDouble("MAXPRICE", Utils.convertStringToDouble(mSearchProducts.maxPrice));
            b.putDouble("MINPRICE", Utils.convertStringToDouble(mSearchProducts.minPrice));
            intent.putExtras(b);
            startActivityForResult(intent, FITER_RANGE_RC);
            // Replaces the default transition for the activity just started.
            getActivity().overridePendingTransition(R.anim.fly_in, R.anim.scale_out);

        }
    }

    /**
     * Purpose : It is showing ToolTip
     */
    public void showToolTip(View v) {
        // A null anchor shows no tooltip.
        if (v != null) {
            TooltipManager.getInstance()
                    .create(getActivity(), 100)
                    .anchor(v, TooltipManager.Gravity.BOTTOM)
                    .closePolicy(TooltipManager.ClosePolicy.TouchOutside, Constants.TOOLTIP_DELAY)
                    .activateDelay(Constants.TOOLTIP_ACTIVATE_DELAY)
                    .text(getString(R.string.demo_tooltip))
                    .withStyleId(R.style.ToolTipLayoutDefaultStyle)
                    .show();
        }
    }

    /**
     * Purpose : get Products list service
     */
    void getProductsList() {
        if (Utils.hasNetworkConnection(mContext)) {
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showProgressBarWithMessage(getString(R.string.loading));
            getProductsService();
        } else {
            // When products are already on screen, being offline only shows a snackbar and hides
            // the loader, so the grid stays visible.
            if (mProductsArrayList != null && mProductsArrayList.size() > 0) {
                Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string
                        .please_connect_to_the_internet_and_try_again), this);
                mCustomLoadingProgressBar.setVisibility(View.GONE);
            } else {
                mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
                mCustomLoadingProgressBar.showNoInternet();
            }

        }

    }

    /**
     * Purpose : Make a getProductsService service calling using retrofit
     */
    void getProductsService() {
        // Skipped while a request is in flight or no user is stored. In that case the loader shown
        // by getProductsList is left as it is.
        if (!isLoading && mProductsArrayList != null && mUser != null) {
            isLoading = true;
            JSONObject SearchProductsDetails = new JSONObject();
            // The sort values go into a nested object, added below under sortingOptions.
            JSONObject SortingOptionsDetails = new JSONObject();
            try {
                SortingOptionsDetails.put("method", "getProductsListing");
                SortingOptionsDetails.put("popularity", 0);
                SortingOptionsDetails.put("criticScore", 0);
                SortingOptionsDetails.put("fanScore", 0);
                SortingOptionsDetails.put("maxPrice", mMaxPrice);
                SortingOptionsDetails.put("minPrice", mMinPrice);
                SortingOptionsDetails.put("price", mPrice);
                SortingOptionsDetails.put("alphabetical", mAlphabet);

                SearchProductsDetails.put("method", "getProductsListing");
                SearchProductsDetails.put("userID", mUser.userID);
                SearchProductsDetails.put("key", mUser.key);
                SearchProductsDetails.put("typeKey", "");
                SearchProductsDetails.put("subTypeKey", "");
                SearchProductsDetails.put("subTypeValue", "");
                SearchProductsDetails.put("storeID", mUser.fkHomestoreID);
                SearchProductsDetails.put("searchText", mSearchText);
                SearchProductsDetails.put("deviceType", "Android");
                SearchProductsDetails.put("appVersion", "2.1");
                // pageSize 10 must match the full-page check in onSuccess, which decides whether
                // more pages exist.
                SearchProductsDetails.put("pageNumber", pageNumber);
                SearchProductsDetails.put("pageSize", 10);
                SearchProductsDetails.put("deviceId", Utils.getDeviceId(mContext));
                SearchProductsDetails.put("sortingOptions", SortingOptionsDetails);
            } catch (JSONException e) {
                // A JSON error is only printed, and the request still goes out with whatever
                // fields were already set.
                e.printStackTrace();
            }

            if (getActivity() != null) {
                // The API is created from the application's rest adapter on every call. If the
                // activity is gone, an API created earlier is reused, and if there is none, no
                // request is made.
                syvaDorAPI = ((SyvaDorApplication) getActivity().getApplication())
                        .restAdapter.create(SyvaDorAPI.class);
            }
            if (syvaDorAPI != null)
                syvaDorAPI.getSearchProducts(SearchProductsDetails.toString(), new Callback<SearchProducts>
                        () {
                    @Override
                    public void success(SearchProducts searchProductsResponse, Response response) {
                        // Cleared before the isAdded check so that a reply arriving after detach
                        // doesn't leave loading blocked.
                        isLoading = false;
                        // As on failure, a reply is only shown while the fragment is still added,
                        // since the empty and error cases call getString.
                        if (isAdded())
                            onSuccess(searchProductsResponse);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        error.printStackTrace();
                        isLoading = false;
                        if (isAdded()) {
                            onFailWithRetry(getString(R.string.oops_something_wrong));
                        }
                    }
                });
        }
    }

    /**
     * Purpose : handle response of getProductsService service calling
     *
     * @param searchProductsResponse
     */
    public void onSuccess(SearchProducts searchProductsResponse) {

        // The paging footer is hidden whatever the outcome.
        mAdapter.showFooter(false);
        if (searchProductsResponse != null) {
            // The response code arrives as a string. 200 means products, 201 means none available,
            // 206 means the session ended, and any other code is treated as an error.
            if (Utils.convertStringToInt(searchProductsResponse.code) == 200) {
                if (searchProductsResponse.productList
                        .size() > 0) {// Success
                    // response,
                    // success case
                    mInstance.mSearchProductsResponse = searchProductsResponse;
                    // Both branches end with this page appended to the list. The clear only
                    // applies when starting from an empty list.
                    if (mProductsArrayList != null && mProductsArrayList.size() > 0) {
                        mProductsArrayList.addAll(searchProductsResponse.productList);
                    } else {
                        mProductsArrayList.clear();
                        mProductsArrayList.addAll(searchProductsResponse.productList);
                    }

                    // For example, 10 items keep paging on, while 7 items mark the last page.
                    if (searchProductsResponse.productList.size() < 10) {
                        isLoadMore = false;
                    } else {
                        isLoadMore = true;
                    }
                    mCustomLoadingProgressBar.setVisibility(View.GONE);
                    mCoordinatorLayout.setVisibility(View.VISIBLE);
                } else {// fail
                    // response: the end of the list, so paging stops
                    isLoadMore = false;
                    onFail(getString(R.string.no_data_found));
                }

            } else if (Utils.convertStringToInt(searchProductsResponse.code) == 201) {
                // With no products available, paging stops and the server's message is shown if it
                // sent one.
                isLoadMore = false;
                if (searchProductsResponse.message != null && searchProductsResponse
                        .message.length() > 0) {
                    onFail(searchProductsResponse.message);
                } else {
                    onFail(getString(R.string.no_product_available_here));
                }
            } else if (Utils.convertStringToInt(searchProductsResponse.code) == 206) {

                if (searchProductsResponse.message != null && searchProductsResponse
                        .message.length() > 0) {
                    // A 206 shows a toast and returns to sign-in instead of showing an error in
                    // the grid.
                    Utils.showToastMessage(mContext, searchProductsResponse.message);
                } else {
                    Utils.showToastMessage(mContext, getString(R.string.session_expired));
                }
                if (mInstance != null)
                    mInstance.goToSignInScreen();

            } else {
                if (searchProductsResponse.message != null && searchProductsResponse
                        .message.length() > 0) {
                    onFail(searchProductsResponse.message);
                } else {
                    onFail(getString(R.string.oops_something_wrong));
                }
            }
            // Refreshes the grid after every coded reply, including error replies.
            mAdapter.notifyDataSetChanged();
        } else {
            // A null body is reported as no data found, without refreshing the adapter.
            onFail(getString(R.string.no_data_found));
        }

    }

    /**
     * Purpose : handle fail response of getProductsService service calling
     *
     * @param errorMsg
     */
    public void onFailWithRetry(String errorMsg) {
        // The adapter check lets this run even if the views were never set up.
        if (mAdapter != null) {
            mAdapter.showFooter(false);
        }

        // loadMoreProducts increments pageNumber before the request, so a failed page is rolled back
        // and retrying asks for the same page. For example, page 3 fails, goes back to 2, and the
        // next scroll requests 3 again. The value never drops below 1.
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
     * Purpose : onAutoSuggestionFail callback when autoSuggestion is fail
     *
     * @param errorMsg = error message
     */

    public void onAutoSuggestionFail(String errorMsg) {
        // Shows a long snackbar with no retry handler attached.
        Utils.showLongSnackBar(mContext, mCoordinatorLayout, errorMsg);
    }

    /**
     * Purpose : handle fail response of getProductsService service calling
     *
     * @param errorMsg
     */
    void onFail(String errorMsg) {
        // Steps the page back the same way as onFailWithRetry, but an empty list gets a plain
        // message from showMessage instead of the retry view.
        if (pageNumber > 1) {
            pageNumber = pageNumber - 1;
        }
        if (mAdapter != null) {
            mAdapter.showFooter(false);
        }
        if (mProductsArrayList != null && mProductsArrayList.size() > 0) {
            mCustomLoadingProgressBar.setVisibility(View.GONE);
            Utils.showSnackBar(mContext, mCoordinatorLayout, errorMsg, this);
        } else {
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showMessage(errorMsg);
        }
    }

    /**
     * Purpose : Load More products
     */
    public void loadMoreProducts() {
        if (Utils.hasNetworkConnection(mContext)) {
            // Paging only continues when the last page was full.
            if (mProductsArrayList != null && isLoadMore) {
                // An empty list starts again at page 1. Otherwise the next page is requested, so
                // after page 2 this asks for 3.
                if (mProductsArrayList.size() > 0)
                    pageNumber++;
                else
                    pageNumber = 1;

                mAdapter.showFooter(true);
                // Set during the one-second delay so further scroll events don't queue more loads.
                // The task clears it first because getProductsService refuses to run while it is
                // true, and that method then sets it again itself.
                isLoading = true;
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isLoading = false;
                        getProductsService();
                    }
                }, 1000);
            } else {
                // No more pages, so the footer is removed.
                mAdapter.showFooter(false);
            }
        } else {
            // Offline handling here is the same as in getProductsList.
            if (mProductsArrayList != null && mProductsArrayList.size() > 0) {
                Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string
                        .please_connect_to_the_internet_and_try_again), this);
                mCustomLoadingProgressBar.setVisibility(View.GONE);
            } else {
                mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
                mCustomLoadingProgressBar.showNoInternet();

            }
        }
    }

    /**
     * OnTryAgainButtonClickListener callback when try again button is click
     */
    @Override
    public void onTryAgainButtonClick(View v) {
        // The try-again action continues paging from the current page.
        loadMoreProducts();
    }

    /**
     * OnRetryButtonClickListener callback when retry button is click
     */
    @Override
    public void onRetryButtonClick(View v) {
        // The retry action repeats the request for the current page through getProductsList, with
        // its network check.
        getProductsList();
    }

    /**
     * Purpose : searchProductList method call based on search text
     */
    public void searchProductList(String productName) {
        // A null name only clears the stored text and reloads nothing.
        if (productName != null && mProductsArrayList != null) {
            mSearchText = productName;
            // The old results are dropped and paging restarts, so the new query begins at page 1.
            mProductsArrayList.clear();
            pageNumber = 1;
            getProductsList();
        } else {
            mSearchText = "";
        }

    }


    /**
     * Purpose : filterProductList method for filtering products list
     */
    private void filterProductList(int max, int min) {
        if (mProductsArrayList != null) {
            mProductsArrayList.clear();
            pageNumber = 1;
            // The max and min from the sort screen replace the defaults and are sent in
            // sortingOptions from now on.
            mMaxPrice = max;mMinPrice = min;
            getProductsList();
        } else {
            // When the list is null, the range is set to 0 and no request is made.
            mMaxPrice = 0;
            mMinPrice = 0;
        }
    }


    /**
     * @Purpose : onActivityResult get result data from all started activities
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply with the sort screen's request code is handled, and every other
        // result is ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case FITER_RANGE_RC:
                        if(data!=null){
                            Bundle b = data.getExtras();
                            if(b!=null) {
                                // Bundle.getInt returns 0 for a missing key, so an absent value
                                // becomes 0 in the next request.
                                mPrice = b.getInt("PRICE");
                                mAlphabet = b.getInt("ALPHABET");
                                filterProductList(b.getInt("MAX"), b.getInt("MIN"));
                            }

                        }
                        break;
                }
                break;
        }
    }

    /**
     *
     * Purpose : Goto product detail screen for the clicked product
     * @param pos -- position of product in grid
     */
    public void goToProductDetailScreen(int pos) {
        try {
            // With a single product in the list, item 0 opens whatever position was passed.
            if(mProductsArrayList.size() == 1){
                pos = 0;
            }
            // A negative position opens nothing, and an index outside the list is caught below
            // without any effect.
            if (pos > -1) {
                ProductList product = mProductsArrayList.get(pos);
                if (product != null) {
                    int productID = 0;
                    // The ID string is converted to an int and passed to the detail screen as
                    // productID.
                    productID = Utils.convertStringToInt(product.pkProductID);
                    Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                    intent.putExtra("productID", productID);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
                }
            }
        } catch (ArrayIndexOutOfBoundsException ex) {

        } catch (IndexOutOfBoundsException e) {

        } catch (Exception e) {

        }
    }


}
