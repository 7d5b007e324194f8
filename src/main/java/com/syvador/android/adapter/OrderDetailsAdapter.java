/*
 * Feeds a RecyclerView with a header at position 0, one row per ordered item, and a footer with
 * the order summary at the last position. The adapter holds no data of its own: every count, type
 * and bind reads the owning activity's mMyOrderItemDetailList and mOrderDetailList, so the
 * activity must notify the adapter after changing them. With 3 items the count is 5: the header is
 * at 0, items at 1–3 map to list indexes 0–2, and the footer is at 4. The screen name
 * ("orderHistory" or "reviewOrder") chooses the footer titles. A click on the header's edit view
 * calls the activity's showReOrderDialog.
 */
package com.syvador.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvador.android.R;
import com.syvador.android.activity.OrderDetailsActivity;
import com.syvador.android.helper.Utils;
import com.syvador.android.model.MyOrderDetail;
import com.syvador.android.model.MyOrderItemDetail;

/**
 * @brief This class manages the {@link RecyclerView} for the order details screen:
 * a header, one row per ordered item and a footer with the order summary.
 **/

public class OrderDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener
{

    /**
     * View-type ids returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    Context mContext;
    Resources res;

    /**
     * Compared ignoring case with "orderHistory" and "reviewOrder". Any other value leaves the
     * footer titles as set by the layout.
     */
    String screen;
    /**
     * Source of every row. It must be non-null, since getItemCount and isPositionFooter read its
     * list directly.
     */
    OrderDetailsActivity mInstance;

