/*
 * Shows the signed-in user's shopping cart, lets the user add, remove and undo items, apply a
 * promo code and pick a tip, and then opens the order form with the totals. Every server call
 * builds a JSON string and sends it through a Retrofit callback, and the reply goes to an
 * onSuccess overload chosen by its type. Each callback first checks isAdded, so a late reply
 * touches no views. Money is kept in shared double fields: setMainValues resets them from each new
 * cart, and the tip sheet and promo code recompute mCalSubTotal as subtotal plus tax plus tip
 * minus discount. The flags isAddToCart and isRemove and the field mRetryPromoCode record the last
 * request, so a try-again snackbar can repeat it.
 */
package com.syvador.android.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.syvador.android.SyvaDorApplication;
import com.syvador.android.R;
import com.syvador.android.activity.DashBoardActivity;
import com.syvador.android.activity.FillOrderActivity;
import com.syvador.android.activity.SignInActivity;
import com.syvador.android.activity.SignUpActivity;
import com.syvador.android.adapter.ShopMyCartAdapter;
import com.syvador.android.helper.Preferences;
import com.syvador.android.helper.Utils;
import com.syvador.android.interfaces.OnRetryButtonClickListener;
import com.syvador.android.interfaces.OnTryAgainButtonClickListener;
import com.syvador.android.interfaces.OnUndoButtonClickListener;
import com.syvador.android.model.AddToCart;
import com.syvador.android.model.CartDetails;
import com.syvador.android.model.ProductsList;
import com.syvador.android.model.PromoCode;
import com.syvador.android.model.PromoCodeDetails;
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
 * Passes itself as the listener for three things: the loader's retry button, the try-again action
 * on snackbars, and the undo action on the snackbar shown after an add.
 */
public class ShoppingCartFragment extends Fragment implements OnTryAgainButtonClickListener, OnRetryButtonClickListener, OnUndoButtonClickListener {

    /**
     * Holds the products of the current cart. After each load, add or removal it is cleared and
     * then refilled, and its size decides whether a server error appears as a snackbar over the
     * list or in the full-screen loader.
     */
    public ArrayList<ProductsList> mProductList = new ArrayList<>();
    /**
     * Read from preferences in initViews and again after a returned activity. A userID of "-1" is
     * treated as not signed in, so no cart is loaded for it.
     */
    public User mUser;
    /**
     * Set only by a promo reply with code 200. It is cleared by setMainValues and by any other
     * promo reply, and goToFillOrderScreen passes it on together with its value and type.
     */
    public PromoCode mPromoCode;
    /**
     * Stays null until the first cart arrives. While it is null, goToFillOrderScreen does nothing.
     */
    public CartDetails mCartDetails = null;
    /**
     * The cart subtotal parsed from the server, or -1 when the reply has none. calculatePromoCode
     * checks for that -1 before it applies a discount.
     */
    public double mMainSubTotal = 0.0D;
    public double mMainTax = 0.0D;
    /**
     * The running grand total. For example, a subtotal of 40 with an 8 percent tax (3.2), a 15%
     * tip (6) and a flat promo of 5 gives 40 + 3.2 + 6 - 5 = 44.2.
     */
    public double mCalSubTotal = 0.0D;
    public double mTip = 0.0D;
    public double mPromoCodeValue = 0.0D;
    /**
     * Loaded from the "deliveryAvailable" preference. It turns on the minimum-order check in
     * goToFillOrderScreen and the free-delivery wording in the add snackbar.
     */
    public boolean isDelivery = false;
    /**
     * isRemove and isAddToCart record which request a try-again should repeat. The add and removal
     * paths set them, while getCartDetails and getPromoCode clear them.
     */
    public boolean isRemove = false;
    public boolean isAddToCart = false;
    public boolean isCartEmpty = false;
    /**
     * The request code used for every activity this fragment starts: the order form, sign in and
     * sign up.
     */
    static final int REFRESH_CART = 321;
    View rootView;
    CustomLoadingProgressBar mCustomLoadingProgressBar;
    RecyclerView mCartRecyclerView;
    ShopMyCartAdapter mAdapter;
    CoordinatorLayout mCoordinatorLayout;
    /**
     * The arguments of the last add or removal. The task methods send them, the snackbars quote
     * mQuantity, and undo and try-again reuse them.
     */
    int mQuantity = 0,mProductId = 0;
    /**
     * The removal mode of the last removeFromCart call. removeFromCartTask sends them as the
     * strings "true" or "false", and they also pick the message shown after a removal.
     */
    boolean isCartItem = false,isAll = false;
    /**
     * The promo code last sent, which a try-again after neither an add nor a removal repeats.
     */
    String mRetryPromoCode;
    Context mContext;
    Preferences preferences;
    /**
     * A single dialog that cannot be cancelled, shared by the add, removal and promo requests.
     * showAndHideProgressDialog shows and hides it.
     */
    ProgressDialog pd;
    SyvaDorAPI syvaDorAPI;
    DashBoardActivity mInstance;
    /**
     * The formatted 10, 15 and 20 percent tip amounts. They stay empty until setTipAmount runs
     * with a cart that has a subtotal.
     */
    String mTip_10 = "", mTip_15 = "", mTip_20 = "";
    Toolbar mToolbar;

