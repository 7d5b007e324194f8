/*
 * Feeds a RecyclerView with a list of past orders framed by one header row and one footer row,
 * reading the orders from the list held by the OrderHistoryActivity it is given. getItemViewType
 * picks header, item or footer from the position, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills it, shifting item positions down by one to index the activity's list.
 * Tapping an item calls back into the activity with that list index. showFooter toggles the
 * footer's progress bar and rebinds every row. The activity and its list must be non-null whenever
 * the count is read.
 */
package com.syvador.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvador.android.R;
import com.syvador.android.activity.OrderHistoryActivity;
import com.syvador.android.model.MyOrder;

public class OrderHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; the three
     * values must stay distinct.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * Read each time the footer is bound; it changes only through showFooter, which also triggers
     * the rebind.
     */
    boolean isFooterVisible = false;
    Context context;
    /**
     * Supplies the store name, the order list and detail navigation; the header and click paths
     * check it for null, but the count and item lookups dereference it directly.
     */
    OrderHistoryActivity mInstance;

    public OrderHistoryAdapter(Context context, OrderHistoryActivity mInstance) {
        this.context = context;
        this.mInstance = mInstance;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        RecyclerView.ViewHolder vh = null;
        if (viewType == TYPE_HEADER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_review_order, parent, false);

            vh = new VHHeader(v);
        } else if (viewType == TYPE_FOOTER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_store_list, parent, false);

            vh = new VHFooter(v);
        } else if (viewType == TYPE_ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_history, parent, false);
            vh = new VHItem(v);
        } else {
            // Only the three codes from getItemViewType reach here, so any other value fails at
            // once with a RuntimeException.
            throw new RuntimeException("there is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VHHeader) {
            // With no activity or no store name, the title is hidden rather than left empty.
            if (mInstance != null && mInstance.mStoreName != null) {
                ((VHHeader) holder).mOrderTitle_tv.setText(mInstance.mStoreName);
            } else {
                ((VHHeader) holder).mOrderTitle_tv.setVisibility(View.GONE);
            }
        } else if (holder instanceof VHItem) {
            // Adapter position 1 maps to list index 0 because position 0 is the header; a null
            // entry leaves the row's views as they were last bound.
            if (mInstance.mOrderHistoryList.get(position - 1) != null) {
                MyOrder myOrder = mInstance.mOrderHistoryList.get(position - 1);
                setMyOrder((VHItem) holder, myOrder);
            }
            // The listener captures this bind's position, so tapping position 3 opens list index
            // 2.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInstance != null) {
                        mInstance.goToOrderDetails(position - 1);
                    }
                }
            });
        } else if (holder instanceof VHFooter) {
            // The bar follows the flag on every bind, so a recycled footer shows the current
            // state.
            if (isFooterVisible) {
                ((VHFooter) holder).mFooter_pb.setVisibility(View.VISIBLE);
            } else {
                ((VHFooter) holder).mFooter_pb.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row each for header and footer: 3 orders give 5 rows, and an empty list still
        // gives 2.
        return mInstance.mOrderHistoryList.size() + 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private boolean isPositionFooter(int position) {
        // The footer is the last position: with 3 orders it is 4, and with none it is 1, right
        // after the header.
        return position == mInstance.mOrderHistoryList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Header is tested first, so position 0 is the header even when the list is empty.
        return (isPositionHeader(position)) ? TYPE_HEADER : (isPositionFooter(position)) ? TYPE_FOOTER : TYPE_ITEM;
    }

    class VHHeader extends RecyclerView.ViewHolder {
        View v;
        TextView mOrderTitle_tv, mEdit_tv;

        public VHHeader(View header) {
            super(header);
            v = header;
            mOrderTitle_tv = (TextView) header.findViewById(R.id.header_review_order_title_id);
            mEdit_tv = (TextView) header.findViewById(R.id.header_review_order_edit_id);
            // The shared header layout has an edit link that order history never shows.
            mEdit_tv.setVisibility(View.GONE);
        }
    }

    class VHItem extends RecyclerView.ViewHolder {
        TextView mOrder_tv, mOrderName_tv, mOrderId_tv, mDelivery_tv, mOrderPrice_tv;

        public VHItem(View v) {
            super(v);
            mOrder_tv = (TextView) v.findViewById(R.id.item_order_history_order_delivery_header_id);
            mOrderName_tv = (TextView) v.findViewById(R.id.item_order_history_order_name_id);
            mOrderId_tv = (TextView) v.findViewById(R.id.item_order_history_order_id_id);
            mDelivery_tv = (TextView) v.findViewById(R.id.item_order_history_order_delivery_id);
            mOrderPrice_tv = (TextView) v.findViewById(R.id.item_order_history_order_price_id);
        }
    }

    class VHFooter extends RecyclerView.ViewHolder {
        View v;
        ProgressBar mFooter_pb;

        public VHFooter(View footer) {
            super(footer);
            mFooter_pb = (ProgressBar) footer.findViewById(R.id.footer_progress_bar_id);
        }
    }

    private void setMyOrder(VHItem myOrderHolder, MyOrder myOrder) {
        // orderType is matched case-insensitively against the localized delivery string; any other
        // non-empty value gets the pickup label, and a null or empty one leaves the label as it
        // was.
        if (myOrder.orderType != null && myOrder.orderType.length() > 0) {
            if (myOrder.orderType.equalsIgnoreCase(context.getString(R.string.delivery))) {
                myOrderHolder.mOrder_tv.setText(context.getString(R.string.delivery_colon));
            } else {
                myOrderHolder.mOrder_tv.setText(context.getString(R.string.pickup_colon));
            }
        }
        // Each remaining field is copied or blanked, so a recycled row never shows another order's
        // value.
        if (myOrder.deliveryDate != null) {
            myOrderHolder.mDelivery_tv.setText(myOrder.deliveryDate);
        } else {
            myOrderHolder.mDelivery_tv.setText("");
        }
        if (myOrder.orderName != null) {
            myOrderHolder.mOrderName_tv.setText(myOrder.orderName);
        } else {
            myOrderHolder.mOrderName_tv.setText("");
        }
        if (myOrder.orderUniqueID != null) {
            myOrderHolder.mOrderId_tv.setText(myOrder.orderUniqueID);
        } else {
            myOrderHolder.mOrderId_tv.setText("");
        }
        if (myOrder.orderProductTotalAmount != null) {
            // The total is shown as stored, with a dollar sign in front and no decimal
            // reformatting.
            myOrderHolder.mOrderPrice_tv.setText("$" + myOrder.orderProductTotalAmount);
        } else {
            myOrderHolder.mOrderPrice_tv.setText("");
        }
    }

    public void showFooter(boolean show) {
        // notifyDataSetChanged rebinds all rows, not just the footer, and the footer picks up the
        // new flag in that bind.
        isFooterVisible = show;
        notifyDataSetChanged();
    }
}
