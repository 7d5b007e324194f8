/*
 * Shows one product's details and lets the user add or remove units of it from the cart, keeping a
 * cart badge count in sync. onCreate builds the toolbar and views, then getProductDetails posts a
 * JSON request through the application's Retrofit adapter and onSuccess(GetProduct) fills the list
 * adapter. addToCart and removeFromCart follow the same pattern: each stores mQuantity, sends a
 * request, and handles the reply in its own success or fail method, which shows snackbars whose
 * retry or undo buttons call back into this activity. Whether mProductDetails is still null
 * decides between a full-screen loader message and a snackbar on errors, and codes 206 send the
 * user to sign in.
 */
package com.syvador.android.activity;

import android.app.ProgressDialog;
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
import com.syvador.android.adapter.ProductDetailListAdapter;
import com.syvador.android.helper.Constants;
import com.syvador.android.helper.Preferences;
import com.syvador.android.helper.Utils;
import com.syvador.android.interfaces.OnRetryButtonClickListener;
import com.syvador.android.interfaces.OnTryAgainButtonClickListener;
import com.syvador.android.interfaces.OnUndoButtonClickListener;
import com.syvador.android.model.AddToCart;
import com.syvador.android.model.CopyCatProductList;
import com.syvador.android.model.GetProduct;
import com.syvador.android.model.ProductDetails;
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
 * Implements all four click-listener roles itself, so snackbars, the loading view and the list
 * adapter can call back into it by being handed this.
 */
