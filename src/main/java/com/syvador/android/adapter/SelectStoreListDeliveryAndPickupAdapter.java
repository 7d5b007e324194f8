/*
 * Lists nearby stores for delivery or pickup, with a header row above them and a loading footer
 * below. Position 0 is the header, positions 1 to n map to store index position minus one, and
 * position n + 1 is the footer, so the count is n + 2. Both the store list and the delivery
 * response are read live from DeliveryAndPickUpFragment. The header's edit link goes through this
 * adapter's onClick to goToDeliveryInformationScreen, and a tap on a store row calls
 * goToConfirmStoreScreen with that store's list index.
 */
package com.syvador.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvador.android.R;
import com.syvador.android.fragment.DeliveryAndPickUpFragment;
import com.syvador.android.helper.Utils;
import com.syvador.android.model.NearByStore;

public class SelectStoreListDeliveryAndPickupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * There are three view type codes, one each for the header, store and footer rows, and
     * getItemViewType returns only these.
     */
    private static final int TYPE_HEADER = 0;

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    LayoutInflater mInflater;
    Context context;
    DeliveryAndPickUpFragment mDeliveryAndPickUpFragment;
    Resources res;
    /**
     * The footer bind reads this flag, and showFooter changes it.
     */
    boolean isFooterVisible = false;

    public SelectStoreListDeliveryAndPickupAdapter(Context context, DeliveryAndPickUpFragment deliveryAndPickUpFragment) {
        mInflater = LayoutInflater.from(context);
        mDeliveryAndPickUpFragment = deliveryAndPickUpFragment;
        this.context = context;
        // The resources are kept so that store rows can fill their distance and product-count
        // format strings.
        res = context.getResources();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.header_store_list, parent, false);
            return new VHHeader(v);
        } else if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.footer_store_list, parent, false);
            return new VHFooter(v);
        } else if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_select_store, parent, false);
            return new VHItem(v);
        }
        throw new RuntimeException("there is no type that matches the type "
                + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHHeader) {
            // The address is set only once the fragment has a response, so until then the header
            // shows whatever its layout or the recycled view already holds.
            if (mDeliveryAndPickUpFragment.mDeliveryAndPickupResponse != null)
                ((VHHeader) holder).mAddress_tv.setText(mDeliveryAndPickUpFragment.mDeliveryAndPickupResponse.currentAddress);
            ((VHHeader) holder).mEdit_tv.setOnClickListener(this);
            ((VHHeader) holder).mMessage_tv.setText(context.getString(R.string.delivery_pick_up_message));
        } else if (holder instanceof VHItem) {

            // The store index is the position minus one because of the header. For example,
            // position 1 binds mNearStoresArrayList.get(0).
            if (mDeliveryAndPickUpFragment.mNearStoresArrayList != null && mDeliveryAndPickUpFragment.mNearStoresArrayList.size() > 0) {
                // position 0 is the header
                NearByStore nearByStore = mDeliveryAndPickUpFragment.mNearStoresArrayList.get(position - 1);
                ((VHItem) holder).mDistance_tv.setText(String.format(res.getString(R.string.distance), nearByStore.distance + ""));
                ((VHItem) holder).mStoreAvailableProducts_tv.setText(String.format(res.getString(R.string.products_available), nearByStore.totalProducts + ""));
                ((VHItem) holder).mStoreName_tv.setText(nearByStore.storeName + "");
                // The store logo is loaded through the shared Utils helper, together with the
                // row's progress bar.
                Utils.picassoFitImageLoading(context, ((VHItem) holder).mStoreLogoImg_iv, nearByStore.storeLogoUrl, ((VHItem) holder).mProgressBar);
            }
        } else if (holder instanceof VHFooter){
            if (isFooterVisible) {
                ((VHFooter) holder).mFooter_pb.setVisibility(View.VISIBLE);
            } else {
                ((VHFooter) holder).mFooter_pb.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The header check comes first, so with an empty list position 0 is the header and position 1
     * is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        else if (isPositionFooter(position)) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    /**
     * Each id is the position. setHasStableIds is not called in this adapter, so RecyclerView does
     * not treat these ids as stable.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // header and footer rows
        return mDeliveryAndPickUpFragment.mNearStoresArrayList.size() + 2;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * With 3 stores the count is 5, and position 4, which is the size plus one, is the footer.
     */
    private boolean isPositionFooter(int position) {
        return position == mDeliveryAndPickUpFragment.mNearStoresArrayList.size() + 1;
    }

    /**
     * This handles header clicks only; the header bind sets this adapter as the edit link's
     * listener, and any other view id does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.select_store_edit_id:
                Utils.showToast(context, "edit");
                mDeliveryAndPickUpFragment.goToDeliveryInformationScreen();
                break;
        }
    }

    /**
     * Stores the flag, then rebinds all rows, including the footer.
     */
    public void showFooter(boolean isFooterVisible) {
        this.isFooterVisible = isFooterVisible;
        notifyDataSetChanged();
    }

    /**
     * Each store row registers itself as its own click listener in the constructor, so no listener
     * is set during binding.
     */
    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView mStoreName_tv, mStoreAvailableProducts_tv, mDistance_tv;
        ImageView mStoreLogoImg_iv;
        ProgressBar mProgressBar;

        public VHItem(View v) {
            super(v);
            mStoreName_tv = (TextView) v.findViewById(R.id.store_name_id);
            mStoreAvailableProducts_tv = (TextView) v.findViewById(R.id.store_available_products_id);
            mDistance_tv = (TextView) v.findViewById(R.id.store_distance_id);
            mStoreLogoImg_iv = (ImageView) v.findViewById(R.id.store_logo_id);
            mProgressBar = (ProgressBar) v.findViewById(R.id.pb_id);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mDeliveryAndPickUpFragment != null) {
                // One is subtracted from the current adapter position to undo the header offset.
                // For example, a tap on position 2 confirms the store at index 1.
                mDeliveryAndPickUpFragment.goToConfirmStoreScreen(getAdapterPosition() - 1);
            }
        }
    }

    /**
     * Keeps only the footer's progress bar.
     */
    class VHFooter extends RecyclerView.ViewHolder {
        View v;
        ProgressBar mFooter_pb;

        public VHFooter(View footer) {
            super(footer);
            mFooter_pb = (ProgressBar) footer.findViewById(R.id.footer_progress_bar_id);
        }
    }
    /**
     * Caches the header's address, message and edit views; the edit view's listener is attached
     * when the header is bound.
     */
    class VHHeader extends RecyclerView.ViewHolder {
        View v;
        TextView mAddress_tv, mMessage_tv, mEdit_tv;

        public VHHeader(View header) {
            super(header);
            v = header;
            mAddress_tv = (TextView) header.findViewById(R.id.select_store_address_id);
            mMessage_tv = (TextView) header.findViewById(R.id.select_store_message_id);
            mEdit_tv = (TextView) header.findViewById(R.id.select_store_edit_id);
        }
    }

}
