/*
 * Lists the products of an order under review between a header row and a summary footer, drawing
 * everything from the ReviewOrderActivity it is given: its product list, fill-order details and
 * cart details. Position 0 is the header, positions 1 to n index the product list at one less, and
 * n + 1 is the footer. The header and footer set fixed labels and point their edit links and
 * payment button at this adapter. Its onClick routes each tap back to the activity by view id. The
 * footer shows either delivery or pickup details and computes the displayed total and delivery fee
 * from the cart's figures.
 */
package com.syvador.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvador.android.R;
import com.syvador.android.activity.ReviewOrderActivity;
import com.syvador.android.helper.Utils;
import com.syvador.android.model.CartDetails;
import com.syvador.android.model.FillOrderDetails;
import com.syvador.android.model.ProductsList;

/**
 * Serves as the click listener for the header edit link, the footer edit link and the payment
 * button, so all three are handled in one switch.
 */
public class ReviewOrderPickUpAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    Context context;
    /**
     * Cached once from the constructor's context and used for the fixed labels set while binding.
     */
    Resources res;
    ReviewOrderActivity mInstance;

    public ReviewOrderPickUpAdapter(Context context, ReviewOrderActivity mInstance) {
        this.context = context;
        this.res = context.getResources();
        this.mInstance = mInstance;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        RecyclerView.ViewHolder vh = null;
        // Each view type gets its own layout; the header layout is the same one the order-history
        // screen uses.
        if (viewType == TYPE_HEADER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_review_order, parent, false);

            vh = new VHHeader(v);
        } else if (viewType == TYPE_FOOTER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_review_order, parent, false);

            vh = new VHFooter(v);
        } else if (viewType == TYPE_ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review_order_product_detail, parent, false);
            vh = new VHItem(v);
        } else {
            // Only the three codes from getItemViewType reach here; any other value fails at once.
            throw new RuntimeException("there is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The header's edit text, listener and title are set on every bind, so a recycled header
        // always carries them.
        if (holder instanceof VHHeader) {
            ((VHHeader) holder).mEdit_tv.setText(res.getString(R.string.edit));
            ((VHHeader) holder).mEdit_tv.setOnClickListener(this);

            ((VHHeader) holder).mReviewOrderTitle_tv.setText(res.getString(R.string.items_ordered));
        } else if (holder instanceof VHItem) {
            // An out-of-range product index is caught here, and the row then keeps whatever it
            // showed before.
            try {
                // Position 1 maps to index 0 because the header takes position 0; a null entry
                // skips binding.
                if (mInstance.mProductList.get(position - 1) != null) {
                    ProductsList productsList = mInstance.mProductList.get(position - 1);
                    setMyOrderItemDetail((VHItem) holder, productsList);
                }
            } catch (ArrayIndexOutOfBoundsException e) {

            } catch (IndexOutOfBoundsException e) {

            }
        } else if (holder instanceof VHFooter) {

            ((VHFooter) holder).mEdit_tv.setOnClickListener(this);
            ((VHFooter) holder).mProceedToPayment_btn.setOnClickListener(this);

            ((VHFooter) holder).mReviewOrderTitle_tv.setText(res.getString(R.string.other_details));
            ((VHFooter) holder).mEdit_tv.setVisibility(View.VISIBLE);
            ((VHFooter) holder).mSummary_tv.setText(res.getString(R.string.review_order_summary));
            ((VHFooter) holder).mProceedToPayment_btn.setVisibility(View.VISIBLE);

            // setMyOrderDetail reads fields of both detail objects directly, so they must be set
            // before the footer is bound.
            try {
                if (mInstance != null) {
                    setMyOrderDetail((VHFooter) holder, mInstance.mFillOrderDetails, mInstance.mCartDetails);
                }
            } catch (IndexOutOfBoundsException e) {

            }
        }
    }

    @Override
    public int getItemCount() {
        // Two rows beyond the products: 4 products give 6 rows, numbered 0 to 5, with the footer
        // at 5.
        return mInstance.mProductList.size() + 2;
    }

    @Override
    public void onClick(View v) {
        // Routes by view id: the header edit link opens the cart, the footer edit link goes back
        // as the back button would, and the payment button starts checkout; each path first checks
        // that the activity is set.
        switch (v.getId()) {
            case R.id.header_review_order_edit_id:
                if (mInstance != null) {
                    mInstance.goToCartScreen();
                }
                break;
            case R.id.footer_review_order_edit_id:
                if (mInstance != null) {
                    mInstance.onBackPressed();
                }
                break;
            case R.id.footer_review_order_proceed_to_payment_id:
                if (mInstance != null) {
                    mInstance.doCheckout();
                }
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever rows shift.
        return position;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private boolean isPositionFooter(int position) {
        // The footer sits just past the last product: with 4 products it is position 5, and with
        // none it is position 1.
        return position == mInstance.mProductList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (isPositionHeader(position)) ? TYPE_HEADER : (isPositionFooter(position)) ? TYPE_FOOTER : TYPE_ITEM;
    }

    class VHHeader extends RecyclerView.ViewHolder {
        View v;
        TextView mReviewOrderTitle_tv, mEdit_tv;

        public VHHeader(View header) {
            super(header);
            v = header;
            mReviewOrderTitle_tv = (TextView) header.findViewById(R.id.header_review_order_title_id);
            mEdit_tv = (TextView) header.findViewById(R.id.header_review_order_edit_id);
        }
    }

    class VHFooter extends RecyclerView.ViewHolder {
        View v;
        TextView mReviewOrderTitle_tv, mEdit_tv, mDeliveryAddress_tv, mDeliveryHeaderAddress_tv,
                mDeliveryDateAndTime_tv, mDeliveryHeaderDateAndTime_tv, mFullName_tv,
                mAddress_tv, mPhone_tv, mSubTotal_tv, mTax_tv, mDiscountHeader_tv,
                mDiscount_tv, mDeliveryType_tv, mTip_tv, mTotal_tv, mSummary_tv;
        LinearLayout mDeliveryType_lyt;
        Button mProceedToPayment_btn;

        public VHFooter(View footer) {
            super(footer);
            v = footer;
            // The footer layout's title uses the header's title id, so it is looked up by that id
            // here.
            mReviewOrderTitle_tv = (TextView) footer.findViewById(R.id.header_review_order_title_id);
            mEdit_tv = (TextView) footer.findViewById(R.id.footer_review_order_edit_id);
            mDeliveryAddress_tv = (TextView) footer.findViewById(R.id.footer_review_order_delivery_address_id);
            mDeliveryHeaderAddress_tv = (TextView) footer.findViewById(R.id.header_footer_review_order_delivery_address_id);
            mDeliveryDateAndTime_tv = (TextView) footer.findViewById(R.id.footer_review_order_delivery_date_and_time_id);
            mDeliveryHeaderDateAndTime_tv = (TextView) footer.findViewById(R.id.header_footer_review_order_delivery_date_and_time_id);
            mFullName_tv = (TextView) footer.findViewById(R.id.footer_review_order_full_name_id);
            mAddress_tv = (TextView) footer.findViewById(R.id.footer_review_order_address_id);
            mPhone_tv = (TextView) footer.findViewById(R.id.footer_review_order_phone_id);
            mSubTotal_tv = (TextView) footer.findViewById(R.id.footer_review_order_sub_total_id);
            mTax_tv = (TextView) footer.findViewById(R.id.footer_review_order_tax_id);
            mDiscountHeader_tv = (TextView) footer.findViewById(R.id.discount_header_id);
            mDiscount_tv = (TextView) footer.findViewById(R.id.discount_id);
            mDeliveryType_tv = (TextView) footer.findViewById(R.id.footer_review_order_delivery_type_id);
            mTip_tv = (TextView) footer.findViewById(R.id.footer_review_order_tip_id);
            mTotal_tv = (TextView) footer.findViewById(R.id.footer_review_order_total_id);
            mSummary_tv = (TextView) footer.findViewById(R.id.footer_review_order_summary_id);
            mEdit_tv.setTag("2");
            mDeliveryType_lyt = (LinearLayout) footer.findViewById(R.id.order_delivery_type_lyt_id);
            mProceedToPayment_btn = (Button) footer.findViewById(R.id.footer_review_order_proceed_to_payment_id);
        }
    }

    class VHItem extends RecyclerView.ViewHolder {
        TextView mProductName_tv, mBrandName_tv, mQuantity_tv, mQuantityCount_tv, mQuantityPrice_tv, mQuantityTotal_tv;
        ImageView mProductLogoImg_iv;
        ProgressBar mProgressBar;

        public VHItem(View v) {
            super(v);
            mProductName_tv = (TextView) v.findViewById(R.id.item_review_order_product_name_id);
            mBrandName_tv = (TextView) v.findViewById(R.id.item_review_order_brand_name_id);
            mQuantity_tv = (TextView) v.findViewById(R.id.item_review_order_quantity_id);
            mProductLogoImg_iv = (ImageView) v.findViewById(R.id.item_review_order_product_logo_id);
            mProgressBar = (ProgressBar) v.findViewById(R.id.pb_id);
            mQuantityCount_tv = (TextView) v.findViewById(R.id.item_review_order_quantity_count_id);
            mQuantityPrice_tv = (TextView) v.findViewById(R.id.item_review_order_quantity_price_id);
            mQuantityTotal_tv = (TextView) v.findViewById(R.id.item_review_order_quantity_total_id);
        }
    }

    /**
     * Each field is copied or blanked, so a recycled row never keeps a previous product's text.
     */
    private void setMyOrderItemDetail(VHItem myOrderProductHolder, ProductsList productsList) {
        if (productsList.name != null) {
            myOrderProductHolder.mProductName_tv.setText(productsList.name);
        } else {
            myOrderProductHolder.mProductName_tv.setText("");
        }
        if (productsList.brand != null) {
            myOrderProductHolder.mBrandName_tv.setText(productsList.brand);
        } else {
            myOrderProductHolder.mBrandName_tv.setText("");
        }
        if (productsList.size != null) {
            // Concatenating with an empty string passes text to setText whatever the field's type,
            // so a numeric size is shown rather than taken as a resource id.
            myOrderProductHolder.mQuantity_tv.setText("" + productsList.size);
        } else {
            myOrderProductHolder.mQuantity_tv.setText("");
        }
        if (productsList.price != null) {
            // Price text is parsed to a double and reformatted by the helper before the dollar
            // sign is added.
            myOrderProductHolder.mQuantityPrice_tv.setText("$" + Utils.setDecimalFormat(Utils.convertStringToDouble(productsList.price)));
        } else {
            myOrderProductHolder.mQuantityPrice_tv.setText("");
        }
        if (productsList.productSubTotal != null) {
            myOrderProductHolder.mQuantityTotal_tv.setText("$" + Utils.setDecimalFormat(Utils.convertStringToDouble(productsList.productSubTotal)));
        } else {
            myOrderProductHolder.mQuantityTotal_tv.setText("");
        }
        if (productsList.quantity != null) {
            myOrderProductHolder.mQuantityCount_tv.setText("" + productsList.quantity);
        } else {
            myOrderProductHolder.mQuantityCount_tv.setText("");
        }
        // The image URL goes to the shared loading helper together with the row's progress bar.
        Utils.picassoFitImageLoading(context, myOrderProductHolder.mProductLogoImg_iv, productsList.productImageUrl, myOrderProductHolder.mProgressBar);
    }

    private void setMyOrderDetail(VHFooter myOrderFooterHolder, FillOrderDetails fillOrderDetails, CartDetails cartDetails) {
        // Only the exact string "false" selects pickup; null or any other value is treated as
        // delivery, which shows the address rows and the delivery-fee layout.
        if (fillOrderDetails.isDelivery != null && fillOrderDetails.isDelivery.equals("false")) {
            // The pickup branch hides both address views and the fee layout and relabels the date
            // header; the delivery branch must undo each change, because holders are reused.
            myOrderFooterHolder.mDeliveryHeaderAddress_tv.setVisibility(View.GONE);
            myOrderFooterHolder.mDeliveryAddress_tv.setVisibility(View.GONE);
            myOrderFooterHolder.mDeliveryHeaderDateAndTime_tv.setText(context.getString(R.string.pickup_date_and_time));
            myOrderFooterHolder.mDeliveryType_lyt.setVisibility(View.GONE);
        } else {
            myOrderFooterHolder.mDeliveryAddress_tv.setVisibility(View.VISIBLE);
            myOrderFooterHolder.mDeliveryHeaderAddress_tv.setVisibility(View.VISIBLE);
            myOrderFooterHolder.mDeliveryHeaderAddress_tv.setText(context.getString(R.string.delivery_address));
            myOrderFooterHolder.mDeliveryHeaderDateAndTime_tv.setText(context.getString(R.string.delivery_date_and_time));
            myOrderFooterHolder.mDeliveryType_lyt.setVisibility(View.VISIBLE);
        }
        if (fillOrderDetails.deliveryAddress != null) {
            myOrderFooterHolder.mDeliveryAddress_tv.setText(fillOrderDetails.deliveryAddress);
        } else {
            myOrderFooterHolder.mDeliveryAddress_tv.setText("");
        }
        // Date and time appear only together, joined as "date - time"; if either one is missing,
        // the field is blanked.
        if (fillOrderDetails.date != null && fillOrderDetails.time != null) {
            myOrderFooterHolder.mDeliveryDateAndTime_tv.setText(fillOrderDetails.date + " - " + fillOrderDetails.time);
        } else {
            myOrderFooterHolder.mDeliveryDateAndTime_tv.setText("");
        }
        if (fillOrderDetails.firstName != null || fillOrderDetails.lastName != null) {
            // Missing name parts become empty and the result is trimmed, so a first name alone
            // shows without a trailing space.
            myOrderFooterHolder.mFullName_tv.setText(((fillOrderDetails.firstName != null ? fillOrderDetails.firstName : "") + " "
                    + (fillOrderDetails.lastName != null ? fillOrderDetails.lastName : "")).trim());
        } else {
            myOrderFooterHolder.mFullName_tv.setText("");
        }
        // All four address parts are required; the text reads "a, b, c d", with state and zip
        // separated only by a space.
        if (fillOrderDetails.billAddress != null && fillOrderDetails.city != null && fillOrderDetails.state != null && fillOrderDetails.zipCode != null) {
            myOrderFooterHolder.mAddress_tv.setText(fillOrderDetails.billAddress + ", " + fillOrderDetails.city + ", " + fillOrderDetails.state + " " + fillOrderDetails.zipCode);
        } else {
            myOrderFooterHolder.mAddress_tv.setText("");
        }
        if (fillOrderDetails.mobileNo != null) {
            // The phone number follows the localized phone label and a space.
            myOrderFooterHolder.mPhone_tv.setText(context.getString(R.string.Phone) + " " + fillOrderDetails.mobileNo);
        } else {
            myOrderFooterHolder.mPhone_tv.setText("");
        }
        if (cartDetails.subTotal != null) {
            // Subtotal is parsed and reformatted by the helper, unlike the tax on the next field,
            // which is shown as stored.
            myOrderFooterHolder.mSubTotal_tv.setText("$" + Utils.setDecimalFormat(Utils.convertStringToDouble(cartDetails.subTotal)));
        } else {
            myOrderFooterHolder.mSubTotal_tv.setText("");
        }
        if (cartDetails.tax_amount != null) {
            myOrderFooterHolder.mTax_tv.setText("$" + cartDetails.tax_amount);
        } else {
            myOrderFooterHolder.mTax_tv.setText("");
        }
        // Only a percent-type discount with a value above zero adds the value to the label:
        // discountValue "10" gives the discount label followed by " (10%)"; any other type, or a
        // zero value, keeps the plain label.
        if (cartDetails.discountType != null && cartDetails.discountValue != null && cartDetails.discountType.length() > 0 && cartDetails.discountType.equalsIgnoreCase("percent")) {
            if (Utils.convertStringToDouble(cartDetails.discountValue) > 0) {
                myOrderFooterHolder.mDiscountHeader_tv.setText(context.getString(R.string.discount) + " (" + cartDetails.discountValue + "%)");
            } else {
                myOrderFooterHolder.mDiscountHeader_tv.setText(context.getString(R.string.discount));
            }
        } else {
            myOrderFooterHolder.mDiscountHeader_tv.setText(context.getString(R.string.discount));
        }
        // The discount amount is shown as stored, and $0.00 when it is absent or empty.
        if (cartDetails.discount != null && cartDetails.discount.length() > 0) {
            myOrderFooterHolder.mDiscount_tv.setText("$" + cartDetails.discount);
        } else {
            myOrderFooterHolder.mDiscount_tv.setText("$0.00");
        }
        // The total is built from calSubTotal; subTotal only decides whether a total is shown and
        // serves as the free-delivery comparison.
        if (cartDetails.subTotal != null) {
            String calSubTotal;
            // As in the visibility check above, only "false" counts as pickup and adds no charge.
            // For delivery, calSubTotal 40 plus deliveryCharges 5 is formatted from 45; no charge
            // is added when the fee row below reads "free".
            if ((fillOrderDetails.isDelivery != null && fillOrderDetails.isDelivery.equals("false")) || cartDetails.freeDeliveryAmount == null
                    || Utils.convertStringToDouble(cartDetails.freeDeliveryAmount) <= Utils.convertStringToDouble(cartDetails.subTotal)
                    || Utils.convertStringToDouble(cartDetails.deliveryCharges) <= 0) {
                // No-charge case: a subTotal of 60 reaches a freeDeliveryAmount of 50, so
                // calSubTotal 40 is shown as $ plus the helper's format of 40.
                calSubTotal = Utils.setDecimalFormat((Utils.convertStringToDouble(cartDetails.calSubTotal)));
            } else {
                calSubTotal = Utils.setDecimalFormat(Utils.convertStringToDouble(cartDetails.calSubTotal) + Utils.convertStringToDouble(cartDetails.deliveryCharges));
            }
            myOrderFooterHolder.mTotal_tv.setText("$" + calSubTotal);
        } else {
            myOrderFooterHolder.mTotal_tv.setText("$0.00");
        }
        // Fee row: "free" when either amount is missing, when subTotal reaches freeDeliveryAmount,
        // or when deliveryCharges is zero or less; otherwise the formatted charge, so subTotal 30
        // under a threshold of 50 with charges 5 shows 5 in the helper's format. This check
        // ignores isDelivery because pickup hides the row's layout.
        if (cartDetails.freeDeliveryAmount != null && cartDetails.subTotal != null) {
            if ((Utils.convertStringToDouble(cartDetails.freeDeliveryAmount) <= Utils.convertStringToDouble(cartDetails.subTotal))
                    || (Utils.convertStringToDouble(cartDetails.deliveryCharges) <= 0)) {
                myOrderFooterHolder.mDeliveryType_tv.setText("free");
            } else {
                myOrderFooterHolder.mDeliveryType_tv.setText("$" + Utils.setDecimalFormat(Utils.convertStringToDouble(cartDetails.deliveryCharges)));
            }
        } else {
            myOrderFooterHolder.mDeliveryType_tv.setText("free");
        }
        // Tip is formatted like the subtotal; a missing or empty tip shows $0.00.
        if (cartDetails.tip != null && cartDetails.tip.length() > 0) {
            myOrderFooterHolder.mTip_tv.setText("$" + Utils.setDecimalFormat(Utils.convertStringToDouble(cartDetails.tip)));
        } else {
            myOrderFooterHolder.mTip_tv.setText("$0.00");
        }
    }
}
