/*
 * Shows the cart passed in through the intent extras for review, then sends it to the server as a
 * checkout request. initViews reads the cart, promo code and fill-order parcelables and loads the
 * stored user, then copies the cart's products into mProductList. doCheckout checks connectivity,
 * and doCheckoutTask builds a nested JSON body from the user, cart, promo and order fields and
 * sends it through the Retrofit API behind a blocking progress dialog. The callbacks dismiss the
 * dialog. Code 200 opens a payment URL in WebActivity, code 206 sends the user to sign-in, and
 * other outcomes show a snackbar, some of which offer a retry that calls doCheckout again.
 */
package com.syvador.android.activity;

import android.app.ProgressDialog;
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
import com.syvador.android.adapter.ReviewOrderPickUpAdapter;
import com.syvador.android.helper.Preferences;
import com.syvador.android.helper.Utils;
import com.syvador.android.interfaces.OnTryAgainButtonClickListener;
import com.syvador.android.model.CartDetails;
import com.syvador.android.model.FillOrderDetails;
import com.syvador.android.model.OrderDetail;
import com.syvador.android.model.ProductsList;
import com.syvador.android.model.PromoCode;
import com.syvador.android.model.User;
import com.syvador.android.network.SyvaDorAPI;
import com.syvador.android.widget.CustomLoadingProgressBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReviewOrderActivity extends BaseActivity implements OnTryAgainButtonClickListener {

    String screen = "";
    Context mContext;
    User mUser;
    Preferences preferences;
    String userID;
    /**
     * Cart read from the CART_DETAILS extra; its totals, tax, tip and delivery values fill
     * orderDetails in the checkout request.
     */
    public CartDetails mCartDetails;
    /**
     * Filled by setCartDetails; each entry becomes one element of cartItemsList in the request.
     */
    public ArrayList<ProductsList> mProductList = new ArrayList<>();

    /**
     * Delivery choices from the FILL_ORDER extra; when null, doCheckoutTask does nothing at all.
     */
    public FillOrderDetails mFillOrderDetails;
    /**
     * Optional; when it or its promo name is missing, an empty promoCode string is sent instead.
     */
    public PromoCode mPromoCode;
    /**
     * Holds the checkout response only when its code is 200, so formPaymentUrl can read the new
     * orderID.
     */
    OrderDetail mOrderDetails;

    ReviewOrderPickUpAdapter mAdapter;
    CoordinatorLayout mCoordinatorLayout;
    CustomLoadingProgressBar mCustomLoadingProgressBar;
    SyvaDorAPI syvaDorAPI;
    /**
     * Single dialog shared by the request and its callbacks, opened and closed only through
     * showAndHideProgressDialog.
     */
    ProgressDialog pd;
    RecyclerView mSearchRecyclerView;

    @Override
    protected int getLayoutResource() {
        return (R.layout.activity_review_order);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, because findViewById returns null until a content view is
        // set.
        setContentView(R.layout.activity_review_order);
        initToolbar();
        setToolBarTitle(getString(R.string.review_order));
        setToolBarTitleColor(Color.WHITE);
        setToolBarIcon(R.drawable.back);
        initViews();
        initClickListeners();
        setScreenName("Android-Review Order");
    }

    void initViews() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            mCartDetails = b.getParcelable("CART_DETAILS");
            mPromoCode = b.getParcelable("PROMO_CODE");
            mFillOrderDetails = b.getParcelable("FILL_ORDER");
            if (mFillOrderDetails != null && mFillOrderDetails.orderType != null) {
                setToolBarTitle(getString(R.string.review_order) + " - " + mFillOrderDetails.orderType);
            }
        }

        preferences = new Preferences(this, getPackageName());
        // mUser is still null here and serves only as the second argument; the next line
        // dereferences the result, so a stored USER value is expected.
        mUser = preferences.getValueFromPreference("USER", mUser);
        userID = mUser.userID;
        mContext = this;
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout_id);
        mCustomLoadingProgressBar = (CustomLoadingProgressBar) findViewById(R.id.custom_loader_id);
        mSearchRecyclerView = (RecyclerView) findViewById(R.id.search_list_recycler_view);
        mSearchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ReviewOrderPickUpAdapter(mContext, this);
        mSearchRecyclerView.setAdapter(mAdapter);
        mCustomLoadingProgressBar.setVisibility(View.GONE);
        pd = new ProgressDialog(mContext);
        // Not cancelable, so the dialog stays up until a checkout callback dismisses it.
        pd.setCancelable(false);
        // Runs after the adapter is attached, so notifyDataSetChanged redraws the list with the
        // copied products.
        setCartDetails(mCartDetails);
    }

    public void initClickListeners() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.scale_in, R.anim.fly_out);
    }


    /**
     * Appends without clearing, so each call adds the cart's products again; initViews is the only
     * caller.
     */
    private void setCartDetails(CartDetails cartDetails) {
        mCustomLoadingProgressBar.setVisibility(View.GONE);
        if (mProductList != null && cartDetails.productsList != null) {
            mProductList.addAll(cartDetails.productsList);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Entry point for checkout and for retries. When offline, the snackbar is given this activity
     * as its try-again listener, which loops back here.
     */
    public void doCheckout() {
        Utils.hideSnackBar();
        Utils.hideKeyboard(this);
        if (Utils.hasNetworkConnection(mContext)) {
            doCheckoutTask();
        } else {
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.please_connect_to_the_internet_and_try_again), this);
        }
    }

    public void doCheckoutTask() {
        // All three must be present; if any is null, no dialog, request or message appears.
        if (mUser != null && mFillOrderDetails != null && mCartDetails != null) {
            showAndHideProgressDialog(false);

            JSONObject checkoutDetails = new JSONObject();
            JSONArray cartItemsList = new JSONArray();
            JSONObject OrderDetails = new JSONObject();
            JSONObject paymentDetails = new JSONObject();
            try {
                for (int i = 0; i < mProductList.size(); i++) {
                    JSONObject obj = new JSONObject();
                    obj.put("pkProductID", mProductList.get(i).productID);
                    obj.put("orderedQuantity", mProductList.get(i).quantity);
                    // The special flag is cart-wide: every item gets "No" when isSpecialAvailbale
                    // is "0" and "Yes" for any other value.
                    if (mCartDetails.isSpecialAvailbale.equals("0")) {
                        obj.put("special", "No");
                    } else {
                        obj.put("special", "Yes");
                    }
                    obj.put("selling_price", mProductList.get(i).productSubTotal);
                    cartItemsList.put(obj);
                }
                checkoutDetails.put("cartItemsList", cartItemsList);
                checkoutDetails.put("method", "doCheckout");
                checkoutDetails.put("userID", mUser.userID);
                checkoutDetails.put("storeID", mUser.fkHomestoreID);
                if (mPromoCode != null && mPromoCode.promoCodeDetails != null && mPromoCode.promoCodeDetails.promoCodeName != null) {
                    checkoutDetails.put("promoCode", mPromoCode.promoCodeDetails.promoCodeName);
                } else {
                    checkoutDetails.put("promoCode", "");
                }
                checkoutDetails.put("orderID", "");
                checkoutDetails.put("billingSameAsDeliveryAddr", mFillOrderDetails.isDeliveryAddress);

                OrderDetails.put("orderAddress", mFillOrderDetails.billAddress);
                OrderDetails.put("orderDriverInstructions", mFillOrderDetails.instructions);
                // Delivery is free when either threshold value is missing, when the subtotal
                // reaches freeDeliveryAmount, or when deliveryCharges is zero or less. With
                // freeDeliveryAmount "50" and subTotal "62.5" it is free; with subTotal "30" and
                // deliveryCharges "4.99", "4.99" is sent.
                if (mCartDetails.freeDeliveryAmount != null && mCartDetails.subTotal != null) {
                    if ((Utils.convertStringToDouble(mCartDetails.freeDeliveryAmount) <= Utils.convertStringToDouble(mCartDetails.subTotal)) || (Utils.convertStringToDouble(mCartDetails.deliveryCharges) <= 0)) {
                        OrderDetails.put("orderDeliveryFee", "free");
                    } else {
                        OrderDetails.put("orderDeliveryFee", mCartDetails.deliveryCharges);
                    }
                } else {
                    OrderDetails.put("orderDeliveryFee", "free");
                }
                OrderDetails.put("orderDeliveryDate", mFillOrderDetails.date);
                OrderDetails.put("orderDeliveryWindow", mFillOrderDetails.time);
                OrderDetails.put("orderType", mFillOrderDetails.orderType);
                // Counts product lines, not units: two products with quantities 3 and 2 give 2.
                OrderDetails.put("orderTotalQuantity", mProductList.size());
                OrderDetails.put("orderTotalTaxAmount", mCartDetails.tax_amount);
                OrderDetails.put("orderSubTotalAmount", mCartDetails.subTotal);
                OrderDetails.put("orderTip", mCartDetails.tip);
                OrderDetails.put("orderTotalAmount", mCartDetails.calSubTotal);

                paymentDetails.put("paymentMethod", "paymentMethod_and");
                checkoutDetails.put("paymentDetails", paymentDetails);
                checkoutDetails.put("orderDetails", OrderDetails);
                checkoutDetails.put("key", mUser.key);
                checkoutDetails.put("deviceType", "Android");
                checkoutDetails.put("appVersion", "2.1");
                checkoutDetails.put("deviceId", Utils.getDeviceId(mContext));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            syvaDorAPI = ((SyvaDorApplication) getApplication()).restAdapter.create(SyvaDorAPI.class);
            if (syvaDorAPI != null) {
                // Retrofit runs these callbacks on the Android main thread, so they can touch
                // views directly; both paths dismiss the dialog first.
                syvaDorAPI.doCheckout(checkoutDetails.toString(), new Callback<OrderDetail>() {
                    @Override
                    public void success(OrderDetail orderDetails, Response response) {
                        onSuccess(orderDetails);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onFail();
                    }
                });
            }
        }
    }

    public void onSuccess(final OrderDetail orderDetails) {
        showAndHideProgressDialog(true);
        if (orderDetails != null) {
            // The code arrives as a string and is parsed before comparing; only 200 goes on to
            // payment.
            if (Utils.convertStringToInt(orderDetails.code) == 200) {
                mOrderDetails = orderDetails;
                formPaymentUrl();
            } else if (Utils.convertStringToInt(orderDetails.code) == 206) {
                if (orderDetails.message != null && orderDetails.message.length() > 0) {
                    Utils.showToastMessage(mContext, orderDetails.message);
                } else {
                    Utils.showToastMessage(mContext, getString(R.string.session_expired));
                }
                goToSignInScreen();
            } else if (orderDetails.message != null && orderDetails.message.length() > 0) {
                Utils.showLongSnackBar(mContext, mCoordinatorLayout, orderDetails.message);
            } else {
                Utils.showLongSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong));
            }
        } else {
            Utils.showLongSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong));
        }
    }

    /**
     * Unlike the error codes in onSuccess, this snackbar gets a try-again action that calls
     * doCheckout again.
     */
    public void onFail() {
        showAndHideProgressDialog(true);
        Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
    }

    /**
     * Builds PAYMENT_URL followed by the query, e.g.
     * "customerid=12&orderid=345&storeid=7&addincart=0&mobileos=1&test=testMode" for user 12,
     * order 345 and store 7. Without an orderID, nothing happens and no message is shown.
     */
    public void formPaymentUrl() {
        if (mOrderDetails != null && mOrderDetails.orderID != null) {
            String url = com.syvador.android.helper.Constants.PAYMENT_URL + "customerid=" + mUser.userID + "&orderid=" + mOrderDetails.orderID + "&storeid=" + mUser.fkHomestoreID + "&addincart=0&mobileos=1&test=testMode";
            goToWebScreen(url, "Payment", mUser.fkHomestoreID, mOrderDetails.orderID);
        }
    }

    /**
     * isDismiss false shows the dialog and true hides it; each branch acts only when the current
     * state differs, so a second show call does not show it again.
     */
    private void showAndHideProgressDialog(boolean isDismiss) {
        if (pd != null) {
            Utils.setProgressBarColor(pd,mContext);
            if (!pd.isShowing() && !isDismiss) {
                pd.setMessage(getString(R.string.please_wait));
                pd.show();
            } else if (pd.isShowing() && isDismiss) {
                pd.dismiss();
            }

        }
    }

    /**
     * Goes through doCheckout rather than doCheckoutTask so connectivity is checked again.
     */
    @Override
    public void onTryAgainButtonClick(View v) {
        doCheckout();
    }

    /**
     * Hands the payment page and its store and order IDs to WebActivity with IS_ADD_CARD false;
     * this activity is not finished, so back returns here.
     */
    public void goToWebScreen(String url, String title, String storeId, String orderId) {
        Intent intent = new Intent(this, WebActivity.class);
        Bundle b = new Bundle();
        b.putString("URL", url);
        b.putString("TITLE", title);
        b.putString("STORE_ID", storeId);
        b.putString("ORDER_ID", orderId);
        b.putBoolean("IS_ADD_CARD", false);
        intent.putExtras(b);
        startActivity(intent);
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    /**
     * Opens the dashboard with ISCART set, and finishAffinity closes this activity and the ones
     * beneath it in the task, so back does not return to the review.
     */
    public void goToCartScreen() {
        Intent intent = new Intent(this, DashBoardActivity.class);
        Bundle b = new Bundle();
        b.putBoolean("ISCART", true);
        intent.putExtras(b);
        startActivity(intent);
        finishAffinity();
        overridePendingTransition(R.anim.scale_out, R.anim.fly_in);
    }
}
