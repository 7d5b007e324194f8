/*
 * Shows one past order fetched from the server and lets the user reorder it. onCreate reads the
 * "orderID" and "storeId" extras, builds the views and calls getOrderDetails, which checks the
 * network and hands off to getOrderDetailsTask. Its reply goes to onSuccess or onFail, and a 200
 * reply reaches setOrderDetails, which fills the two public fields and refreshes the adapter.
 * Reordering runs showReOrderDialog, makeReOrder, makeReOrderTask and then onReorderSuccess or
 * onReorderFail, with a non-cancelable ProgressDialog shown and dismissed around the request. The
 * loader's retry reruns the fetch, and the snackbar's try-again reruns the reorder.
 */
package com.syvador.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syvador.android.SyvaDorApplication;
import com.syvador.android.R;
import com.syvador.android.adapter.OrderDetailsAdapter;
import com.syvador.android.helper.Preferences;
import com.syvador.android.helper.Utils;
import com.syvador.android.interfaces.OnRetryButtonClickListener;
import com.syvador.android.interfaces.OnTryAgainButtonClickListener;
import com.syvador.android.model.MyOrderDetail;
import com.syvador.android.model.MyOrderItemDetail;
import com.syvador.android.model.OrderDetails;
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
 * Acts as both listeners itself: the loader's retry comes back to onRetryButtonClick, and every
 * snackbar shown here passes this activity as its try-again listener.
 */
public class OrderDetailsActivity extends BaseActivity implements OnTryAgainButtonClickListener,OnRetryButtonClickListener {
    Context mContext;
    String userID = "";
    Preferences preferences;
    User mUser;
    ProgressDialog pd;
    String mOrderId = "";
    String mStoreId = "";
    RecyclerView mOrderRecyclerView;
    OrderDetailsAdapter mAdapter;
    CoordinatorLayout mCoordinatorLayout;

