package com.syvador.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syvador.android.SyvaDorApplication;
import com.syvador.android.R;
import com.syvador.android.adapter.OrderHistoryAdapter;
import com.syvador.android.helper.Preferences;
import com.syvador.android.helper.Utils;
import com.syvador.android.interfaces.OnRetryButtonClickListener;
import com.syvador.android.interfaces.OnTryAgainButtonClickListener;
import com.syvador.android.model.MyOrder;
import com.syvador.android.model.OrderHistory;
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
 * Lists the user's past orders for their home store, ten per page. The next page loads when the
 * list is scrolled to its end.
 */
public class OrderHistoryActivity extends BaseActivity implements OnTryAgainButtonClickListener,OnRetryButtonClickListener {
    Context mContext;
    Preferences preferences;
    User mUser;

    /**
     * 1-based page index sent as "pageNumber". It is raised by one before each follow-up request
     * and lowered again when that request fails, so a try-again asks for the same page.
     */
    int pageNumber = 1;
    CoordinatorLayout mCoordinatorLayout;
    SyvaDorAPI syvaDorAPI;
    CustomLoadingProgressBar mCustomLoadingProgressBar;
    RecyclerView mOrdersRecyclerView;
    OrderHistoryAdapter mAdapter;
    public ArrayList<MyOrder> mOrderHistoryList = new ArrayList<>();
    public String mStoreName = "";
    /**
     * Set when a page request is sent and cleared when its answer or failure arrives.
     */
    boolean isProcess = false;
    /**
     * Cleared when a page holds fewer orders than the page size of 10, or a follow-up page comes
     * back empty.
     */
    boolean isLoadMore = true;
    /**
     * True when opened from OrderDetailsActivity's toolbar arrow; back then goes to the dashboard
     * instead of the previous screen.
     */
    boolean isOrderDetails = false;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_review_order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_order);
        initToolbar();
        setToolBarTitle(getString(R.string.order_history));
        setToolBarTitleColor(Color.WHITE);
        setToolBarIcon(R.drawable.back);
        initViews();
        initClickListeners();

        setScreenName("Android-Order History");
        getOrderHistory();
    }


    /*
    *
    * This initViews() method is used to found id for
    * all views and initialise the views..!!
    *
    * */
    void initViews() {
        preferences = new Preferences(this, this.getPackageName());
        if (preferences!=null) {
            this.mUser = this.preferences.getValueFromPreference("USER", this.mUser);
        }

        // getExtras returns null when the intent carries no extras.
        Bundle b = getIntent().getExtras();
        if (b!=null) {
            isOrderDetails = b.getBoolean("isOrderDetails");
        }
        mContext=this;
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout_id);
        mCustomLoadingProgressBar=(CustomLoadingProgressBar) findViewById(R.id.custom_loader_id);
        mOrdersRecyclerView = (RecyclerView) findViewById(R.id.search_list_recycler_view);
        mOrdersRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new OrderHistoryAdapter(mContext,this);
        mOrdersRecyclerView.setAdapter(mAdapter);

        mCustomLoadingProgressBar.setVisibility(View.GONE);
    }

    /*
    *
    * This initClickListeners() method is used to set
    * the click and scroll listeners for the views..!!
    *
    * */
    public void initClickListeners() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });

        mCustomLoadingProgressBar.setOnRetryButtonClickListener(this);

        mOrdersRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // canScrollVertically(1) is false once the list cannot move further down.
                // onScrolled fires repeatedly there, so the isProcess and isLoadMore checks in
                // getMoreOrderHistory keep it to one request at a time.
                if (!recyclerView.canScrollVertically(1)) {
                    getMoreOrderHistory();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen first. The dashboard is then started and
        // finishAffinity clears the screens below.
        super.onBackPressed();
        if(!isOrderDetails) {
            overridePendingTransition(R.anim.scale_in, R.anim.fly_out);
        }else{
            goToDashBoardScreen();
        }
    }

    //Go to Dashboard Screen
    public void goToDashBoardScreen(){
        Intent intent=new Intent(OrderHistoryActivity.this, DashBoardActivity.class);
        startActivity(intent);
        finishAffinity();
    }

    //Go to Order Details  Screen
    public void goToOrderDetails(int pos){
      // Any failure here, such as a position outside the list or no stored user, is caught and the
      // tap does nothing.
      try {
          if (mOrderHistoryList.get(pos) != null) {
              MyOrder myOrder = mOrderHistoryList.get(pos);
              Intent intent = new Intent(this, OrderDetailsActivity.class);
              intent.putExtra("orderID", myOrder.orderUniqueID);
              // The same home store ID the list was requested with.
              intent.putExtra("storeId", mUser.fkHomestoreID);
              intent.putExtra("screen", "orderHistory");
              startActivity(intent);
              overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
          }
      }catch (ArrayIndexOutOfBoundsException e){


      }catch (Exception e){



      }
    }

    /*
    * Calling get Order list API for User
    *
    * */
    public void getOrderHistory(){

        if(Utils.hasNetworkConnection(mContext)){
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showProgressBarWithMessage(getString(R.string.loading));
            getOrderHistoryTask();
        }else{
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showNoInternet();
        }
    }

    /*
* Calling get Order list task
*
* */
    public void getOrderHistoryTask() {

        // Without a stored user no request is sent and the loader keeps its loading message.
        if (mUser != null) {
            isProcess = true;
            JSONObject OrderHistory = new JSONObject();
            try {
                OrderHistory.put("method", "getMyOrdersList");
                OrderHistory.put("userID", mUser.userID);
                OrderHistory.put("storeID", mUser.fkHomestoreID);
                OrderHistory.put("pageNumber", pageNumber);
                // Must match the 10 that setOrderHistory compares against to decide whether more
                // pages exist.
                OrderHistory.put("pageSize", 10);
                OrderHistory.put("key", mUser.key);
                OrderHistory.put("deviceType","Android");
                OrderHistory.put("appVersion","2.1");
                OrderHistory.put("deviceId",Utils.getDeviceId(mContext));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            syvaDorAPI = ((SyvaDorApplication) getApplication()).restAdapter.create(SyvaDorAPI.class);
            if (syvaDorAPI != null) {
                syvaDorAPI.getMyOrdersList(OrderHistory.toString(), new Callback<OrderHistory>() {
                    @Override
                    public void success(OrderHistory getOrderHistory, Response response) {
                        OrderHistoryActivity.this.onSuccess(getOrderHistory);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        OrderHistoryActivity.this.onFail(getString(R.string.oops_something_wrong));
                    }
                });
            }
        }
    }

        /*
   *
   * This onSuccess() method is callback method to result API response.
   * and get stored all data into its respective holder.
   *
   * */

    public void onSuccess(OrderHistory getOrderHistory) {
        isProcess = false;
        if (getOrderHistory != null) {
            // Only the 200 branch checks code for null; the other branches pass it straight to
            // convertStringToInt.
            if (getOrderHistory.code != null && Utils.convertStringToInt(getOrderHistory.code) == 200) {
                setOrderHistory(getOrderHistory);
            } else if (Utils.convertStringToInt(getOrderHistory.code) == 206) {
                //Session expired..
                if (getOrderHistory.message != null && getOrderHistory.message.length() > 0) {
                    Utils.showToastMessage(mContext, getOrderHistory.message);
                } else {
                    Utils.showToastMessage(mContext, getString(R.string.session_expired));
                }

                //Go to Signin Screen
                goToSignInScreen();
            } else if (mOrderHistoryList.size() > 0) {
                // A refused follow-up page: the try-again asks for the same page.
                pageNumber--;
                mAdapter.showFooter(false);
                if (getOrderHistory.message != null && getOrderHistory.message.length() > 0) {
                    Utils.showSnackBar(mContext, mCoordinatorLayout, getOrderHistory.message, this);
                } else {
                    Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
                }
            } else {
                mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
                if (getOrderHistory.message != null && getOrderHistory.message.length() > 0) {
                    mCustomLoadingProgressBar.showMessage(getOrderHistory.message);
                } else {
                    mCustomLoadingProgressBar.showMessage(getString(R.string.oops_something_wrong));
                }
            }
        } else {// getOrderHistory is null
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showMessage(getString(R.string.no_data_found));
        }
    }

    /*
    * This onFail() method is used whenever API loading is fails
    *
    * */
    public void onFail(String msg) {
        isProcess = false;
        if (pageNumber > 1) {
            pageNumber--;
        }
        mAdapter.showFooter(false);
        // msg is shown only when nothing is listed. Once the list has orders, the generic message
        // is used instead.
        if(mOrderHistoryList != null) {
            if (mOrderHistoryList.size() <= 0) {
                mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
                if (msg != null && msg.length() > 0) {
                    mCustomLoadingProgressBar.showMessage(msg);
                } else {
                    mCustomLoadingProgressBar.showMessage(getString(R.string.no_data_found));
                }
            } else {
                Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
            }
        }
    }


    /*
* This setOrderHistory() method is used to set orders data
* and display it to the User
*
* */

    private void setOrderHistory(OrderHistory getOrderHistory) {
        mCustomLoadingProgressBar.setVisibility(View.GONE);

        //Store Name
        if(getOrderHistory.storeName != null && getOrderHistory.storeName.length() >0){
            mStoreName = getOrderHistory.storeName;
        }
        if (getOrderHistory.myOrders != null && getOrderHistory.myOrders.size() > 0) {
            // Example: a first page of 10 keeps loading on, so scrolling asks for page 2. If page
            // 2 has 4 orders, isLoadMore turns false and page 3 is never requested. When the last
            // page has exactly 10, one more request follows, comes back empty and ends the paging.
            if (getOrderHistory.myOrders.size() < 10) {
                isLoadMore = false;
            }else{
                isLoadMore = true;
            }

            if (mOrderHistoryList != null) {
                if (mOrderHistoryList.size() <= 0) {
                    mOrderHistoryList.clear();
                    mOrderHistoryList.addAll(getOrderHistory.myOrders);
                } else {
                    mOrderHistoryList.addAll(getOrderHistory.myOrders);
                }
            }
        } else if (mOrderHistoryList.size() > 0) {
            // An empty follow-up page: the page before was the last one.
            isLoadMore = false;
        } else {
            // An empty first page goes through onFail, which shows the reply's message.
            onFail(getOrderHistory.message);
        }
        // Hides the footer loader shown by getMoreOrderHistory, on both the filled and the empty
        // page paths.
        mAdapter.showFooter(false);
        isProcess  = false;
    }

    @Override
    public void onRetryButtonClick(View v) {
        // Overlay retry calls getOrderHistory with the current pageNumber, which is not reset to
        // 1.
        getOrderHistory();
    }

    @Override
    public void onTryAgainButtonClick(View v) {
        // Retry from the snackbar asks for the next page, not the first.
        getMoreOrderHistory();
    }

    public void getMoreOrderHistory() {

        // Clear any earlier error snackbar before trying again.
        Utils.hideSnackBar();
        if (Utils.hasNetworkConnection(mContext)) {
            if (!isProcess && isLoadMore) {
                pageNumber++;
                mAdapter.showFooter(true);
                getOrderHistoryTask();
            }
        } else {
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.please_connect_to_the_internet_and_try_again) ,this);
        }
    }
}
