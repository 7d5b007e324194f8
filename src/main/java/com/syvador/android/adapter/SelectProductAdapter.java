/*
 * Shows the product list held by SelectProductActivity in a RecyclerView, followed by one footer
 * row whose progress bar showFooter switches on or off. Count, view type and binding all read the
 * activity's mProductsArrayList live, with the footer at the index equal to its size. Taps go back
 * to the activity: the badge row calls showToolTip and a product row calls goToProductDetailScreen
 * with that product's id.
 */
package com.syvador.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvador.android.R;
import com.syvador.android.activity.SelectProductActivity;
import com.syvador.android.helper.Utils;
import com.syvador.android.model.ProductList;

public class SelectProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the two view type codes; getItemViewType returns only these, and
     * onCreateViewHolder inflates a layout for each.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    LayoutInflater mInflater;
    SelectProductActivity mInstance;
    /**
     * The footer bind reads this flag. The hidden state uses INVISIBLE, so the bar keeps its space
     * in the footer.
     */
    boolean isFooterVisible = false;


    public SelectProductAdapter(SelectProductActivity selectProductActivity) {
        mInflater = LayoutInflater.from(selectProductActivity);
        // Stable ids are on, and getItemId returns the position itself as the id.
        setHasStableIds(true);
        mInstance = selectProductActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.footer_product_list, parent, false);
            return new VHFooter(v);
        } else if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_dashboard_search, parent, false);
            return new VHItem(v);
        }
        // This is only reached if a type other than the two codes above is passed in, which this
        // adapter's getItemViewType never does.
        throw new RuntimeException("there is no type that matches the type "
                + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHItem) {
            final VHItem holderItem = (VHItem) holder;
            // The product is held in a final local so the row's click listener can read the
            // product that was bound to this holder.
            final ProductList product = mInstance.mProductsArrayList.get(position);

            // A null entry skips every text and image update below, and its badge row is hidden by
            // the next check.
            if (product != null) {
                Utils.picassoFitImageLoading(mInstance, holderItem.mProductLogo_iv,
                        product.productImageUrl, holderItem.mProgressBar);

                if (product.name != null)
                    holderItem.mProductName_tv.setText(product.name);
                else
                    holderItem.mProductName_tv.setText("");

                if (product.sellingPrice != null) {
                    holderItem.mProductPrice_tv
                            .setText("$"
                                    + Utils.setDecimalFormat(Utils
                                    .convertStringToDouble(product.sellingPrice)));
                } else {
                    holderItem.mProductPrice_tv.setText("");
                }

                if (product.brand != null)
                    holderItem.mProductType.setText(product.brand);
                else
                    holderItem.mProductType.setText("");
                if (product.size != null)
                    holderItem.mProductQuantity_tv.setText(product.size);
                else
                    holderItem.mProductQuantity_tv.setText("");
            }

            // The explicit null check hides the badge for a missing match value. For example, "72"
            // shows "72%", while "0" or null hides the row.
            if (product != null && product.tasteMatch != null && Utils.convertStringToInt(product.tasteMatch) > 0) {
                holderItem.mReplicaPercent.setText(product.tasteMatch + "%");
                holderItem.mReplicaPercent_ll.setVisibility(View.VISIBLE);
            } else {
                holderItem.mReplicaPercent_ll.setVisibility(View.GONE);
            }

            // The info icon's tag records the bound position until the holder is rebound.
            holderItem.mReplicaInfo_iv.setTag(position);
            holderItem.mReplicaPercent_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mInstance != null) {
                        mInstance.showToolTip(view);
                    }
                }
            });
            // Opens details by the product's pkProductID converted to an int, not by the row
            // position, so the target does not depend on where the row sits. Nothing happens if
            // the entry was null.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mInstance != null && product != null)
                        mInstance.goToProductDetailScreen(Utils.convertStringToInt(product.pkProductID));
                }
            });

        } else if (holder instanceof VHFooter){
            // INVISIBLE hides the spinner but keeps its space, so the footer height does not
            // change when loading stops.
            if (isFooterVisible) {
                ((VHFooter) holder).mFooter_pb.setVisibility(View.VISIBLE);
            } else {
                ((VHFooter) holder).mFooter_pb.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Each id is its position, so a product that moves to another index gets a different id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // one extra row for the footer
        return mInstance.mProductsArrayList.size() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        if (isPositionFooter(position)) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    /**
     * With 5 products, positions 0 to 4 are items and position 5 is the footer.
     */
    private boolean isPositionFooter(int position) {
        return position == mInstance.mProductsArrayList.size();
    }

    /**
     * Stores the flag first, then rebinds all rows so the footer picks up the new state.
     */
    public void showFooter(boolean isFooterVisible) {
        this.isFooterVisible = isFooterVisible;
        notifyDataSetChanged();
    }

    /**
     * Caches the product row's views once per holder for reuse on every bind.
     */
    class VHItem extends RecyclerView.ViewHolder {
        TextView mProductName_tv, mProductQuantity_tv, mProductPrice_tv, mReplicaPercent;
        TextView mProductType;
        ImageView mProductLogo_iv, mReplicaInfo_iv;
        ProgressBar mProgressBar;
        LinearLayout mReplicaPercent_ll;

        public VHItem(View v) {
            super(v);
            mProductName_tv = (TextView) v.findViewById(R.id.item_dashboard_search_product_name_id);
            mProductQuantity_tv = (TextView) v.findViewById(R.id.item_dashboard_search_quantity_id);
            mProductPrice_tv = (TextView) v.findViewById(R.id.item_dashboard_search_price_id);
            mReplicaPercent = (TextView) v.findViewById(R.id.item_dashboard_search_replica_percent_id);
            mProductType = (TextView) v.findViewById(R.id.item_dashboard_search_product_type_id);
            mProductLogo_iv = (ImageView) v.findViewById(R.id.item_dashboard_search_product_logo_id);
            mReplicaInfo_iv = (ImageView) v.findViewById(R.id.item_dashboard_search_info_id);
            mReplicaPercent_ll = (LinearLayout) v.findViewById(R.id.item_search_replica_ll);
            mProgressBar = (ProgressBar) v.findViewById(R.id.pb_id);
        }
    }

    /**
     * Keeps the footer's progress bar used to show loading.
     */
    class VHFooter extends RecyclerView.ViewHolder {
        View v;
        ProgressBar mFooter_pb;

        public VHFooter(View footer) {
            super(footer);
            mFooter_pb = (ProgressBar) footer.findViewById(R.id.footer_progress_bar_id);
        }
    }

}