    SyvaDorAPI syvaDorAPI;
    CustomLoadingProgressBar mCustomLoadingProgressBar;
    /**
     * Replaced by the reply's myOrderDetails on a 200 answer; it starts as an empty object and is
     * only replaced by a non-null value, so it stays non-null.
     */
    public MyOrderDetail mOrderDetailList = new MyOrderDetail();
    /**
     * Items of the order; setOrderDetails appends to this list rather than replacing it.
     */
    public ArrayList<MyOrderItemDetail> mMyOrderItemDetailList = new ArrayList<>();

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_review_order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_order);
        // A missing extra yields null here, which replaces the "" default.
        mOrderId = getIntent().getStringExtra("orderID");
        mStoreId = getIntent().getStringExtra("storeId");

        initToolbar();
        setToolBarTitle(getString(R.string.order_history));
        setToolBarTitleColor(Color.WHITE);
        setToolBarIcon(R.drawable.back);
        initViews();
        initClickListeners();

        setScreenName("Android-Review Order");
        getOrderDetails();
    }

    /*
    *
    * This initViews() method is used to found id for
    * all views and initialise the views..!!
    *
    * */
    void initViews() {

        preferences = new Preferences(this, getPackageName());
        // The stored user is read once; when none is stored, mUser stays null and
        // getOrderDetailsTask and makeReOrderTask send nothing.
        mUser = preferences.getValueFromPreference("USER", mUser);
        if (mUser != null) {
            userID = mUser.userID;
        }

        mContext =this;

        pd = new ProgressDialog(this);
        // Not cancelable, so the dialog closes only through showAndHideProgressDialog(true).
        pd.setCancelable(false);

        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout_id);
        mCustomLoadingProgressBar=(CustomLoadingProgressBar) findViewById(R.id.custom_loader_id);
        mOrderRecyclerView = (RecyclerView) findViewById(R.id.search_list_recycler_view);
        mOrderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        String screen = getIntent().getStringExtra("screen");
        // OrderHistoryActivity passes "orderHistory" as the screen extra; without one the adapter
        // gets the order_history string instead.
        mAdapter = new OrderDetailsAdapter(mContext, screen != null ? screen : getString(R.string.order_history),this);
        mOrderRecyclerView.setAdapter(mAdapter);
        mCustomLoadingProgressBar.setVisibility(View.GONE);
        // Retry taps on the loader come back to onRetryButtonClick, which restarts
        // getOrderDetails.
        mCustomLoadingProgressBar.setOnRetryButtonClickListener(this);
    }

    /*
    *
    * This initClickListeners() method is used to set
    * the click listeners for the views..!!
    *
    * */
    public void initClickListeners() {
        // The toolbar's back icon starts the history screen instead of only finishing this one.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                goToOrderHistoryScreen();
            }
        });
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    public void goToOrderHistoryScreen(){
        Intent intent=new Intent(OrderDetailsActivity.this, OrderHistoryActivity.class);
        Bundle b = new Bundle();
        // OrderHistoryActivity reads this flag and, when it is set, sends its own back press to
        // the dashboard.
        b.putBoolean("isOrderDetails",true);
        intent.putExtras(b);
        startActivity(intent);
    }

    /*
    * Calling get Order details API for User
    *
    * */
    public void getOrderDetails(){

        // Offline, no request is made; the loader shows its no-internet state, and a retry from
        // the loader calls getOrderDetails again.
        if(Utils.hasNetworkConnection(mContext)){
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showProgressBarWithMessage(getString(R.string.loading));
            getOrderDetailsTask();
        }else{
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showNoInternet();
        }
    }

    /*
* Calling get Order details task
*
* */
    public void getOrderDetailsTask() {

        // Without a stored user nothing is sent, and the loading message set by getOrderDetails
        // stays on screen.
        if (mUser != null) {
            JSONObject OrderDetails = new JSONObject();
            // If a put throws, the exception is printed and the request still goes out with
            // whatever fields were added before it.
            try {
                OrderDetails.put("method", "getMyOrderDetails");
                OrderDetails.put("userID", mUser.userID);
                OrderDetails.put("orderID", mOrderId);
                OrderDetails.put("storeID", mStoreId);
                OrderDetails.put("key", mUser.key);
                OrderDetails.put("deviceType","Android");
                OrderDetails.put("appVersion","2.1");
                OrderDetails.put("deviceId",Utils.getDeviceId(mContext));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            syvaDorAPI = ((SyvaDorApplication) getApplication()).restAdapter.create(SyvaDorAPI.class);
            if (syvaDorAPI != null) {
                syvaDorAPI.getMyOrderDetails(OrderDetails.toString(), new Callback<OrderDetails>() {
                    @Override
                    public void success(OrderDetails getOrderDetails, Response response) {
                        OrderDetailsActivity.this.onSuccess(getOrderDetails);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        OrderDetailsActivity.this.onFail();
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

    public void onSuccess(OrderDetails getOrderDetails) {
        if (getOrderDetails != null) {
            // The reply's code string, converted to int, picks the branch. For example, "200"
            // fills the list and "206" ends the session. Anything else, such as "500", shows the
            // reply's message or a fallback in the loader.
            switch(Utils.convertStringToInt(getOrderDetails.code)){
                case 200:

                    setOrderDetails(getOrderDetails);
                    break;

                // Session expired: the server's message is toasted when non-empty, else the
                // session_expired string, and then goToSignInScreen runs.
                case 206:
                    //Session expired..
                    if(getOrderDetails.message != null && getOrderDetails.message.length() >0){
                        Utils.showToastMessage(mContext, getOrderDetails.message);
                    }else{
                        Utils.showToastMessage(mContext, getString(R.string.session_expired));
                    }

                    //Go to Signin Screen
                    goToSignInScreen();
                    break;

                default:
                    mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
                    if (getOrderDetails.message != null && getOrderDetails.message.length() > 0) {
                        mCustomLoadingProgressBar.showMessage(getOrderDetails.message);
                    } else {
                        mCustomLoadingProgressBar.showMessage(getString(R.string.oops_something_wrong));
                    }
            }
        } else {// getOrderDetails is null
            // A null body is shown as no data found, the same text onFail uses.
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showMessage(getString(R.string.no_data_found));
        }
    }

    /*
    * This onFail() method is used whenever API loading is fails
    *
    * */
    public void onFail() {
        mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
        mCustomLoadingProgressBar.showMessage(getString(R.string.no_data_found));
    }


    /*
* This setOrderDetails() method is used to set order data
* and display it to the User
*
* */

    private void setOrderDetails(OrderDetails getOrderDetails) {
        // Hiding the loader first clears any loading or error state left by earlier attempts.
        mCustomLoadingProgressBar.setVisibility(View.GONE);
        // A reply without myOrderDetails keeps the previous value rather than storing null.
        if(mOrderDetailList != null && getOrderDetails.myOrderDetails != null ) {
            this.mOrderDetailList = getOrderDetails.myOrderDetails;
        }
        if (mMyOrderItemDetailList != null && getOrderDetails.myOrderItemDetails != null) {
            // Items are appended, so the list grows by the reply's items each time this runs.
            mMyOrderItemDetailList.addAll(getOrderDetails.myOrderItemDetails);
        }

        // The adapter was given this activity in initViews and is refreshed after both fields
        // change.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reordering only starts from OK; Cancel dismisses the dialog and sends nothing.
     */
    public void showReOrderDialog(){
        AlertDialog.Builder b = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.are_you_sure_reorder))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        makeReOrder();
                    }
                })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        });

        AlertDialog alertDialog = b.create();
        alertDialog.show();
    }

    public void goToCartScreen() {
        Intent intent = new Intent(this, DashBoardActivity.class);
        Bundle b = new Bundle();
        b.putBoolean("ISCART", true);
        intent.putExtras(b);
        startActivity(intent);
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity, so back from the dashboard does not return here.
        finishAffinity();
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    /*
* Menu re-order to API
* */
    public void makeReOrder(){
        // The progress dialog is shown (false means do not dismiss) only when online. Offline it
        // is dismissed and a snackbar offers try-again, which calls makeReOrder again.
        if (Utils.hasNetworkConnection(mContext)){
            showAndHideProgressDialog(false);
            makeReOrderTask();
        }else{
            showAndHideProgressDialog(true);
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.no_internet_dialog_message), this);
        }
    }

    /*
    * Calling re-order API
    *
    * */
    public void makeReOrderTask() {

        if (mUser != null) {
            JSONObject OrderDetails = new JSONObject();
            try {
                // The body matches getOrderDetailsTask except for the method name, so both
                // requests carry the same user, order, store, key and device fields.
                OrderDetails.put("method", "makeReorder");
                OrderDetails.put("userID", mUser.userID);
                OrderDetails.put("orderID", mOrderId);
                OrderDetails.put("storeID", mStoreId);
                OrderDetails.put("key", mUser.key);
                OrderDetails.put("deviceType","Android");
                OrderDetails.put("appVersion","2.1");
                OrderDetails.put("deviceId",Utils.getDeviceId(mContext));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            syvaDorAPI = ((SyvaDorApplication) getApplication()).restAdapter.create(SyvaDorAPI.class);
            if (syvaDorAPI != null) {
                syvaDorAPI.getMyOrderDetails(OrderDetails.toString(), new Callback<OrderDetails>() {
                    @Override
                    public void success(OrderDetails getOrderDetails, Response response) {
                        OrderDetailsActivity.this.onReorderSuccess(getOrderDetails);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        OrderDetailsActivity.this.onReorderFail();
                    }
                });
            }
        }
    }




    /*
    * This onReorderSuccess() method is calling when getting success response from
    * Reorder menu API.
    *
    * */
    public void onReorderSuccess(OrderDetails getOrderDetails) {
        // The dialog is dismissed before any branch, so every reply, including a null one, frees
        // the screen.
        showAndHideProgressDialog(true);
        if (getOrderDetails != null) {
            // Example: "200" toasts any message and opens the cart, while "206" toasts and goes to
            // sign-in. "201" and unknown codes show the message or the fallback in a snackbar with
            // try-again.
            switch(Utils.convertStringToInt(getOrderDetails.code)){
                case 200:
                    if(getOrderDetails.message != null && getOrderDetails.message.length() >0){
                        Utils.showToastMessage(mContext, getOrderDetails.message);
                    }

                    //Go to Cart screen
                    goToCartScreen();
                    break;
                case 201:
                    if(getOrderDetails.message != null && getOrderDetails.message.length() >0){
                        Utils.showSnackBar(mContext, mCoordinatorLayout,getOrderDetails.message, this);
                    }else{
                        Utils.showSnackBar(mContext,mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
                    }
                    break;

                case 206:
                    //Session expired..
                    if(getOrderDetails.message != null && getOrderDetails.message.length() >0){
                        Utils.showToastMessage(mContext, getOrderDetails.message);
                    }else{
                        Utils.showToastMessage(mContext, getString(R.string.session_expired));
                    }

                    //Go to Signin Screen
                    goToSignInScreen();
                    break;

                default:
                    if(getOrderDetails.message != null && getOrderDetails.message.length() >0){
                        Utils.showSnackBar(mContext, mCoordinatorLayout, getOrderDetails.message, this);
                    }else{
                        Utils.showSnackBar(mContext, mCoordinatorLayout,getString(R.string.oops_something_wrong), this);
                    }
            }
        } else {
            Utils.showSnackBar(mContext,mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
        }
    }

    /*
    * This onReorderFail() method is calling when getting failure response from
    * Reorder menu API.
    *
    * */
    public void onReorderFail() {
        // Like the null-reply case, a failure dismisses the dialog and offers try-again through
        // the snackbar.
        showAndHideProgressDialog(true);
        Utils.showSnackBar(mContext,mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
    }

    /*
    * Show and hide progress dialog
    *
    * */
    private void showAndHideProgressDialog(boolean isDismiss) {
        if(pd!=null){
            Utils.setProgressBarColor(pd, mContext);
            if(!pd.isShowing() && !isDismiss){
                pd.setMessage(getString(R.string.please_wait));
                pd.show();
            }else if(pd.isShowing() && isDismiss) {
                pd.dismiss();
            }
        }
    }


    /**
     * Try-again from any snackbar here repeats the whole reorder, starting again from the network
     * check.
     */
    @Override
    public void onTryAgainButtonClick(View v) {
        makeReOrder();
    }

    /**
     * Retry from the loader repeats the fetch from the network check onward, so an offline retry
     * shows the no-internet state again.
     */
    @Override
    public void onRetryButtonClick(View v) {
        getOrderDetails();
    }
}