    public OrderDetailsAdapter(Context context, String screenName,OrderDetailsActivity instance) {
        this.mContext = context;
        res = context.getResources();

        screen = screenName;

        mInstance = instance;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEADER)
        {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.header_order_details, parent, false);
            holder = new VHHeader(view);
        }
        else if (viewType == TYPE_FOOTER)
        {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.footer_order_details, parent, false);
            holder = new VHFooter(view);
        }
        else if (viewType == TYPE_ITEM)
        {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_review_order_product_detail, parent, false);

            holder = new VHItem(view);
        }
        else
        {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The listener is set again on each bind. onClick tells the edit view apart by its id.
        if (holder instanceof VHHeader)
        {

            ((VHHeader)holder).mEdit_tv.setOnClickListener(this);
            ((VHHeader)holder).mReviewOrderTitle_tv.setText(res.getString(R.string.items_ordered));

        }
        else if (holder instanceof VHItem)
        {
            // The header takes position 0, so position 1 reads index 0. A null entry skips
            // binding, leaving a recycled holder showing the previous row's texts.
            if (mInstance.mMyOrderItemDetailList.get(position - 1) != null)
            {
                MyOrderItemDetail myOrderItemDetail = mInstance.mMyOrderItemDetailList.get(position - 1);
                setMyOrderItemDetail(((VHItem)holder),myOrderItemDetail);
            }
        }
        else if (holder instanceof VHFooter)
        {

            // "orderHistory" sets only the summary label. "reviewOrder" also sets the title, which
            // setMyOrderDetail replaces once the order has an id.
            if (screen.equalsIgnoreCase("orderHistory"))
            {
               ((VHFooter)holder).mSummary_tv.setText(res.getString(R.string.order_summary));
            }
            else if (screen.equalsIgnoreCase("reviewOrder"))
            {
                ((VHFooter)holder).mReviewOrderTitle_tv.setText(res.getString(R.string.other_details));
                ((VHFooter)holder).mSummary_tv.setText(res.getString(R.string.review_order_summary));
            }

            // An IndexOutOfBoundsException thrown while filling is swallowed. Views set before it
            // keep their new text, and the rest keep older text.
            try
            {
                if (mInstance.mOrderDetailList != null)
                {
                    setMyOrderDetail(((VHFooter)holder), mInstance.mOrderDetailList);
                }
            }
            catch (IndexOutOfBoundsException e)
            {

            }

        }


    }

    @Override
    public int getItemCount() {
        // Adds 2 for the header and footer, so an empty list still shows both rows.
        return mInstance.mMyOrderItemDetailList.size() + 2;
    }

    @Override
    public void onClick(View view)
    {

        // Only the header's edit view is handled here. Other ids fall through and do nothing.
        switch (view.getId())
        {
            case R.id.header_review_order_edit_id:

                if (mInstance != null)
                {
                    mInstance.showReOrderDialog();
                }

                break;
        }

    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Footer is the position right after the last item, e.g. 4 when there are 3 items.
     */
    private boolean isPositionFooter(int position) {
        return position == mInstance.mMyOrderItemDetailList.size() + 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        // The header is tested first, so an empty list gives header at 0 and footer at 1.
        return isPositionHeader(position) ? TYPE_HEADER : isPositionFooter(position) ? TYPE_FOOTER : TYPE_ITEM;
    }


    /**
     * Views of one ordered-product row. The progress bar is handed to the image loader for this
     * row's picture.
     */
    class VHItem extends RecyclerView.ViewHolder
    {
        TextView mProductName_tv;
        TextView mBrandName_tv;
        TextView mQuantity_tv;
        ImageView mProductLogoImg_iv;
        ProgressBar mProgressBar;

        TextView mQuantityCount_tv;
        TextView mQuantityPrice_tv;
        TextView mQuantityTotal_tv;

        public VHItem(View v)
        {
            super(v);
            this.mProductName_tv =  (TextView)v.findViewById(R.id.item_review_order_product_name_id);
            this.mBrandName_tv =    (TextView)v.findViewById(R.id.item_review_order_brand_name_id);
            this.mQuantity_tv =    (TextView)v.findViewById(R.id.item_review_order_quantity_id);
            this.mProductLogoImg_iv = (ImageView) v.findViewById(R.id.item_review_order_product_logo_id);
            this.mProgressBar = (ProgressBar) v.findViewById(R.id.pb_id);
            this.mQuantityCount_tv = (TextView)v.findViewById(R.id.item_review_order_quantity_count_id);
            this.mQuantityPrice_tv = (TextView)v.findViewById(R.id.item_review_order_quantity_price_id);
            this.mQuantityTotal_tv = (TextView)v.findViewById(R.id.item_review_order_quantity_total_id);

        }
    }

    /**
     * Views of the summary row: delivery or pickup details, customer contact, money lines and
     * titles.
     */
    class VHFooter extends RecyclerView.ViewHolder
    {
        TextView mReviewOrderTitle_tv;
        TextView mDeliveryHeaderAddress_tv;
        TextView mDeliveryHeaderDateAndTime_tv;
        TextView mDeliveryAddress_tv;
        TextView mDeliveryDateAndTime_tv;

        TextView mFullName_tv;
        TextView mAddress_tv;
        TextView mPhone_tv;

        TextView mSubTotal_tv;
        TextView mTax_tv;
        TextView mDiscount_tv;
        TextView mDeliveryType_tv;
        TextView mTip_tv;
        TextView mTotal_tv;

        TextView mSummary_tv;

        LinearLayout mDeliveryType_lyt;

        View v;

        public VHFooter(View footer)
        {
            super(footer);
            v = footer;
            this.mReviewOrderTitle_tv               =  (TextView)footer.findViewById(R.id.header_review_order_title_id);
            this.mDeliveryHeaderAddress_tv          =  (TextView)footer.findViewById(R.id.header_footer_review_order_delivery_address_id);
            this.mDeliveryHeaderDateAndTime_tv      =  (TextView)footer.findViewById(R.id.header_footer_review_order_delivery_date_and_time_id);
            this.mDeliveryAddress_tv              =  (TextView)footer.findViewById(R.id.footer_review_order_delivery_address_id);
            this.mDeliveryDateAndTime_tv          =  (TextView)footer.findViewById(R.id.footer_review_order_delivery_date_and_time_id);

            this.mFullName_tv =  (TextView)footer.findViewById(R.id.footer_review_order_full_name_id);
            this.mAddress_tv  =  (TextView)footer.findViewById(R.id.footer_review_order_address_id);
            this.mPhone_tv    =  (TextView)footer.findViewById(R.id.footer_review_order_phone_id);

            this.mSubTotal_tv      =     (TextView)footer.findViewById(R.id.footer_review_order_sub_total_id);
            this.mTax_tv           =     (TextView)footer.findViewById(R.id.footer_review_order_tax_id);
            this.mDiscount_tv      =     (TextView)footer.findViewById(R.id.discount_id);
            this.mDeliveryType_tv  =     (TextView)footer.findViewById(R.id.footer_review_order_delivery_type_id);
            this.mDeliveryType_lyt =     (LinearLayout)footer.findViewById(R.id.order_delivery_type_lyt_id);
            this.mTip_tv           =     (TextView)footer.findViewById(R.id.footer_review_order_tip_id);
            this.mTotal_tv         =     (TextView)footer.findViewById(R.id.footer_review_order_total_id);

            this.mSummary_tv = (TextView)footer.findViewById(R.id.footer_review_order_summary_id);
        }
    }

    /**
     * Header row with the section title and the edit view that triggers the reorder dialog.
     */
    class VHHeader extends RecyclerView.ViewHolder
    {

        TextView mReviewOrderTitle_tv;
        TextView mEdit_tv;

        View v;

        public VHHeader(View header)
        {
            super(header);

            v = header;

            this.mReviewOrderTitle_tv =  (TextView)header.findViewById(R.id.header_review_order_title_id);
            this.mEdit_tv =  (TextView)header.findViewById(R.id.header_review_order_edit_id);

            this.mEdit_tv.setTag("1");
        }
    }

    /**
     * Each text is set to its value or to "" so a recycled row never keeps another item's text.
     * Price and total get a "$" prefix without number formatting, so "4.5" shows as "$4.5".
     * Quantity is shown raw.
     */
    private void setMyOrderItemDetail(VHItem holder, MyOrderItemDetail myOrderItemDetail)
    {
        if (myOrderItemDetail.orderItemName != null)
        {
            holder.mProductName_tv.setText(myOrderItemDetail.orderItemName);
        }
        else
        {
            holder.mProductName_tv.setText("");
        }

        if (myOrderItemDetail.orderItemBrand != null)
        {
            holder.mBrandName_tv.setText(myOrderItemDetail.orderItemBrand);
        }
        else
        {
            holder.mBrandName_tv.setText("");
        }


        if (myOrderItemDetail.orderItemSize != null)
        {
            holder.mQuantity_tv.setText(myOrderItemDetail.orderItemSize);
        }
        else
        {
            holder.mQuantity_tv.setText("");
        }

        if (myOrderItemDetail.orderItemPrice != null)
        {
            holder.mQuantityPrice_tv.setText("$" + myOrderItemDetail.orderItemPrice);
        }
        else
        {
            holder.mQuantityPrice_tv.setText("");
        }

        if (myOrderItemDetail.orderItemTotal != null)
        {
            holder.mQuantityTotal_tv.setText("$" + myOrderItemDetail.orderItemTotal);
        }
        else
        {
            holder.mQuantityTotal_tv.setText("");
        }

        if (myOrderItemDetail.orderItemQuantity != null)
        {
            holder.mQuantityCount_tv.setText(myOrderItemDetail.orderItemQuantity);
        }
        else
        {
            holder.mQuantityCount_tv.setText("");
        }

        // Loading of the product image and its progress bar is left to Utils.
        Utils.picassoFitImageLoading(mContext, holder.mProductLogoImg_iv, myOrderItemDetail.orderItemImageUrl, holder.mProgressBar);

    }

    /**
     * Fills the footer from one MyOrderDetail. Every text view except the title is set on each
     * call, so old values from a recycled holder are overwritten.
     */
    private void setMyOrderDetail(VHFooter holder, MyOrderDetail myOrderDetail)
    {

        // The order type is compared with the localized delivery string. A match shows the address
        // and delivery-fee views. Any other type is treated as pickup and hides them. A null type
        // leaves visibility as it was.
        if (myOrderDetail.orderType != null)
        {
            if (myOrderDetail.orderType.equalsIgnoreCase(mContext.getString(R.string.delivery)))
            {
                holder.mDeliveryHeaderDateAndTime_tv.setText(mContext.getString(R.string.delivery_date_and_time));
                holder.mDeliveryType_lyt.setVisibility(View.VISIBLE);
                holder.mDeliveryAddress_tv.setVisibility(View.VISIBLE);
                holder.mDeliveryHeaderAddress_tv.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.mDeliveryAddress_tv.setVisibility(View.GONE);
                holder.mDeliveryHeaderAddress_tv.setVisibility(View.GONE);
                holder.mDeliveryHeaderDateAndTime_tv.setText(mContext.getString(R.string.pickup_date_and_time));
                holder.mDeliveryType_lyt.setVisibility(View.GONE);
            }
        }

        // Date and window are joined with " - ". Without a window only the date is shown.
        if (myOrderDetail.deliveryDate != null)
        {
            if (myOrderDetail.deliveryWindow != null)
            {
                holder.mDeliveryDateAndTime_tv.setText(myOrderDetail.deliveryDate + " - " + myOrderDetail.deliveryWindow);
            }
            else
            {
                holder.mDeliveryDateAndTime_tv.setText(myOrderDetail.deliveryDate);
            }

        }
        else
        {
            holder.mDeliveryDateAndTime_tv.setText("");
        }

        if (myOrderDetail.orderDeliveryAddress != null)
        {
            holder.mDeliveryAddress_tv.setText(myOrderDetail.orderDeliveryAddress);
        }
        else
        {
            holder.mDeliveryAddress_tv.setText("");
        }

        // Missing parts become "" and trim removes the joining space. A first name with no last
        // name therefore shows just the first name.
        if ((myOrderDetail.userFirstname == null) && (myOrderDetail.userLastName == null))
        {
            holder.mFullName_tv.setText("");
        }
        else
        {
            holder.mFullName_tv.setText(((myOrderDetail.userFirstname != null ? myOrderDetail.userFirstname : "") + " "
                    + (myOrderDetail.userLastName != null ? myOrderDetail.userLastName : "")).trim());
        }

        if (myOrderDetail.orderBillingAddress != null)
        {
            holder.mAddress_tv.setText(myOrderDetail.orderBillingAddress);
        }
        else
        {
            holder.mAddress_tv.setText("");
        }

        if (myOrderDetail.userMobile != null)
        {
            holder.mPhone_tv.setText(myOrderDetail.userMobile);
        }
        else
        {
            holder.mPhone_tv.setText("");
        }

        // This and the money lines after it use one rule: a value that parses above 0 is formatted
        // by Utils.setDecimalFormat with a "$" prefix. Zero, negative or null values show "$0.00".
        if (myOrderDetail.orderProductSubTotalAmount != null)
        {
            if (Utils.convertStringToDouble(myOrderDetail.orderProductSubTotalAmount) > 0)
            {
                holder.mSubTotal_tv.setText("$" + Utils.setDecimalFormat(Utils.convertStringToDouble(myOrderDetail.orderProductSubTotalAmount)));
            }
            else
                holder.mSubTotal_tv.setText("$0.00");
        }
        else
        {
            holder.mSubTotal_tv.setText("$0.00");
        }

        if (myOrderDetail.discountAmount != null)
        {
            if (Utils.convertStringToDouble(myOrderDetail.discountAmount) > 0)
            {
                holder.mDiscount_tv.setText("$" + Utils.setDecimalFormat(Utils.convertStringToDouble(myOrderDetail.discountAmount)));
            }
            else
                holder.mDiscount_tv.setText("$0.00");
        }
        else
        {
            holder.mDiscount_tv.setText("$0.00");
        }

        if (myOrderDetail.orderTax != null)
        {
            if (Utils.convertStringToDouble(myOrderDetail.orderTax) > 0)
            {
                holder.mTax_tv.setText("$" + Utils.setDecimalFormat(Utils.convertStringToDouble(myOrderDetail.orderTax)));
            }
            else
                holder.mTax_tv.setText("$0.00");
        }
        else
        {
            holder.mTax_tv.setText("$0.00");
        }

        // The delivery fee is written to mDeliveryType_tv even for pickup orders, where its row is
        // hidden above.
        if (myOrderDetail.orderDeliveryFee != null)
        {
            if (Utils.convertStringToDouble(myOrderDetail.orderDeliveryFee) > 0)
            {
                holder.mDeliveryType_tv.setText("$" + Utils.setDecimalFormat(Utils.convertStringToDouble(myOrderDetail.orderDeliveryFee)));
            }
            else
                holder.mDeliveryType_tv.setText("$0.00");
        }
        else
        {
            holder.mDeliveryType_tv.setText("$0.00");
        }

        if (myOrderDetail.orderTip != null)
        {
            if (Utils.convertStringToDouble(myOrderDetail.orderTip) > 0)
            {
                holder.mTip_tv.setText("$" + Utils.setDecimalFormat(Utils.convertStringToDouble(myOrderDetail.orderTip)));
            }
            else
                holder.mTip_tv.setText("$0.00");
        }
        else
        {
            holder.mTip_tv.setText("$0.00");
        }

        if (myOrderDetail.orderProductTotalAmount != null)
        {
            if (Utils.convertStringToDouble(myOrderDetail.orderProductTotalAmount) > 0)
            {
                holder.mTotal_tv.setText("$" + Utils.setDecimalFormat(Utils.convertStringToDouble(myOrderDetail.orderProductTotalAmount)));
            }
            else
                holder.mTotal_tv.setText("$0.00");
        }
        else
        {
            holder.mTotal_tv.setText("$0.00");
        }

        // Builds the title from the order_id string, then " #" and the id.
        if (myOrderDetail.orderUniqueID != null)
        {
           holder.mReviewOrderTitle_tv.setText(res.getString(R.string.order_id) + " #" + myOrderDetail.orderUniqueID);
        }
        else if (!screen.equalsIgnoreCase("reviewOrder"))
        {
            // Cleared on other screens; the review screen keeps the title set in onBindViewHolder
            // until the order has an id.
            holder.mReviewOrderTitle_tv.setText("");
        }
    }

}