public class ProductDetailsActivity extends BaseActivity implements View.OnClickListener,
        OnTryAgainButtonClickListener, OnRetryButtonClickListener, OnUndoButtonClickListener {
    public User mUser;
    /**
     * Stays null until the first code-200 details reply; error paths use that null check to choose
     * a full-screen message over a snackbar.
     */
    public ProductDetails mProductDetails;
    /**
     * Starts empty but is replaced by the response's list in setProductDetails, which may also set
     * it to null.
     */
    public ArrayList<CopyCatProductList> mCopyCatProductLists = new ArrayList<CopyCatProductList>();
    ProductDetailListAdapter adapter;
    RecyclerView mProductDetailRecyclerView;
    Context mContext;
    FloatingActionButton mSearch_fab;
    CustomLoadingProgressBar mCustomLoadingProgressBar;
    CoordinatorLayout mCoordinatorLayout;
    Preferences mPreferences;
    SyvaDorAPI syvaDorAPI;
    ProgressDialog pd;
    String mUserId;
    String mStoreId;
    String mKey;
    /**
     * Set from the "productID" intent extra, or -1 when that extra is absent, and sent as-is in
     * every request.
     */
    int mProductId = 0;
    /**
     * Read from the "deliveryAvailable" preference; setAddToCart only offers the free-delivery
     * message when this is true.
     */
    boolean isDelivery = false;
    /**
     * Shared by add and remove: each path stores its quantity here before sending, and the retry
     * and undo buttons resend this same value.
     */
    int mQuantity = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        initToolbar();
        setToolBarTitle(getString(R.string.product_detail));
        setCustomViewToolBar();
        setToolBarIcon(R.drawable.back);
        setToolBarTitleColor(Color.WHITE);
        setBadge();
        initViews();
        initClickListeners();
        setScreenName("Android-Product Details");
        getProductDetails();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_product_details;
    }

    /**
     * Loads the stored user (the default passed in is the still-null mUser) and copies its ids and
     * key into fields used by the requests. It also attaches the adapter, which gets this
     * activity, and prepares a non-cancelable progress dialog for the cart calls.
     */
    void initViews() {
        mContext = this;
        mPreferences = new Preferences(mContext, getPackageName());
        mProductId = getIntent().getIntExtra("productID", -1);
        if (mPreferences != null) {
            mUser = mPreferences.getValueFromPreference("USER", mUser);
            if (mUser != null) {
                mUserId = mUser.userID;
                mStoreId = mUser.fkHomestoreID;
                mKey = mUser.key;
            }
            isDelivery = mPreferences.getValueFromPreference("deliveryAvailable", false);
        }
        mSearch_fab = (FloatingActionButton) findViewById(R.id.product_search_fab_id);
        mProductDetailRecyclerView = (RecyclerView) findViewById(R.id.product_recycler_view_id);
        mCustomLoadingProgressBar = (CustomLoadingProgressBar) findViewById(R.id.custom_loader_id);
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout_id);
        mProductDetailRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProductDetailListAdapter(mContext, this);
        mProductDetailRecyclerView.setAdapter(adapter);
        pd = new ProgressDialog(this);
        pd.setCancelable(false);
    }

    /**
     * findItem must find action_cart in the toolbar menu, or the chained getActionView call
     * throws. Both the action view's click and the menu item route to goToCartScreen.
     */
    public void initClickListeners() {
        mSearch_fab.setOnClickListener(this);
        mCustomLoadingProgressBar.setOnRetryButtonClickListener(this);
        View view = mToolbar.getMenu().findItem(R.id.action_cart).getActionView();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToCartScreen();
            }
        });
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returns true only for the five known items, so any other menu item is reported
                // as not handled.
                boolean handled = false;
                switch (item.getItemId()) {
                    case R.id.action_cart:
                        goToCartScreen();
                        handled = true;
                        break;
                    case R.id.action_home:
                        goToHomeScreen();
                        handled = true;
                        break;
                    case R.id.action_account_settings:
                        goToAccountSettingsScreen();
                        handled = true;
                        break;
                    case R.id.action_order_history:
                        goToOrderHistoryScreen();
                        handled = true;
                        break;
                    case R.id.action_support:
                        goToSupportScreen();
                        handled = true;
                        break;
                }
                return handled;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_search_fab_id:
                goToSearchScreen();
                break;
        }
    }

    /**
     * Chooses among three states. When online it shows the loader and sends the request. When
     * offline but data is already shown, it hides the loader and offers a snackbar whose try-again
     * re-enters this method. When offline with no data, it shows the full-screen no-internet view,
     * whose retry button comes back here through onRetryButtonClick.
     */
    public void getProductDetails() {
        if (Utils.hasNetworkConnection(mContext)) {
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            getProductDetailsTask();
        } else if (mProductDetails != null) {
            mCustomLoadingProgressBar.setVisibility(View.GONE);
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.no_internet_dialog_message), new OnTryAgainButtonClickListener() {
                @Override
                public void onTryAgainButtonClick(View v) {
                    getProductDetails();
                }
            });
        } else {
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showNoInternet();
        }
    }

    /**
     * Sends nothing when there is no user id, which leaves the loader as getProductDetails set it.
     * A JSONException from put is only printed, and the request still goes out with whatever
     * fields were added.
     */
    public void getProductDetailsTask() {
        if (mUserId != null && mUserId.length() > 0) {
            JSONObject ProductDetails = new JSONObject();
            JSONObject jsonResponse = new JSONObject();
            try {
                ProductDetails.put("method", "getProductDetails");
                ProductDetails.put("userID", mUserId);
                ProductDetails.put("productID", mProductId);
                ProductDetails.put("storeID", mStoreId);
                ProductDetails.put("key", mKey);
                ProductDetails.put("deviceType", "Android");
                ProductDetails.put("appVersion", "2.1");
                ProductDetails.put("deviceId", Utils.getDeviceId(mContext));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A fresh API proxy is created from the application's adapter on each call; the same
            // pattern repeats in the cart tasks.
            syvaDorAPI = ((SyvaDorApplication) getApplication()).restAdapter.create(SyvaDorAPI.class);
            if (syvaDorAPI != null) {
                syvaDorAPI.getProductDetails(ProductDetails.toString(), new Callback<GetProduct>() {
                    @Override
                    public void success(GetProduct getProductResponse, Response response) {
                        // Both replies go to handlers on this activity, which touch views; with
                        // Retrofit 1 on Android, callbacks run on the main thread.
                        onSuccess(getProductResponse);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onFail();
                    }
                });
            }
        }
    }

    @Override
    public void onRetryButtonClick(View v) {
        getProductDetails();
    }

    @Override
    public void onTryAgainButtonClick(View v) {
        // Resends the add using mQuantity. Only the add paths offer this listener.
        addToCart(mQuantity);
    }

    /**
     * The code arrives as a string and is parsed with Utils.convertStringToInt. A code of 200
     * shows the data, and 206 shows the server message (or a session-expired text), then signs out
     * to the sign-in screen. Any other code, or a null body, gives a snackbar if details are
     * already on screen, and otherwise a full-screen message.
     */
    public void onSuccess(GetProduct getProductResponse) {
        if (getProductResponse != null) {
            if (Utils.convertStringToInt(getProductResponse.code) == 200) {
                setProductDetails(getProductResponse);
            } else if (Utils.convertStringToInt(getProductResponse.code) == 206) {
                if (getProductResponse.message != null && getProductResponse.message.length() > 0) {
                    Utils.showToastMessage(mContext, getProductResponse.message);
                } else {
                    Utils.showToastMessage(mContext, getString(R.string.session_expired));
                }
                goToSignInScreen();
            } else {
                if (mProductDetails != null) {
                    mCustomLoadingProgressBar.setVisibility(View.GONE);
                    if (getProductResponse.message != null && getProductResponse.message.length() > 0) {
                        Utils.showLongSnackBar(mContext, mCoordinatorLayout, getProductResponse.message);
                    } else {
                        Utils.showLongSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong));
                    }
                } else {
                    mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
                    if (getProductResponse.message != null && getProductResponse.message.length() > 0) {
                        mCustomLoadingProgressBar.showMessage(getProductResponse.message);
                    } else {
                        mCustomLoadingProgressBar.showMessage(getString(R.string.no_data_found));
                    }
                }
            }
        } else {
            if (mProductDetails != null) {
                mCustomLoadingProgressBar.setVisibility(View.GONE);
                Utils.showLongSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong));
            } else {
                mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
                mCustomLoadingProgressBar.showMessage(getString(R.string.no_data_found));
            }
        }
    }

    /**
     * Dismisses the progress dialog before offering the snackbar, whose listener is this, so its
     * button resends addToCart(mQuantity).
     */
    public void onAddToCartFail() {
        showAndHideProgressDialog(true);
        Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
    }

    /**
     * Stores the response's list and details by reference, then asks the adapter to rebind; the
     * adapter was given this activity and both fields are public.
     */
    public void setProductDetails(GetProduct getProductResponse) {
        mCustomLoadingProgressBar.setVisibility(View.GONE);
        mCopyCatProductLists = getProductResponse.copyCatProductList;
        mProductDetails = getProductResponse.productDetails;
        adapter.notifyDataSetChanged();
    }

    /**
     * For example, quantity 3 gives "Sorry only 3 items available".
     */
    public void noMoreItemsAvailable(int quantity) {
        Utils.showLongSnackBar(mContext, mCoordinatorLayout, "Sorry only " + quantity + " items available");
    }

    /**
     * Unlike the cart, account and search routes, this does not call finishAffinity, so back
     * returns to this screen.
     */
    public void goToHomeScreen() {
        Intent intent = new Intent(this, DashBoardActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    /**
     * finishAffinity closes this activity and those below it in the task, leaving the dashboard,
     * opened on its cart via the ISCART flag, as the screen the user returns to.
     */
    public void goToCartScreen() {
        Intent intent = new Intent(this, DashBoardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("ISCART", true);
        intent.putExtras(bundle);
        startActivity(intent);
        finishAffinity();
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    public void goToAccountSettingsScreen() {
        Intent intent = new Intent(this, DashBoardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("ISACCOUNT", true);
        intent.putExtras(bundle);
        startActivity(intent);
        finishAffinity();
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    public void goToSearchScreen() {
        Intent intent = new Intent(this, DashBoardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("ISSEARCH", true);
        intent.putExtras(bundle);
        startActivity(intent);
        finishAffinity();
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    /**
     * Opens only when the details contain at least one flavor; the whole ProductDetails is passed
     * as a Parcelable under "PRODUCTDETAILS".
     */
    public void goToTasteProfileScreen() {
        if (mProductDetails != null && mProductDetails.flavorList != null && mProductDetails.flavorList.size() > 0) {
            Intent intent = new Intent(this, TasteProfileActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("PRODUCTDETAILS", mProductDetails);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
        }
    }

    public void goToOrderHistoryScreen() {
        Intent intent = new Intent(this, OrderHistoryActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    public void goToSupportScreen() {
        Intent intent = new Intent(this, SupportActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.scale_in, R.anim.fly_out);
    }

    public void showToolTip(View v) {
        if (v != null) {
            // The tooltip is created with id 100 and closes on a touch outside it after
            // Constants.TOOLTIP_DELAY.
            TooltipManager.getInstance().create(this, 100)
                    .anchor(v, TooltipManager.Gravity.BOTTOM)
                    .closePolicy(TooltipManager.ClosePolicy.TouchOutside, Constants.TOOLTIP_DELAY)
                    .activateDelay(Constants.TOOLTIP_ACTIVATE_DELAY).text(getString(R.string.demo_tooltip))
                    .withStyleId(R.style.ToolTipLayoutDefaultStyle).show();
        }
    }

    /**
     * Opens another instance of this activity for the chosen similar product, using its productID
     * string parsed to an int. A bad position, or a null list, falls into the catch blocks and
     * nothing is opened.
     */
    public void goToProductDetailScreen(int pos) {
        if (pos > -1) {
            try {
                CopyCatProductList copyCatProduct = mCopyCatProductLists.get(pos);
                if (copyCatProduct != null) {
                    Intent intent = new Intent(this, ProductDetailsActivity.class);
                    intent.putExtra("productID", Utils.convertStringToInt(copyCatProduct.productID));
                    startActivity(intent);
                    overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
                }
            } catch (final ArrayIndexOutOfBoundsException e) {
                // catch when array index out of bound exception occurs
            } catch (final IndexOutOfBoundsException e) {
                // catch when index out of bound exception occurs
            } catch (final Exception e) {
                // catch any other exception
            }
        }
    }

    /**
     * mQuantity is stored before the network check so that the offline snackbar's try-again,
     * routed through onTryAgainButtonClick, resends the same amount.
     */
    public void addToCart(int quantity) {
        mQuantity = quantity;
        if (Utils.hasNetworkConnection(mContext)) {
            addToCartTask();
        } else {
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.please_connect_to_the_internet_and_try_again), this);
        }
    }

    /**
     * Needs a signed-in user; otherwise nothing happens. The progress dialog is shown before
     * sending and is dismissed in whichever callback runs.
     */
    public void addToCartTask() {
        if (mUser != null) {
            showAndHideProgressDialog(false);
            JSONObject OrderDetails = new JSONObject();
            try {
                OrderDetails.put("method", "addToCart");
                OrderDetails.put("userID", mUser.userID);
                OrderDetails.put("productID", mProductId);
                OrderDetails.put("storeID", mStoreId);
                OrderDetails.put("quantity", mQuantity);
                OrderDetails.put("key", mUser.key);
                OrderDetails.put("deviceType", "Android");
                OrderDetails.put("appVersion", "2.1");
                OrderDetails.put("deviceId", Utils.getDeviceId(mContext));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            syvaDorAPI = ((SyvaDorApplication) getApplication()).restAdapter.create(SyvaDorAPI.class);
            if (syvaDorAPI != null) {
                syvaDorAPI.addToCart(OrderDetails.toString(), new Callback<AddToCart>() {
                    @Override
                    public void success(AddToCart addToCart, Response response) {
                        onSuccess(addToCart);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onAddToCartFail();
                    }
                });
            }
        }
    }

    /**
     * Dismisses the dialog first so every outcome leaves it hidden. Here the code is compared as
     * an int, not parsed from a string. 200 updates the cart and 206 forces sign-in. 201, every
     * other code and a null body all show a snackbar whose button retries the add.
     */
    public void onSuccess(AddToCart addToCart) {
        showAndHideProgressDialog(true);
        if (addToCart != null) {
            if (addToCart.code == 200) {
                setAddToCart(addToCart);
            } else if (addToCart.code == 206) {
                if (addToCart.message != null && addToCart.message.length() > 0) {
                    Utils.showToastMessage(mContext, addToCart.message);
                } else {
                    Utils.showToastMessage(mContext, getString(R.string.session_expired));
                }
                goToSignInScreen();
            } else if (addToCart.code == 201) {
                if (addToCart.message != null && addToCart.message.length() > 0) {
                    Utils.showSnackBar(mContext, mCoordinatorLayout, addToCart.message, this);
                } else {
                    Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
                }
            } else {
                if (addToCart.message != null && addToCart.message.length() > 0) {
                    Utils.showSnackBar(mContext, mCoordinatorLayout, addToCart.message, this);
                } else {
                    Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
                }
            }
        } else {
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
        }
    }

    public void onFail() {
        mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
        mCustomLoadingProgressBar.showMessage(getString(R.string.no_data_found));
    }

    /**
     * isDismiss false shows the dialog only if it is hidden, and true hides it only if it is
     * showing, so a repeated call does nothing; the color is reapplied on every call.
     */
    private void showAndHideProgressDialog(boolean isDismiss) {
        if (pd != null) {
            Utils.setProgressBarColor(pd, mContext);
            if (!pd.isShowing() && !isDismiss) {
                pd.setMessage(getString(R.string.please_wait));
                pd.show();
            } else if (pd.isShowing() && isDismiss) {
                pd.dismiss();
            }
        }
    }

    /**
     * Does nothing unless the reply has totalItems. The message depends on two conditions. For
     * example, with mQuantity 2, a freeDeliveryAmount of "12.5" and delivery available, it reads:
     * 2, the items-added text, the add text, "$" with 12.5 formatted by Utils.setDecimalFormat,
     * and the free-delivery text. The undo button, listening through this, removes that same
     * quantity again.
     */
    public void setAddToCart(AddToCart addToCart) {
        if (addToCart.totalItems != null) {
            if (addToCart.freeDeliveryAmount != null) {
                if (isDelivery) {
                    Utils.showUndoSnackBar(mContext, mCoordinatorLayout, mQuantity + " "
                            + getString(R.string.items_added_to_Cart) + " " + getString(R.string.add) + " " + "$"
                            + Utils.setDecimalFormat(Utils.convertStringToDouble(addToCart.freeDeliveryAmount)) + " "
                            + getString(R.string.qualify_for_free_delivery), getString(R.string.undo), this);
                } else {
                    Utils.showUndoSnackBar(mContext, mCoordinatorLayout, mQuantity + " "
                            + getString(R.string.items_ordered), getString(R.string.undo), this);
                }
            } else {
                Utils.showUndoSnackBar(mContext, mCoordinatorLayout, mQuantity + " "
                        + getString(R.string.items_added_to_Cart), getString(R.string.undo), this);
            }
            // The old count is removed before the new total is saved, and setBadge runs afterwards
            // so it follows the saved value.
            if (mPreferences != null) {
                mPreferences.removePreference("BadgeCount");
                mPreferences.savePreference("BadgeCount", addToCart.totalItems.intValue());
            }
            setBadge();
        }
    }

    /**
     * Quantities of zero or below are ignored and mQuantity is left unchanged. Offline, the
     * snackbar's try-again button is wired to this activity.
     */
    public void removeFromCart(int quantity) {
        if (quantity > 0) {
            mQuantity = quantity;
            if (Utils.hasNetworkConnection(mContext)) {
                removeFromCartTask();
            } else {
                Utils.showUndoSnackBar(mContext, mCoordinatorLayout, getString(R.string.please_connect_to_the_internet_and_try_again),
                        getString(R.string.try_again), this);
            }
        }
    }

    /**
     * Builds the same request as the add, plus isAll and cartItemRemove, both sent as false, under
     * the method name "removeFromCart".
     */
    public void removeFromCartTask() {
        if (mUser != null) {
            showAndHideProgressDialog(false);
            JSONObject OrderDetails = new JSONObject();
            try {
                OrderDetails.put("method", "removeFromCart");
                OrderDetails.put("userID", mUser.userID);
                OrderDetails.put("productID", mProductId);
                OrderDetails.put("storeID", mStoreId);
                OrderDetails.put("quantity", mQuantity);
                OrderDetails.put("isAll", false);
                OrderDetails.put("cartItemRemove", false);
                OrderDetails.put("key", mUser.key);
                OrderDetails.put("deviceType", "Android");
                OrderDetails.put("appVersion", "2.1");
                OrderDetails.put("deviceId", Utils.getDeviceId(mContext));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            syvaDorAPI = ((SyvaDorApplication) getApplication()).restAdapter.create(SyvaDorAPI.class);
            if (syvaDorAPI != null) {
                syvaDorAPI.removeFromCart(OrderDetails.toString(), new Callback<AddToCart>() {
                    @Override
                    public void success(AddToCart addToCart, Response response) {
                        onRemoveFromCartSuccess(addToCart);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onRemoveFromCartFail();
                    }
                });
            }
        }
    }

    /**
     * The wording is chosen by the cart total left after removal, not by mQuantity: removing 2
     * with 5 left uses the more-items text, while 1 or 0 left uses the plain one. Here setBadge
     * sits inside the preferences check, and a 200 reply without totalItems changes nothing.
     */
    public void onRemoveFromCartSuccess(AddToCart addToCart) {
        showAndHideProgressDialog(true);
        if (addToCart != null) {
            if (addToCart.code == 200) {
                if (addToCart.totalItems != null) {
                    if (addToCart.totalItems > 1) {
                        Utils.showLongSnackBar(mContext, mCoordinatorLayout, mQuantity + " "
                                + getString(R.string.more_items_removed));
                    } else {
                        Utils.showLongSnackBar(mContext, mCoordinatorLayout, mQuantity + " "
                                + getString(R.string.items_removed));
                    }
                    if (mPreferences != null) {
                        mPreferences.removePreference("BadgeCount");
                        mPreferences.savePreference("BadgeCount", addToCart.totalItems.intValue());
                        setBadge();
                    }
                }
            } else if (addToCart.code == 206) {
                if (addToCart.message != null && addToCart.message.length() > 0) {
                    Utils.showToastMessage(mContext, addToCart.message);
                } else {
                    Utils.showToastMessage(mContext, getString(R.string.session_expired));
                }
                goToSignInScreen();
            } else {
                Utils.showUndoSnackBar(mContext, mCoordinatorLayout,
                        getString(R.string.oops_something_wrong), getString(R.string.try_again), this);
            }
        } else {
            Utils.showUndoSnackBar(mContext, mCoordinatorLayout,
                    getString(R.string.oops_something_wrong), getString(R.string.try_again), this);
        }
    }

    /**
     * Like onAddToCartFail, but the snackbar carries a try-again label instead of the retry wiring
     * of the add path.
     */
    public void onRemoveFromCartFail() {
        showAndHideProgressDialog(true);
        Utils.showUndoSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong),
                getString(R.string.try_again), this);
    }

    @Override
    public void onUndoButtonClick(View v) {
        removeFromCart(mQuantity);
    }

    /**
     * Starts the sign-in dialog for a result so that onActivityResult can reload the user and the
     * details afterwards.
     */
    public void goToLoginSignUpScreen() {
        Intent intent = new Intent(mContext, LogInSignUpDialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("MESSAGE", getString(R.string.req_add_to_cart));
        intent.putExtras(bundle);
        startActivityForResult(intent, Constants.LOGIN_SIGN_UP_RESULT);
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Constants.LOGIN_SIGN_UP_RESULT == requestCode) {
            mUser = mPreferences.getValueFromPreference("USER", mUser);
            if (mUser != null && !mUser.userID.equals("-1")) {
                mUserId = mUser.userID;
                mStoreId = mUser.fkHomestoreID;
                mKey = mUser.key;
                // The details are fetched again with the new user id and store, since the earlier
                // request may not have been sent at all without a user id.
                getProductDetails();
            }
        }
    }
}
