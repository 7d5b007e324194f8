/*
 * Feeds a shopping-cart RecyclerView entirely from state held by a ShoppingCartFragment. It shows
 * one row per product plus one extra row: a footer with totals, delivery thresholds, tip and promo
 * code, or an empty-cart row when the product list is empty; when the user ID is "-1" every row
 * becomes a login/sign-up row instead. The adapter keeps no product list of its own, so
 * getItemCount, getItemViewType and every bind read the fragment's mProductList, mCartDetails,
 * mPromoCode and totals directly, and those fields must be current before the adapter is notified.
 * Row controls call back into the fragment to add, remove, apply a promo code, open the tip sheet
 * or check out, and setPromoCode stores a subtotal and discount here and rebinds all rows.
 */
package com.syvador.android.adapter;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvador.android.R;
import com.syvador.android.fragment.ShoppingCartFragment;
import com.syvador.android.helper.Utils;
import com.syvador.android.model.CartDetails;
import com.syvador.android.model.ProductsList;

/**
 * The adapter itself is the click listener attached to the footer's check-out button, so onClick
 * below must recognise that view's ID.
 */
public class ShopMyCartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * View type codes; getItemViewType returns them and onCreateViewHolder maps each to a layout
     * and holder class.
     */
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_EMPTY_ITEM = 2;
    public static final int TYPE_LOGIN_SIGNUP_ITEM = 3;
    double tax = 0.0;
    /**
     * -1.0 marks "not set"; written by setPromoCode and by the tip field's touch handler with the
     * value returned from the fragment's bottom sheet.
     */
    public double mCalSubtotal = -1.0;
    /**
     * Discount shown in the footer by setPromoCodeDetails; -1.0 until setPromoCode stores a value
     * or a bind with no active promo code resets it to 0.
     */
    public double mPromoCodeValue = -1.0;
    /**
     * Text of the tip field, captured right after the bottom sheet is opened from it.
     */
    String tip = "";
    LayoutInflater mInflater;
    /**
     * Source of every row and total; getItemCount, getItemViewType and the footer and empty binds
     * dereference it without a null check, so it must be non-null whenever the RecyclerView lays
     * out.
     */
    ShoppingCartFragment mShoppingCartFragment;
    Context mContext;

    /**
     * The context is kept for strings, drawables, colours, snackbars and image loading in the bind
     * methods.
     */
    public ShopMyCartAdapter(Context context, ShoppingCartFragment shoppingCartFragment) {
        mInflater = LayoutInflater.from(context);
        this.mShoppingCartFragment = shoppingCartFragment;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_LOGIN_SIGNUP_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.login_signup, parent, false);
            holder = new VHLoginSignUp(v);
        } else if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_shopping_cart, parent, false);
            holder = new VHFooter(v);
        } else if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_dashboard_shopping_cart, parent, false);
            holder = new VHItem(v);
        } else if (viewType == TYPE_EMPTY_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_shopping_cart, parent, false);
            holder = new VHEmpty(v);
        } else {
            throw new RuntimeException("there is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHItem) {
            // Binds the product at the same adapter position; an index outside the list is caught
            // and logged with position minus one and the list size instead of crashing the bind.
            try { if (mShoppingCartFragment != null && mShoppingCartFragment.mProductList != null && mShoppingCartFragment.mProductList.size() > 0) { if (mShoppingCartFragment.mProductList.get(position) != null) { setProductList((VHItem) holder, mShoppingCartFragment.mProductList.get(position), position); } } } catch (ArrayIndexOutOfBoundsException e) { Utils.showLog("ShoppingCartFragment", (position - 1) + "  " + mShoppingCartFragment.mProductList.size()); } catch (IndexOutOfBoundsException e) { Utils.showLog("ShoppingCartFragment", (position - 1) + "  " + mShoppingCartFragment.mProductList.size()); }
        } else if (holder instanceof VHFooter) {
            ((VHFooter) holder).mTip.setInputType(InputType.TYPE_NULL);// keep the soft keyboard from opening
            ((VHFooter) holder).mCheckOut_btn.setOnClickListener(this);
            ((VHFooter) holder).mApply_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty promo code shows a snackbar instead of calling the fragment, so
                    // getPromoCode only ever receives non-empty text.
                    if (((VHFooter) holder).mPromoCode_et.getText().toString().length() > 0) {
                        mShoppingCartFragment.getPromoCode(((VHFooter) holder).mPromoCode_et.getText().toString());
                    } else
                        Utils.showLongSnackBar(mContext, v, mContext.getString(R.string.please_fill_promo_code));
                }
            });
            ((VHFooter) holder).mTip.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Acts only on finger-up: the fragment's bottom sheet gets the tip field and
                    // subtotal view, and its return value becomes mCalSubtotal. Returning true
                    // consumes that event; other actions return false and pass through.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mCalSubtotal = mShoppingCartFragment.showBottomSheet(((VHFooter) holder).mTip, ((VHFooter) holder).mSubTotal_tv);
                        tip = ((VHFooter) holder).mTip.getText().toString();
                        return true;
                    }
                    return false;
                }
            });
            // Footer text comes from the fragment's cart details; setCartDetails returns early if
            // they are null, leaving the layout defaults.
            setCartDetails((VHFooter) holder, mShoppingCartFragment.mCartDetails);
        } else if (holder instanceof VHEmpty) {
            ((VHEmpty) holder).mTip.setInputType(InputType.TYPE_NULL);// keep the soft keyboard from opening
            ((VHEmpty) holder).mCheckOut_btn.setEnabled(false);
            SpannableString ss = new SpannableString(mContext.getString(R.string.empty_cart_msg2));
            ImageSpan shopSpan = new ImageSpan(mContext, R.drawable.emptycart_shop);
            ImageSpan searchSpan = new ImageSpan(mContext, R.drawable.emptycart_search);
            // Each span replaces a single character, at index 3 and at index 9, with an icon, so
            // these offsets must move if the message text changes; a message shorter than 10
            // characters makes setSpan throw.
            ss.setSpan(shopSpan, 3, 4, 0);
            ss.setSpan(searchSpan, 9, 10, 0);
            ((VHEmpty) holder).mEmpty_tv.setText(ss);
            setEmptyCartDetails((VHEmpty) holder, mShoppingCartFragment.mCartDetails);
        }
    }

    @Override
    public int getItemCount() {
        // One row per product plus one for the footer or empty row: 3 products give 4 rows with
        // the footer at position 3, and an empty list gives 1 row at position 0, which
        // getItemViewType turns into the empty row.
        return mShoppingCartFragment.mProductList.size() + 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_dashboard_cart_quantity_remove_id:
                showSnackBar(v);
                break;
            case R.id.checkout_id:
                mShoppingCartFragment.goToFillOrderScreen();
                break;
        }
    }
    /**
     * Views of one product row; their click listeners are not set here but replaced on every bind
     * by setProductList so they refer to the current product.
     */
    class VHItem extends RecyclerView.ViewHolder {
        TextView mProductName_tv;
        ImageView  mProductIcon_iv;
        TextView mBrandName_tv;
        TextView mQuantity_tv;
        TextView mRemoveProduct_tv;
        TextView mCount_tv;
        TextView mPrice_tv;
        TextView mTotal_tv;
        ImageView mQuantityPlus_iv;
        ImageView mQuantityMinus_iv;
        ProgressBar mProgressBar;

        public VHItem(View v) {
            super(v);
            mProductName_tv = (TextView) v.findViewById(R.id.item_dashboard_cart_product_name_id);
            mProductIcon_iv = (ImageView) v.findViewById(R.id.product_image_id);
            mBrandName_tv = (TextView) v.findViewById(R.id.item_dashboard_cart_brand_name_id);
            mQuantity_tv = (TextView) v.findViewById(R.id.item_dashboard_cart_quantity_id);
            mRemoveProduct_tv = (TextView) v.findViewById(R.id.item_dashboard_cart_quantity_remove_id);
            mCount_tv = (TextView) v.findViewById(R.id.item_dashboard_cart_quantity_count_id);
            mPrice_tv = (TextView) v.findViewById(R.id.item_dashboard_cart_quantity_price_id);
            mTotal_tv = (TextView) v.findViewById(R.id.item_dashboard_cart_quantity_total_id);
            mQuantityPlus_iv = (ImageView) v.findViewById(R.id.item_dashboard_cart_quantity_plus_id);
            mQuantityMinus_iv = (ImageView) v.findViewById(R.id.item_dashboard_cart_quantity_minus_id);
            mProgressBar = (ProgressBar) v.findViewById(R.id.pb_id);
        }
    }

    /**
     * Listeners are set once in the constructor because login and sign-up do not depend on the
     * row's position; the fragment is null-checked before navigating.
     */
    class VHLoginSignUp extends RecyclerView.ViewHolder implements View.OnClickListener{
        Button mLogin_btn;
        Button mSignUp_btn;

        public VHLoginSignUp(View v){
            super(v);
            mLogin_btn = (Button)v.findViewById(R.id.login_id);
            mSignUp_btn = (Button)v.findViewById(R.id.signup_id);
            mLogin_btn.setOnClickListener(this);
            mSignUp_btn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.login_id:
                    if(mShoppingCartFragment!=null) mShoppingCartFragment.goToSignInScreen();
                    break;
                case R.id.signup_id:
                    if(mShoppingCartFragment!=null) mShoppingCartFragment.goToSignUpScreen();
                    break;
            }
        }
    }

    /**
     * Footer views: totals, tax, discount, delivery thresholds with reached and not-reached
     * headers, tip, promo code and its apply button.
     */
    class VHFooter extends RecyclerView.ViewHolder{
        public EditText mPromoCode_et;
        public EditText mTip;
        TextView mMinimumOrder_tv;
        TextView mFreeDelivery_tv;
        TextView mMinimumOrderHeader_tv;
        TextView mFreeDeliveryHeader_tv;
        TextView mAvailableFreeDeliveryHeader_tv;
        TextView mAvailableMinimumOrderHeader_tv;
        TextView mSubTotal_tv;
        Button mCheckOut_btn;
        TextView mTax_tv;
        TextView mDiscount_tv;
        TextView mDiscountHeader_tv;
        Button mApply_btn;

        public VHFooter(View v){
            super(v);
            mPromoCode_et = (EditText) v.findViewById(R.id.promocode_id);
            mTip = (EditText) v.findViewById(R.id.tip_id);
            mMinimumOrder_tv = (TextView) v.findViewById(R.id.minimum_order_id);
            mFreeDelivery_tv = (TextView) v.findViewById(R.id.free_delivery_id);
            mMinimumOrderHeader_tv = (TextView) v.findViewById(R.id.minimum_order_header_id);
            mFreeDeliveryHeader_tv = (TextView) v.findViewById(R.id.free_delivery_header_id);
            mAvailableFreeDeliveryHeader_tv = (TextView) v.findViewById(R.id.available_free_delivery_header_id);
            mAvailableMinimumOrderHeader_tv = (TextView) v.findViewById(R.id.available_minimum_order_header_id);
            mSubTotal_tv = (TextView) v.findViewById(R.id.sub_total_id);
            mCheckOut_btn = (Button) v.findViewById(R.id.checkout_id);
            mTax_tv = (TextView) v.findViewById(R.id.tax_id);
            mDiscount_tv = (TextView) v.findViewById(R.id.discount_id);
            mDiscountHeader_tv = (TextView) v.findViewById(R.id.discount_header_id);
            mApply_btn = (Button) v.findViewById(R.id.apply_id);
        }
    }

    /**
     * Same IDs as the footer for thresholds, tip, promo code and check-out, without tax, discount
     * or apply, plus the empty-cart message text.
     */
    class VHEmpty extends RecyclerView.ViewHolder{
        public EditText mPromoCode_et;
        public EditText mTip;
        TextView mMinimumOrder_tv;
        TextView mFreeDelivery_tv;
        TextView mMinimumOrderHeader_tv;
        TextView mFreeDeliveryHeader_tv;
        TextView mSubTotal_tv;
        Button mCheckOut_btn;
        TextView mEmpty_tv;

        public VHEmpty(View v){
            super(v);
            mPromoCode_et = (EditText) v.findViewById(R.id.promocode_id);
            mTip = (EditText) v.findViewById(R.id.tip_id);
            mMinimumOrder_tv = (TextView) v.findViewById(R.id.minimum_order_id);
            mFreeDelivery_tv = (TextView) v.findViewById(R.id.free_delivery_id);
            mMinimumOrderHeader_tv = (TextView) v.findViewById(R.id.minimum_order_header_id);
            mFreeDeliveryHeader_tv = (TextView) v.findViewById(R.id.free_delivery_header_id);
            mSubTotal_tv = (TextView) v.findViewById(R.id.sub_total_id);
            mCheckOut_btn = (Button) v.findViewById(R.id.checkout_id);
            mEmpty_tv = (TextView) v.findViewById(R.id.item_empty_id);
        }
    }

    /**
     * The footer sits one past the last product, at index size.
     */
    private boolean isPositionFooter(int position) { return position == mShoppingCartFragment.mProductList.size(); }
    /**
     * Ignores the position: with no products, every position is treated as the empty row.
     */
    private boolean isPositionEmpty(int position) { return (mShoppingCartFragment.mProductList.size() <= 0); }
    private boolean isLoginSignUp() {
        // A user ID of "-1" means not signed in; mUser and its userID must be non-null here
        // because equals is called on them.
        return mShoppingCartFragment.mUser.userID.equals("-1")?true:false;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in a fixed order: the login state wins for every position, then the empty
        // cart, then the footer, otherwise a product. Signed in with 2 products, positions 0 and 1
        // are items and 2 is the footer; signed out, all 3 positions are login/sign-up rows.
        return isLoginSignUp()?TYPE_LOGIN_SIGNUP_ITEM:isPositionEmpty(position)? TYPE_EMPTY_ITEM : isPositionFooter(position) ? TYPE_FOOTER : TYPE_ITEM;
    }

    private void showSnackBar(View v) {
        // Long snackbar with recoloured message and action text; its undo action only shows a
        // toast and does not change the cart.
        Snackbar snack = Snackbar.make(v, mContext.getResources().getString(R.string.two_items_have_been_removed), Snackbar.LENGTH_LONG);
        TextView snackText = (TextView) snack.getView().findViewById(R.id.snackbar_text);
        snackText.setTextColor(mContext.getResources().getColor(R.color.white_txt));
        snack.setActionTextColor(mContext.getResources().getColor(R.color.light_blue_txt));
        snack.setAction(mContext.getResources().getString(R.string.undo), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showToast(mContext, "snack bar action");
            }
        }).show();
    }

    /**
     * Fills one product row; null text fields become empty strings, and amounts that are null or
     * parse to -1 or less show the dollar prefix followed by 0.0.
     */
    public void setProductList(final VHItem holder, final ProductsList productList, final int pos) {
        if (holder == null || productList == null)
            return;

        if (productList.name != null)
            holder.mProductName_tv.setText(productList.name);
        else
            holder.mProductName_tv.setText("");

        if (productList.size != null)
            holder.mQuantity_tv.setText(productList.size + "");
        else
            holder.mQuantity_tv.setText("");

        if (productList.brand != null)
            holder.mBrandName_tv.setText(productList.brand);
        else
            holder.mBrandName_tv.setText("");

        // The row total comes from the product's own subtotal field; it is not computed here from
        // price and quantity.
        if (productList.productSubTotal != null && Utils.convertStringToDouble(productList.productSubTotal) > -1)
            holder.mTotal_tv.setText(mContext.getResources().getString(R.string.dollar) + Utils.setDecimalFormat(Utils.convertStringToDouble(productList.productSubTotal)));
        else
            holder.mTotal_tv.setText(mContext.getResources().getString(R.string.dollar) + 0.0);

        if (productList.price != null && Utils.convertStringToDouble(productList.price) > -1)
            holder.mPrice_tv.setText(mContext.getResources().getString(R.string.dollar) + Utils.setDecimalFormat(Utils.convertStringToDouble(productList.price)));
        else
            holder.mPrice_tv.setText(mContext.getResources().getString(R.string.dollar) + 0.0);

        // Shows the quantity text as received, not its parsed number, once it parses above -1.
        if (productList.quantity != null && Utils.convertStringToInt(productList.quantity) > -1)
            holder.mCount_tv.setText("" + productList.quantity);
        else
            holder.mCount_tv.setText("0");

        // Image load through the shared helper, which also receives the row's progress bar.
        Utils.picassoFitImageLoading(mContext, holder.mProductIcon_iv, productList.productImageUrl, holder.mProgressBar);

        // Listeners are rebuilt on each bind so they capture this holder and product; the
        // displayed count is read back from the text view, so it must hold the quantity shown
        // above. Remove and minus both ask the fragment to take away one unit and differ only in
        // the third flag passed.
        holder.mRemoveProduct_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShoppingCartFragment != null && Utils.convertStringToInt(holder.mCount_tv.getText().toString()) > 0) {
                    mShoppingCartFragment.removeFromCart(1, Utils.convertStringToInt(productList.productID), true, false);
                }
            }
        });
        holder.mQuantityPlus_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is allowed only while one more fits the available stock: a displayed
                // count of 4 with 5 available calls addToCart, while a count of 5 calls
                // noMoreItemsAvailable with 5.
                if (mShoppingCartFragment != null && (Utils.convertStringToInt(holder.mCount_tv.getText().toString()) + 1) <= Utils.convertStringToInt(productList.availableQuantity))
                    mShoppingCartFragment.addToCart(1, Utils.convertStringToInt(productList.productID));
                else
                    mShoppingCartFragment.noMoreItemsAvailable(Utils.convertStringToInt(productList.availableQuantity));
            }
        });
        holder.mQuantityMinus_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrement is ignored once the displayed count reaches 0.
                if (mShoppingCartFragment != null && Utils.convertStringToInt(holder.mCount_tv.getText().toString()) > 0) {
                    mShoppingCartFragment.removeFromCart(1, Utils.convertStringToInt(productList.productID), false, false);
                }
            }
        });
    }

    /**
     * Fills the footer; money values get the dollar prefix and two-step parsing, and a null
     * threshold shows 0.0. The fragment's tax and subtotal use -1.0 to mean not computed and then
     * show 0.0.
     */
    public void setCartDetails(VHFooter holder, CartDetails cartDetails) {
        if (holder == null || cartDetails == null)
            return;

        if (cartDetails.minimumDeliveryAmount != null)
            holder.mMinimumOrder_tv.setText(mContext.getResources().getString(R.string.dollar) + Utils.setDecimalFormat(Utils.convertStringToDouble(cartDetails.minimumDeliveryAmount)));
        else
            holder.mMinimumOrder_tv.setText(mContext.getResources().getString(R.string.dollar) + 0.0);

        if (cartDetails.freeDeliveryAmount != null)
            holder.mFreeDelivery_tv.setText(mContext.getResources().getString(R.string.dollar) + Utils.setDecimalFormat(Utils.convertStringToDouble(cartDetails.freeDeliveryAmount)));
        else
            holder.mFreeDelivery_tv.setText(mContext.getResources().getString(R.string.dollar) + 0.0);

        if (mShoppingCartFragment != null && mShoppingCartFragment.mMainTax != -1.0)
            holder.mTax_tv.setText(mContext.getResources().getString(R.string.dollar) + Utils.setDecimalFormat(mShoppingCartFragment.mMainTax));
        else
            holder.mTax_tv.setText(mContext.getResources().getString(R.string.dollar) + 0.0);
        if (mShoppingCartFragment != null && mShoppingCartFragment.mCalSubTotal != -1.0)
            holder.mSubTotal_tv.setText(mContext.getResources().getString(R.string.dollar) + Utils.setDecimalFormat(mShoppingCartFragment.mCalSubTotal));
        else
            holder.mSubTotal_tv.setText(mContext.getResources().getString(R.string.dollar) + 0.0);

        // In delivery mode each threshold shows one of two headers, chosen by comparing the cart
        // subtotal with it: subtotal 30 against a free-delivery amount of 25 shows the reached
        // header and hides the not-yet header.
        if (mShoppingCartFragment.isDelivery) {
            holder.mMinimumOrder_tv.setVisibility(View.VISIBLE);
            holder.mFreeDelivery_tv.setVisibility(View.VISIBLE);
            if (Utils.convertStringToDouble(cartDetails.subTotal) >= Utils.convertStringToDouble(cartDetails.freeDeliveryAmount)) {
                holder.mFreeDeliveryHeader_tv.setVisibility(View.VISIBLE);
                holder.mAvailableFreeDeliveryHeader_tv.setVisibility(View.GONE);
            } else {
                holder.mFreeDeliveryHeader_tv.setVisibility(View.GONE);
                holder.mAvailableFreeDeliveryHeader_tv.setVisibility(View.VISIBLE);
            }

            if (Utils.convertStringToDouble(cartDetails.subTotal) >= Utils.convertStringToDouble(cartDetails.minimumDeliveryAmount)) {
                holder.mMinimumOrderHeader_tv.setVisibility(View.VISIBLE);
                holder.mAvailableMinimumOrderHeader_tv.setVisibility(View.GONE);
            } else {
                holder.mMinimumOrderHeader_tv.setVisibility(View.GONE);
                holder.mAvailableMinimumOrderHeader_tv.setVisibility(View.VISIBLE);
            }
        } else {
            // Without delivery, all threshold values and headers are hidden.
            holder.mMinimumOrderHeader_tv.setVisibility(View.GONE);
            holder.mFreeDeliveryHeader_tv.setVisibility(View.GONE);
            holder.mAvailableMinimumOrderHeader_tv.setVisibility(View.GONE);
            holder.mAvailableFreeDeliveryHeader_tv.setVisibility(View.GONE);
            holder.mMinimumOrder_tv.setVisibility(View.GONE);
            holder.mFreeDelivery_tv.setVisibility(View.GONE);
        }

        if (mShoppingCartFragment != null) {
            // When the fragment flags a recent add or remove, the tip field is cleared.
            if (mShoppingCartFragment.isAddToCart || mShoppingCartFragment.isRemove) {
                holder.mTip.setText("");
            }
            if (mShoppingCartFragment.mPromoCode != null) {
                // Percent promos show their value in the header, so a value of 10 gives the
                // discount label followed by "(10%)"; other types show the plain label.
                if (mShoppingCartFragment.mPromoCode.promoCodeDetails.promoCodeValueType.equalsIgnoreCase("percent"))
                    holder.mDiscountHeader_tv.setText(mContext.getString(R.string.discount) + "(" + mShoppingCartFragment.mPromoCode.promoCodeDetails.promoCodeValue + "%)");
                else
                    holder.mDiscountHeader_tv.setText(mContext.getString(R.string.discount));
                // The icon at the start of the promo field marks whether a promo code is active.
                holder.mPromoCode_et.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.enough), null, null, null);
                // setPromoCodeDetails rewrites the subtotal text set above straight from the
                // fragment's mCalSubTotal, without the -1.0 check, and adds the discount.
                setPromoCodeDetails(mShoppingCartFragment.mCalSubTotal, holder);
            } else {
                holder.mDiscountHeader_tv.setText(mContext.getString(R.string.discount));
                // With no active promo code the stored discount resets to 0 before the totals are
                // written, and the promo field is emptied.
                mPromoCodeValue = 0;
                setPromoCodeDetails(mShoppingCartFragment.mCalSubTotal, holder);
                holder.mPromoCode_et.setText("");
                holder.mPromoCode_et.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.not_enough), null, null, null);
            }
        }
    }

    /**
     * Empty-cart variant of the threshold display; it has no subtotal to compare, so in delivery
     * mode both headers and values are simply shown.
     */
    public void setEmptyCartDetails(VHEmpty holder, CartDetails cartDetails) {
        if (holder == null || cartDetails == null)
            return;

        if (cartDetails.minimumDeliveryAmount != null)
            holder.mMinimumOrder_tv.setText(mContext.getResources().getString(R.string.dollar) + Utils.setDecimalFormat(Utils.convertStringToDouble(cartDetails.minimumDeliveryAmount)));
        else
            holder.mMinimumOrder_tv.setText(mContext.getResources().getString(R.string.dollar) + 0.0);

        if (cartDetails.freeDeliveryAmount != null)
            holder.mFreeDelivery_tv.setText(mContext.getResources().getString(R.string.dollar) + Utils.setDecimalFormat(Utils.convertStringToDouble(cartDetails.freeDeliveryAmount)));
        else
            holder.mFreeDelivery_tv.setText(mContext.getResources().getString(R.string.dollar) + 0.0);

        if (mShoppingCartFragment.isDelivery) {
            holder.mMinimumOrderHeader_tv.setVisibility(View.VISIBLE);
            holder.mFreeDeliveryHeader_tv.setVisibility(View.VISIBLE);
            holder.mMinimumOrder_tv.setVisibility(View.VISIBLE);
            holder.mFreeDelivery_tv.setVisibility(View.VISIBLE);
        } else {
            holder.mMinimumOrderHeader_tv.setVisibility(View.GONE);
            holder.mFreeDeliveryHeader_tv.setVisibility(View.GONE);
            holder.mMinimumOrder_tv.setVisibility(View.GONE);
            holder.mFreeDelivery_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the new subtotal and discount and rebinds every row, so the footer picks up the
     * discount through setCartDetails.
     */
    public void setPromoCode(double subtotal, double discount) {
        mCalSubtotal = subtotal;
        mPromoCodeValue = discount;
        notifyDataSetChanged();
    }

    /**
     * Writes the given subtotal and the adapter's current discount into the footer; callers set
     * mPromoCodeValue before calling.
     */
    public void setPromoCodeDetails(double subTotal, VHFooter holder) {
        holder.mSubTotal_tv.setText(mContext.getResources().getString(R.string.dollar) + Utils.setDecimalFormat(subTotal));
        holder.mDiscount_tv.setText(mContext.getResources().getString(R.string.dollar) + Utils.setDecimalFormat(mPromoCodeValue));
    }
}
