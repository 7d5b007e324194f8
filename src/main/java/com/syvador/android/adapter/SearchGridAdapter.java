/*
 * Fills a RecyclerView with product rows taken from the search fragment's mProductsArrayList and
 * adds one footer row whose progress bar is switched by showFooter. The list is not copied.
 * getItemCount, getItemViewType and onBindViewHolder each read the fragment's list at the moment
 * they are called, so the fragment must notify the adapter after changing it. The row type depends
 * only on the position, with the footer at the index equal to the list size, and
 * onCreateViewHolder inflates the matching layout. Taps go back to the fragment: the match badge
 * calls showToolTip and the whole row calls goToProductDetailScreen.
 */
package com.syvador.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvador.android.R;
import com.syvador.android.fragment.SearchFragment;
import com.syvador.android.helper.Utils;
import com.syvador.android.model.ProductList;

public class SearchGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the view type codes returned by getItemViewType and checked in onCreateViewHolder;
     * getItemViewType only ever returns these two values.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    LayoutInflater mInflater;
    Context context;
    SearchFragment mSearchFragment;
    /**
     * The footer bind reads this flag to decide whether the progress bar is shown. It stays false
     * until showFooter passes true.
     */
    boolean isFooterVisible = false;

    public SearchGridAdapter(Context context, SearchFragment searchFragment) {
        mInflater = LayoutInflater.from(context);
        mSearchFragment = searchFragment;
        this.context = context;
        // Stable ids are turned on, and getItemId sets each id equal to its position, so an id
        // belongs to a slot in the list rather than to the product shown in it.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.footer_store_list, parent, false);
            return new VHFooter(v);
        } else if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_dashboard_search, parent, false);
            return new VHItem(v);
        }
        // This cannot be reached through this adapter's own getItemViewType, which returns only
        // TYPE_ITEM or TYPE_FOOTER.
        throw new RuntimeException("there is no type that matches the type "
                + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof VHItem) {
            final VHItem holderItem = (VHItem) holder;
            // Item positions run from 0 to size minus one and index the list directly. The footer
            // position never reaches this branch because its holder is a VHFooter.
            ProductList product = mSearchFragment.mProductsArrayList.get(position);
            if (product != null) {
                if (product.name != null)
                    holderItem.mProductName_tv.setText(product.name);
                else
                    holderItem.mProductName_tv.setText("");

                // The price text is a dollar sign followed by the result of Utils.setDecimalFormat
                // on the parsed selling price. A null price leaves the field empty.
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

                Utils.picassoFitImageLoading(context, holderItem.mProductLogo_iv,
                        product.productImageUrl, holderItem.mProgressBar);

                if (product.size != null)
                    holderItem.mProductQuantity_tv.setText(product.size);
                else
                    holderItem.mProductQuantity_tv.setText("");

            }

            // The match badge is shown only for a value above zero. For example, "85" shows "85%",
            // while "0" or a null entry hides the whole badge row.
            if (product != null && Utils.convertStringToInt(product.tasteMatch) > 0) {
                holderItem.mReplicaPercent.setText(product.tasteMatch + "%");
                holderItem.mReplicaPercent_ll.setVisibility(View.VISIBLE);
            } else {
                holderItem.mReplicaPercent_ll.setVisibility(View.GONE);
            }

            // The tag holds the position at bind time, and a rebind of the recycled holder
            // overwrites it.
            holderItem.mReplicaInfo_iv.setTag(position);
            holderItem.mReplicaPercent_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mSearchFragment != null) {
                        mSearchFragment.showToolTip(view);
                    }
                }
            });
            // The position is looked up when the tap happens rather than taken from the bound
            // position, so it reflects rows moved since binding. During removal it can be
            // RecyclerView.NO_POSITION, and that value is passed on unchanged.
            holderItem.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mSearchFragment != null)
                        mSearchFragment.goToProductDetailScreen(holderItem.getAdapterPosition());
                }
            });

        } else if (holder instanceof VHFooter){
            // A new isFooterVisible value reaches the progress bar when the footer is rebound
            // after notifyDataSetChanged. GONE also removes the bar from the layout.
            if (isFooterVisible) {
                ((VHFooter) holder).mFooter_pb.setVisibility(View.VISIBLE);
            } else {
                ((VHFooter) holder).mFooter_pb.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // one extra row for the footer
        return mSearchFragment.mProductsArrayList.size() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        if (isPositionFooter(position)) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    /**
     * With ten products, positions 0 to 9 are items and position 10, equal to the size, is the
     * footer. An empty list leaves only the footer, at position 0.
     */
    private boolean isPositionFooter(int position) {
        return position == mSearchFragment.mProductsArrayList.size();
    }

    /**
     * Asks RecyclerView to rebind every row, including the footer, and stores the flag that the
     * footer bind reads.
     */
    public void showFooter(boolean isFooterVisible) {
        notifyDataSetChanged();
        this.isFooterVisible = isFooterVisible;
    }

    /**
     * Caches the row's views once when the holder is created, so each bind only sets text, images
     * and listeners.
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
     * Keeps only the footer's progress bar, which shows the loading state.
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