    /**
     * The argument bundle is empty, and the fragment reads nothing from it.
     */
    public static ShoppingCartFragment newInstance() {
        ShoppingCartFragment fragment = new ShoppingCartFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ShoppingCartFragment() {

    }

    /**
     * initViews must run before getCartDetails, because it sets mUser, mContext, the loader and
     * the adapter that the load uses. The cart is fetched only for a user whose userID is not
     * "-1".
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dashboard_recyclerview, container, false);
        initViews();
        initClickListeners();
        if (mUser != null && !mUser.userID.equals("-1")) {
            getCartDetails();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // A reply that arrives after this is dropped, so the dialog of its request closes here.
        showAndHideProgressDialog(true);
        super.onDestroyView();
    }

    /**
     * Casts the host to DashBoardActivity, so any other host makes this cast throw. The stored
     * "USER" value is read with the current mUser as the default.
     */
    void initViews() {
        mContext = getActivity();
        mInstance = ((DashBoardActivity) getActivity());
        // Preferences are keyed by the package name, the same way onActivityResult reads the user
        // back later.
        preferences = new Preferences(mContext, mContext.getPackageName());
        mUser = preferences.getValueFromPreference("USER", mUser);
        isDelivery = preferences.getValueFromPreference("deliveryAvailable", false);
        mCartRecyclerView = (RecyclerView) rootView.findViewById(R.id.cart_list_recycler_view);
        mCartRecyclerView.setHasFixedSize(true);
        mCartRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ShopMyCartAdapter(getActivity(), this);
        mCartRecyclerView.setAdapter(mAdapter);
        mCoordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout_id);
        // The loader view doubles as the full-screen error panel, and its retry button calls back
        // into onRetryButtonClick.
        mCustomLoadingProgressBar = (CustomLoadingProgressBar) rootView.findViewById(R.id.custom_loader_id);
        mCustomLoadingProgressBar.setOnRetryButtonClickListener(this);
        pd = new ProgressDialog(mContext);
        pd.setCancelable(false);
        // The toolbar is borrowed from the activity. It is used to swap in empty_menu when the
        // cart becomes empty.
        if (mInstance != null) {
            if (mInstance.mToolbar != null) {
                mToolbar = mInstance.mToolbar;
            }
        }
    }


    public void initClickListeners() {


    }


    /**
     * Opens a sheet with three percentage tips and a custom option. The chosen text goes into
     * editText and the new total into textView. The value returned is mCalSubTotal as it stands
     * when the sheet opens, because show() returns before any choice is made. The tip the user
     * picks reaches the rest of the fragment only through the fields mTip and mCalSubTotal.
     */
    public double showBottomSheet(final EditText editText,final TextView textView) {
        // Recomputed first so the labels use the current cart's subtotal.
        setTipAmount();
        // The sheet ids 1 to 4 match the cases of the switch below.
        new BottomSheet.Builder(getActivity()).sheet(1, getString(R.string.tip_10) + " ($" + mTip_10 + ")").sheet(2, getString(R.string.tip_15) + " ($" + mTip_15 + ")").sheet(3, getString(R.string.tip_20) + " ($" + mTip_20 + ")").sheet(4, getString(R.string.custom_tip_amount)).listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 1:
                        editText.setText(getString(R.string.tip_10) + " ($" + mTip_10 + ")");
                        mTip = Utils.convertStringToDouble(mTip_10);
                        // The sum is formatted with Utils.setDecimalFormat and parsed back, so
                        // mCalSubTotal keeps the rounded figure. For example, 40 + 3.2 + 4 (a 10%
                        // tip) - 0 = 47.2.
                        mCalSubTotal = Utils.convertStringToDouble(Utils.setDecimalFormat(mMainSubTotal + mMainTax + mTip - mPromoCodeValue));
                        textView.setText("$"+Utils.setDecimalFormat(mCalSubTotal));
                        Utils.showLog("BottomSheet", mCalSubTotal + "=(" + mMainSubTotal + "+" + mMainTax + ")-" + mPromoCodeValue + "+" + mTip);
                        break;
                    case 2:
                        editText.setText(getString(R.string.tip_15) + " ($" + mTip_15 + ")");
                        mTip = Utils.convertStringToDouble(mTip_15);
                        mCalSubTotal = Utils.convertStringToDouble(Utils.setDecimalFormat(mMainSubTotal + mMainTax + mTip - mPromoCodeValue));
                        textView.setText("$"+Utils.setDecimalFormat(mCalSubTotal));
                        Utils.showLog("BottomSheet", mCalSubTotal + "=(" + mMainSubTotal + "+" + mMainTax + ")-" + mPromoCodeValue + "+" + mTip);

                        break;
                    case 3:
                        editText.setText(getString(R.string.tip_20) + " ($" + mTip_20 + ")");
                        mTip = Utils.convertStringToDouble(mTip_20);
                        mCalSubTotal = Utils.convertStringToDouble(Utils.setDecimalFormat(mMainSubTotal + mMainTax + mTip - mPromoCodeValue));
                        textView.setText("$"+Utils.setDecimalFormat(mCalSubTotal));
                        Utils.showLog("BottomSheet", mCalSubTotal + "=(" + mMainSubTotal + "+" + mMainTax + ")-" + mPromoCodeValue + "+" + mTip);

                        break;
                    // The custom option clears the field and makes it a signed decimal number
                    // input. It drops whatever touch listener the field had, then focuses it and
                    // forces the soft keyboard open.
                    case 4:
                        editText.setText("");
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                        editText.setOnTouchListener(null);
                        editText.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        // Each edit recomputes the tip and the total as the user types.
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Blank or whitespace-only text counts as no tip. Any other text
                                // is parsed by Utils.convertStringToDouble.
                                if (s != null && s.toString().trim().length() > 0) {
                                    mTip = Utils.convertStringToDouble(s.toString());
                                    mCalSubTotal = Utils.convertStringToDouble(Utils.setDecimalFormat(mMainSubTotal + mMainTax + mTip - mPromoCodeValue));
                                }
                                else {
                                    mTip = 0.0D;
                                    mCalSubTotal = Utils.convertStringToDouble(Utils.setDecimalFormat(mMainSubTotal + mMainTax + mTip - mPromoCodeValue));
                                }
                                textView.setText("$"+Utils.setDecimalFormat(mCalSubTotal));
                                Utils.showLog("BottomSheet", mCalSubTotal + "=(" + mMainSubTotal + "+" + mMainTax + ")-" + mPromoCodeValue + "+" + mTip);
                            }
                        });
                        break;
                }
            }
        }).show();
        return mCalSubTotal;
    }


    /**
     * Copies the current totals into mCartDetails as strings and sends it with the promo code to
     * FillOrderActivity. The results come back under REFRESH_CART.
     */
    public void goToFillOrderScreen() {
        if (mCartDetails != null) {
            // A total of zero or less falls back to the server's subtotal string. This covers a
            // cart whose total was never computed.
            if (mCalSubTotal > 0) {
                mCartDetails.calSubTotal = "" + mCalSubTotal;
            } else {
                mCartDetails.calSubTotal = mCartDetails.subTotal;
            }

            // discount holds the computed amount, while discountValue and discountType hold the
            // promo as the server sent it. With no promo they are "0" and "".
            mCartDetails.discount = Utils.setDecimalFormat(mPromoCodeValue);

            if (mPromoCode != null && mPromoCode.promoCodeDetails != null) {
                mCartDetails.discountValue = mPromoCode.promoCodeDetails.promoCodeValue;
                mCartDetails.discountType = mPromoCode.promoCodeDetails.promoCodeValueType;
            } else {
                mCartDetails.discountValue = "0";
                mCartDetails.discountType = "";
            }

            mCartDetails.tip = "" + mTip;
            Bundle bundle = new Bundle();
            bundle.putParcelable("CART_DETAILS", mCartDetails);
            bundle.putParcelable("PROMO_CODE", mPromoCode);
            if (isDelivery) {
                // The minimum is compared against the full total, which already includes tax and
                // tip and has the discount taken off. For example, a minimum of 25 and a total of
                // 23.5 shows the snackbar and opens nothing.
                if (mCalSubTotal >= Utils.convertStringToDouble(mCartDetails.minimumDeliveryAmount)) {
                    Intent intent = new Intent(mContext, FillOrderActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REFRESH_CART);
                    getActivity().overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
                } else {
                    Utils.showLongSnackBar(mContext, mCoordinatorLayout, getString(R.string.minimum_order) + " $" + Utils.setDecimalFormat(Utils.convertStringToDouble(mCartDetails.minimumDeliveryAmount)));
                }
            } else {
                Intent intent = new Intent(mContext, FillOrderActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, REFRESH_CART);
                getActivity().overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
            }
        }
    }

    public void getCartDetails() {
        // A try-again after this load repeats the load.
        isAddToCart = false;
        isRemove = false;
        mRetryPromoCode = null;
        // With no network the loader shows its no-internet view. Its retry button leads back here
        // through onRetryButtonClick.
        if (Utils.hasNetworkConnection(mContext)) {
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showProgressBarWithMessage(getString(R.string.loading));
            getCartDetailsTask();
        } else {
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showNoInternet();
        }
    }

    /**
     * Sends the user id, home store id, key and device id with the method name "getCartDetails".
     * The API object is created again from the application's rest adapter on each call.
     */
    public void getCartDetailsTask() {
        if (mUser != null) {
            JSONObject cartDetails = new JSONObject();
            try {
                cartDetails.put("method", "getCartDetails");
                cartDetails.put("userID", mUser.userID);
                cartDetails.put("storeID", mUser.fkHomestoreID);
                cartDetails.put("key", mUser.key);
                cartDetails.put("deviceType", "Android");
                cartDetails.put("appVersion", "2.1");
                cartDetails.put("deviceId", Utils.getDeviceId(mContext));


            } catch (JSONException e) {
                e.printStackTrace();
            }
            syvaDorAPI = ((SyvaDorApplication) getActivity().getApplication()).restAdapter.create(SyvaDorAPI.class);
            if (syvaDorAPI != null) {
                syvaDorAPI.getCartDetails(cartDetails.toString(), new Callback<CartDetails>() {
                    @Override
                    public void success(CartDetails getCartDetails, Response response) {
                        // A reply for a fragment that is no longer added is dropped.
                        if (isAdded()) {
                            onSuccess(getCartDetails);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (isAdded()) {
                            onFail();
                        }
                    }
                });
            }
        }
    }

    /**
     * The cart reply carries its code as a string, which is parsed here. A code of 200 fills the
     * cart, and 206 means the session expired, so the user is sent to sign in. Any other code
     * shows a try-again snackbar if products are already listed, so they stay visible, or else the
     * loader's error with retry.
     */
    public void onSuccess(CartDetails getCartDetails) {
        if (getCartDetails != null) {
            if (Utils.convertStringToInt(getCartDetails.code) == 200) {
                setCartDetails(getCartDetails);
            } else if (Utils.convertStringToInt(getCartDetails.code) == 206) {
                if (getCartDetails.message != null && getCartDetails.message.length() > 0) {
                    Utils.showToastMessage(mContext, getCartDetails.message);
                } else {
                    Utils.showToastMessage(mContext, getString(R.string.session_expired));
                }
                if (mInstance != null) {
                    mInstance.goToSignInScreen();
                }
            } else {
                if (mProductList.size() > 0) {
                    if (getCartDetails.message != null && getCartDetails.message.length() > 0) {
                        Utils.showSnackBar(mContext, mCoordinatorLayout, getCartDetails.message, this);
                    } else {
                        Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
                    }
                } else {
                    if (getCartDetails.message != null && getCartDetails.message.length() > 0) {
                        mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
                        mCustomLoadingProgressBar.showErrorMessageAndRetry(getCartDetails.message);
                    } else {
                        mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
                        mCustomLoadingProgressBar.showErrorMessageAndRetry(getString(R.string.oops_something_wrong));
                    }
                }
            }
        } else {
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showErrorMessageAndRetry(getString(R.string.no_data_found));
        }
    }

    /**
     * A network failure uses showMessage on the loader, not showErrorMessageAndRetry as the
     * server-error paths do.
     */
    public void onFail() {
        mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
        mCustomLoadingProgressBar.showMessage(getString(R.string.no_data_found));
    }

    /**
     * Takes a fresh cart. It zeroes every money field and lets setMainValues derive the subtotal,
     * tax and total again from the reply.
     */
    public void setCartDetails(CartDetails getCartDetails) {
        if (getCartDetails != null) {
            mCustomLoadingProgressBar.setVisibility(View.GONE);
            mCartDetails = getCartDetails;
            mMainSubTotal = 0.0D;
            mMainTax = 0.0D;
            mCalSubTotal = 0.0D;
            mTip = 0.0D;
            mPromoCodeValue = 0.0D;

            setMainValues(mCartDetails.subTotal, mCartDetails.taxType, mCartDetails.tax);

            // The list is cleared before the check below, so a reply with no products leaves the
            // list empty.
            mProductList.clear();
            if (mCartDetails.productsList != null && mCartDetails.productsList.size() > 0) {
                mProductList.addAll(mCartDetails.productsList);
                // Stores totalItems under "BadgeCount" for the tab badge. The value is removed
                // before it is saved again.
                if(preferences != null) {
                    preferences.removePreference("BadgeCount");
                    preferences.savePreference("BadgeCount", Utils.convertStringToInt(getCartDetails.totalItems));
                }
                // The cart tab is redrawn only while it is the selected tab, at position 2.
                if (mInstance != null && mInstance.mTabLayout != null && mInstance.mTabLayout.getSelectedTabPosition() == 2) {
                    mInstance.setCart(mInstance.mTabLayout.getTabAt(2));
                }
                if (mProductList != null && mProductList.size() <= 0) {
                    isCartEmpty = true;
                } else {
                    isCartEmpty = false;
                }
            } else {
                // For an empty cart, the toolbar menu is swapped for empty_menu while the cart tab
                // shows; the preloaded page leaves another tab's menu alone.
                if (mInstance != null && mInstance.mTabLayout != null && mInstance.mTabLayout.getSelectedTabPosition() == 2) {
                    mToolbar.getMenu().clear();
                    mToolbar.inflateMenu(R.menu.empty_menu);
                }
                isCartEmpty = true;
            }
            // Called after the list and totals change, so the adapter redraws both.
            mAdapter.notifyDataSetChanged();
        } else {
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showErrorMessageAndRetry(getString(R.string.oops_something_wrong));
        }
    }

    /**
     * The loader's retry button reloads the cart whatever the retry flags hold.
     */
    @Override
    public void onRetryButtonClick(View v) {
        getCartDetails();
    }

    @Override
    public void onTryAgainButtonClick(View v) {
        // The flags set when a request starts decide which one a try-again repeats: an add, else a
        // removal with the stored quantity, product id, isCartItem and isAll, else the promo code
        // last sent, else the cart load.
        if (isAddToCart) {
            // The flag is cleared here, but addToCart sets it again right away.
            isAddToCart = false;
            addToCart(mQuantity, mProductId);
        } else if (isRemove) {
            removeFromCart(mQuantity, mProductId, isCartItem, isAll);
        } else if (mRetryPromoCode != null) {
            getPromoCode(mRetryPromoCode);
        } else {
            getCartDetails();
        }

    }

    /**
     * The arguments and flag are stored before the network check. That way an offline try-again,
     * which goes to onTryAgainButtonClick, repeats the same add.
     */
    public void addToCart(int quantity, int productId) {
        mQuantity = quantity;
        mProductId = productId;
        isAddToCart = true;
        if (Utils.hasNetworkConnection(mContext)) {
            addToCartTask();
        } else {
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.please_connect_to_the_internet_and_try_again), this);
        }
    }

    /**
     * Shows the shared dialog before sending. Each reply path and the failure path close it, and
     * onDestroyView closes it when the reply is dropped.
     */
    public void addToCartTask() {
        if (mUser != null) {
            showAndHideProgressDialog(false);
            JSONObject OrderDetails = new JSONObject();
            try {
                OrderDetails.put("method", "addToCart");
                OrderDetails.put("userID", mUser.userID);
                OrderDetails.put("productID", mProductId);
                OrderDetails.put("storeID", mUser.fkHomestoreID);
                OrderDetails.put("quantity", mQuantity);
                OrderDetails.put("key", mUser.key);
                OrderDetails.put("deviceType", "Android");
                OrderDetails.put("appVersion", "2.1");
                OrderDetails.put("deviceId", Utils.getDeviceId(mContext));


            } catch (JSONException e) {
                e.printStackTrace();
            }
            syvaDorAPI = ((SyvaDorApplication) getActivity().getApplication()).restAdapter.create(SyvaDorAPI.class);
            if (syvaDorAPI != null) {
                syvaDorAPI.addToCart(OrderDetails.toString(), new Callback<AddToCart>() {
                    @Override
                    public void success(AddToCart addToCart, Response response) {
                        if (isAdded()) {
                            onSuccess(addToCart);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (isAdded()) {
                            onAddToCartFail();
                        }
                    }
                });
            }
        }
    }

    /**
     * Unlike the cart and promo replies, this reply carries its code as an int. Code 200 goes on
     * to setAddToCart. Any other code except 206 shows a try-again snackbar, which repeats the
     * add.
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
                if (mInstance != null) {
                    mInstance.goToSignInScreen();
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

    /**
     * Also serves as the failure handler of the promo request. With mRetryPromoCode set, its
     * try-again repeats the promo.
     */
    public void onAddToCartFail() {
        showAndHideProgressDialog(true);
        Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
    }


    /**
     * Passing false shows the dialog if it is not showing, and passing true dismisses it if it is.
     * Repeated calls are harmless, and the colour is applied on every call.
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
     * Shows an undo snackbar that quotes mQuantity, then replaces the list and totals with the
     * cart in the reply. The free-delivery wording appears only when freeDeliveryAmount is present
     * and delivery is on.
     */
    public void setAddToCart(AddToCart addToCart) {
        if (addToCart.totalItems != null) {
            if (addToCart.freeDeliveryAmount != null) {
                if (isDelivery) {
                    Utils.showUndoSnackBar(mContext, mCoordinatorLayout,
                            "" + mQuantity + " " + getString(R.string.items_added_to_Cart) + " " + getString(R.string.add) + " $" +
                                    Utils.setDecimalFormat(Utils.convertStringToDouble(addToCart.freeDeliveryAmount)) + " " + getString(R.string.qualify_for_free_delivery), getString(R.string.undo), this);
                } else {
                    Utils.showUndoSnackBar(mContext, mCoordinatorLayout,
                            "" + mQuantity + " " + getString(R.string.items_add_cart), getString(R.string.undo), this);
                }
            } else {
                Utils.showUndoSnackBar(mContext, mCoordinatorLayout,
                        "" + mQuantity + " " + getString(R.string.items_add_cart), getString(R.string.undo), this);
            }
            if (mInstance != null) {
                mInstance.setBadgeCounter(addToCart);
            }
        }
        // The list is cleared even when the reply has no cartDetails, and in that case it stays
        // empty until the next load.
        if (mProductList != null) {
            mProductList.clear();
        }

        if (addToCart.cartDetails != null) {
            if (addToCart.cartDetails.productsList != null) {
                mCartDetails = addToCart.cartDetails;
                // setMainValues also drops any promo and tip, so after an add the user has to
                // apply them again.
                setMainValues(mCartDetails.subTotal, mCartDetails.taxType, mCartDetails.tax);
                mProductList.addAll(addToCart.cartDetails.productsList);
            }
        }
        mAdapter.notifyDataSetChanged();
        // This runs whether or not totalItems was present.
        if (mInstance != null) {
            mInstance.setBadgeCounter(addToCart);
        }

    }


    /**
     * Does nothing on an empty list, so an undo then has no effect. It clears isAddToCart, so a
     * try-again after a failure repeats this removal.
     */
    public void removeFromCart(int quantity, int productId, boolean isCartItem, boolean isAll) {
        if (mProductList != null && mProductList.size() > 0) {
            this.isAll = isAll;
            this.isCartItem = isCartItem;
            mProductId = productId;
            mQuantity = quantity;
            isRemove = true;
            isAddToCart = false;
            if (Utils.hasNetworkConnection(mContext)) {
                removeFromCartTask();
            } else {
                Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.please_connect_to_the_internet_and_try_again), this);
            }
        }
    }

    /**
     * Sends isAll and cartItemRemove as text ("true" or "false") along with the quantity and
     * product id.
     */
    public void removeFromCartTask() {
        if (mUser != null) {
            showAndHideProgressDialog(false);
            JSONObject OrderDetails = new JSONObject();
            try {
                OrderDetails.put("method", "removeFromCart");
                OrderDetails.put("userID", mUser.userID);
                OrderDetails.put("productID", mProductId);
                OrderDetails.put("storeID", mUser.fkHomestoreID);
                OrderDetails.put("quantity", mQuantity);
                OrderDetails.put("isAll", "" + isAll);
                OrderDetails.put("cartItemRemove", "" + isCartItem);
                OrderDetails.put("key", mUser.key);
                OrderDetails.put("deviceType", "Android");
                OrderDetails.put("appVersion", "2.1");
                OrderDetails.put("deviceId", Utils.getDeviceId(mContext));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            syvaDorAPI = ((SyvaDorApplication) getActivity().getApplication()).restAdapter.create(SyvaDorAPI.class);
            if (syvaDorAPI != null) {
                syvaDorAPI.removeFromCart(OrderDetails.toString(), new Callback<AddToCart>() {
                    @Override
                    public void success(AddToCart addToCart, Response response) {
                        if (isAdded()) {
                            onRemoveFromCartSuccess(addToCart);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (isAdded()) {
                            onRemoveFromCartFail();
                        }
                    }
                });
            }
        }
    }

    /**
     * The success message depends on the mode: isAll first, then isCartItem, then a plain item
     * count. The list and totals are then rebuilt from the reply the same way as after an add.
     */
    public void onRemoveFromCartSuccess(AddToCart addToCart) {
        showAndHideProgressDialog(true);
        if (addToCart != null) {
            if (addToCart.code == 200) {
                if (addToCart.totalItems != null) {
                    if (isAll) {
                        Utils.showLongSnackBar(mContext, mCoordinatorLayout, getString(R.string.removed_all_item_cart));
                    } else if (isCartItem) {
                        Utils.showLongSnackBar(mContext, mCoordinatorLayout, "" + mQuantity + " " + getString(R.string.product_removed));
                    } else {
                        Utils.showLongSnackBar(mContext, mCoordinatorLayout, "" + mQuantity + " " + getString(R.string.items_removed));
                    }

                    if (mInstance != null) {
                        mInstance.setBadgeCounter(addToCart);
                    }
                }

                if (mProductList != null) {
                    mProductList.clear();
                }

                if (addToCart.cartDetails != null) {
                    if (addToCart.cartDetails.productsList != null) {
                        mCartDetails = addToCart.cartDetails;
                        mProductList.addAll(addToCart.cartDetails.productsList);
                        setMainValues(mCartDetails.subTotal, mCartDetails.taxType, mCartDetails.tax);
                    }
                }

                // If the reply leaves no products, the toolbar gets empty_menu. Here there is no
                // check for which tab is selected.
                if (mProductList != null && mProductList.size() <= 0) {
                    mToolbar.getMenu().clear();
                    mToolbar.inflateMenu(R.menu.empty_menu);
                }
                mAdapter.notifyDataSetChanged();
            } else if (addToCart.code == 206) {
                if (addToCart.message != null && addToCart.message.length() > 0) {
                    Utils.showToastMessage(mContext, addToCart.message);
                } else {
                    Utils.showToastMessage(mContext, getString(R.string.session_expired));
                }
                if (mInstance != null) {
                    mInstance.goToSignInScreen();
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

    public void onRemoveFromCartFail() {
        showAndHideProgressDialog(true);
        Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
    }

    @Override
    public void onUndoButtonClick(View v) {
        // Undo takes back the last add, which is always one unit of the last product id.
        removeFromCart(1, mProductId, false, false);
    }

    /**
     * Reports a stock limit using the count passed in.
     */
    public void noMoreItemsAvailable(int quantity) {
        Utils.showLongSnackBar(mContext, mCoordinatorLayout, "Sorry only " + quantity + " items available");
    }

    public void getPromoCode(String code) {
        // Any snackbar and the keyboard are hidden before the request starts, so an older
        // try-again action cannot fire.
        Utils.hideSnackBar();
        Utils.hideKeyboard(mInstance);
        // Both flags are cleared and the code kept before the promo request, so that
        // onTryAgainButtonClick repeats this request.
        isRemove = false;
        isAddToCart = false;
        mRetryPromoCode = code;
        if (Utils.hasNetworkConnection(mContext)) {
            getPromoCodeTask(code);
        } else {
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.please_connect_to_the_internet_and_try_again), this);
        }
    }

    /**
     * Sends the code with the user's credentials under the method name "getPromoCodeDetails". The
     * shared dialog stays up until a reply or failure arrives.
     */
    public void getPromoCodeTask(String code) {
        if (mUser != null) {
            showAndHideProgressDialog(false);
            JSONObject OrderDetails = new JSONObject();
            try {
                OrderDetails.put("method", "getPromoCodeDetails");
                OrderDetails.put("userID", mUser.userID);
                OrderDetails.put("storeID", mUser.fkHomestoreID);
                OrderDetails.put("key", mUser.key);
                OrderDetails.put("promoCode", code);
                OrderDetails.put("deviceType", "Android");
                OrderDetails.put("appVersion", "2.1");
                OrderDetails.put("deviceId", Utils.getDeviceId(mContext));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            syvaDorAPI = ((SyvaDorApplication) getActivity().getApplication()).restAdapter.create(SyvaDorAPI.class);
            if (syvaDorAPI != null) {
                syvaDorAPI.getPromoCodeDetails(OrderDetails.toString(), new Callback<PromoCode>() {
                    @Override
                    public void success(PromoCode promoCode, Response response) {
                        if (isAdded()) {
                            onSuccess(promoCode);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (isAdded()) {
                            onAddToCartFail();
                        }
                    }
                });
            }
        }
    }

    /**
     * The promo reply carries its code as a string. Code 200 keeps the promo and applies it, and
     * 206 sends the user to sign in. Any other code removes a promo applied earlier and shows the
     * message in a snackbar with no try-again.
     */
    public void onSuccess(PromoCode promoCode) {
        showAndHideProgressDialog(true);
        if (promoCode != null) {
            if (Utils.convertStringToInt(promoCode.code) == 200) {
                mPromoCode = promoCode;
                calculatePromoCode(mPromoCode);
            } else if (Utils.convertStringToInt(promoCode.code) == 206) {
                if (promoCode.message != null && promoCode.message.length() > 0) {
                    Utils.showToastMessage(mContext, promoCode.message);
                } else {
                    Utils.showToastMessage(mContext, getString(R.string.session_expired));
                }
                if (mInstance != null) {
                    mInstance.goToSignInScreen();
                }
            } else {
                mPromoCode = null;
                mPromoCodeValue = 0.0D;
                // With the discount gone, the total is recomputed from the other parts. For
                // example, 40 + 3.2 + 6 - 0 = 49.2.
                mCalSubTotal = Utils.convertStringToDouble(Utils.setDecimalFormat(mMainSubTotal + mMainTax + mTip - mPromoCodeValue));
                mAdapter.notifyDataSetChanged();
                if (promoCode.message != null && promoCode.message.length() > 0) {
                    Utils.showLongSnackBar(mContext, mCoordinatorLayout, promoCode.message);
                } else {
                    Utils.showLongSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong));
                }
            }
        } else {
            Utils.showLongSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong));
        }
    }

    /**
     * Tips are percentages of the server subtotal only, not of the tax. A subtotal of "40" gives
     * 4, 6 and 8, each formatted by Utils.setDecimalFormat.
     */
    public void setTipAmount() {
        if (mCartDetails != null && mCartDetails.subTotal != null) {
            mTip_10 = Utils.setDecimalFormat(Utils.convertStringToDouble(mCartDetails.subTotal) * 0.1D);
            mTip_15 = Utils.setDecimalFormat(Utils.convertStringToDouble(mCartDetails.subTotal) * 0.15D);
            mTip_20 = Utils.setDecimalFormat(Utils.convertStringToDouble(mCartDetails.subTotal) * 0.2D);
        }
    }


    /**
     * Opens sign in under REFRESH_CART with an empty bundle. onActivityResult then reloads the
     * user.
     */
    public void goToSignInScreen() {
        if (mContext != null && getActivity() != null) {
            Intent intent = new Intent(mContext, SignInActivity.class);
            Bundle b = new Bundle();
            intent.putExtras(b);
            startActivityForResult(intent, REFRESH_CART);
            getActivity().overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
        }
    }


    public void goToSignUpScreen() {
        if (mContext != null && getActivity() != null) {
            Intent intent = new Intent(mContext, SignUpActivity.class);
            Bundle b = new Bundle();
            intent.putExtras(b);
            startActivityForResult(intent, REFRESH_CART);
            getActivity().overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return, the user is read back from preferences. If it is signed in, the activity's
        // tabs are refreshed and the activity gets the new user.
        if (REFRESH_CART == requestCode) {
            mUser = preferences.getValueFromPreference("USER", mUser);
            if (mUser != null && !mUser.userID.equals("-1")) {
                if (mInstance != null) {
                    mInstance.tabsAdapter.notifyDataSetChanged();
                    mInstance.mUser = mUser;
                }
            }
        } else if (REFRESH_CART == requestCode) {
            getCartDetails();
        }
    }


    /**
     * This runs whenever new cart totals arrive. It clears any applied promo and tip, because
     * those were computed against the old subtotal, and the old cart's tax, so a new cart with no
     * tax or a zero percent tax has none.
     */
    public void setMainValues(String subTotal, String taxType, String tax) {
        mPromoCodeValue = 0.0D;
        mTip = 0.0D;
        mMainTax = 0.0D;
        mPromoCode = null;
        if (subTotal != null && subTotal.length() > 0) {
            mMainSubTotal = Utils.convertStringToDouble(subTotal);
        } else {
            // -1 marks a missing subtotal. mCalSubTotal starts as -1 too, and calculatePromoCode
            // skips its work for it.
            mMainSubTotal = -1.0D;
        }

        mCalSubTotal = mMainSubTotal;

        // Tax is added only when both taxType and tax are present. Percent computes the rate from
        // mCartDetails.tax, so mCartDetails must already hold this cart: for example, a subtotal
        // of 40 and tax "8" give 3.2. Any other type is taken as a flat amount.
        if (taxType != null && tax != null) {
            if (taxType.equalsIgnoreCase("Percent")) {
                if (Utils.convertStringToDouble(tax) > 0) {
                    mMainTax = mMainSubTotal * (Utils.convertStringToDouble(mCartDetails.tax) / 100);
                }
            } else {
                mMainTax = Utils.convertStringToDouble(mCartDetails.tax);
            }

            // The tax amount is stored on the cart in formatted form, and it travels with it to
            // the order form.
            mCartDetails.tax_amount = Utils.setDecimalFormat(mMainTax);

            // This total is not rounded, unlike the totals computed in the tip sheet and
            // calculatePromoCode.
            mCalSubTotal = mMainSubTotal + mMainTax;
            Utils.showLog("setMainValues", mCalSubTotal + "=(" + mMainSubTotal + "+" + mMainTax + ")-" + mPromoCodeValue + "+" + mTip);
        }


    }

    /**
     * The parameter hides the field of the same name. A "Flat" value is taken as an amount, and
     * any other type as a percent of the subtotal alone: "10" on 40 gives 4. When the value or
     * type is null, the discount already stored is kept. Nothing happens without promo details or
     * with a subtotal of -1.
     */
    public void calculatePromoCode(PromoCode mPromoCode) {
        if (mPromoCode.promoCodeDetails != null) {
            if (mMainSubTotal > -1.0D) {
                PromoCodeDetails promoCodeDetails = mPromoCode.promoCodeDetails;
                if (promoCodeDetails.promoCodeValue != null && promoCodeDetails.promoCodeValueType != null) {
                    if (promoCodeDetails.promoCodeValueType.equals("Flat")) {
                        mPromoCodeValue = Utils.convertStringToDouble(promoCodeDetails.promoCodeValue);
                    } else {
                        mPromoCodeValue = Utils.convertStringToDouble(promoCodeDetails.promoCodeValue);
                        if (mPromoCodeValue > 0.0D) {
                            mPromoCodeValue = mPromoCodeValue / 100.0D * mMainSubTotal;
                        }
                    }
                }

                mCalSubTotal = Utils.convertStringToDouble(Utils.setDecimalFormat(mMainSubTotal + mMainTax + mTip - mPromoCodeValue));
                Utils.showLog("PROMO_CODE", mCalSubTotal + "=(" + mMainSubTotal + "+" + mMainTax + ")-" + mPromoCodeValue + "+" + mTip);
                // The adapter receives the new total and discount to show.
                mAdapter.setPromoCode(mCalSubTotal, mPromoCodeValue);
            }
        }
    }
}
