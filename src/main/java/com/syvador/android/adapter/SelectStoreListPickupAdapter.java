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
import com.syvador.android.fragment.PickUpOnlyFragment;
import com.syvador.android.helper.Utils;
import com.syvador.android.model.NearByStore;

/**
 * This shows the fragment's list of nearby stores for pickup, with an address header and a loading
 * footer. It reads the list straight from the fragment on each call.
 */
public class SelectStoreListPickupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    private static final int TYPE_HEADER = 0;  // Declaring Variable to Understand which View is being worked on
                                            // IF the view under inflation and population is header, Item or Footer

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    Context context;

    Resources res;


    boolean isFooterVisible = false;
    LayoutInflater mInflater;
    PickUpOnlyFragment mPickUpOnlyFragment;

    public SelectStoreListPickupAdapter(Context context, PickUpOnlyFragment pickUpOnlyFragment)
    {
        mInflater = LayoutInflater.from(context);
        this.mPickUpOnlyFragment = pickUpOnlyFragment;
        this.context = context;
        res = context.getResources();

    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {//here we are checking that what type of object we want to inflate
            View rootView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.header_store_list, parent, false);

            return new VHHeader(rootView);
        } else if (viewType == TYPE_FOOTER) {
            View rootView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.footer_store_list, parent,false);

            return new VHFooter(rootView);
        } else if (viewType == TYPE_ITEM) {
            View rootView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_select_store, parent, false);

            return new VHItem(rootView);

        }
        // Every view type comes from getItemViewType, so any other value means the type constants
        // and that method no longer agree.
        throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");

                      }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof VHHeader) //As This is the Header So, Here will be Controls With Respect To Header
        {
            // The address is set only once the response has arrived. Until then the header keeps
            // whatever text its view already holds.
            if(mPickUpOnlyFragment.mPickupOnlyResponse != null)
                ((VHHeader)holder).mAddress_tv.setText(mPickUpOnlyFragment.mPickupOnlyResponse.currentAddress);


            ((VHHeader)holder).mEdit_tv.setOnClickListener(this);

            ((VHHeader)holder).mMessage_tv.setText(context.getString(R.string.pick_up_only_message));

        }
        else if (holder instanceof VHItem) //As This is the Item, So, Here will be Controls with Respect to Item
        {
            if(mPickUpOnlyFragment.mNearStoresArrayList != null && mPickUpOnlyFragment.mNearStoresArrayList.size() > 0)
            {
                // Row 0 is the header, so the list index is one less than the row. Row 1 shows
                // store 0.
                NearByStore nearByStore = mPickUpOnlyFragment.mNearStoresArrayList.get(position-1);

                ((VHItem)holder).mDistance_tv.setText(String.format(res.getString(R.string.distance),nearByStore.distance+""));

                ((VHItem)holder).mStoreAvailableProducts_tv.setText(String.format(res.getString(R.string.products_available), nearByStore.totalProducts+""));

                ((VHItem)holder).mStoreName_tv.setText(nearByStore.storeName+"");

                // The progress bar is passed along with the logo view for the image load.
                Utils.picassoFitImageLoading(context, ((VHItem)holder).mStoreLogoImg_iv, nearByStore.storeLogoUrl, ((VHItem)holder).mProgressBar);

            }
        }
        else if (holder instanceof VHFooter) //As This is the Footer, So, Here will be Controls with Respect to Footer
        {
            //here we set the visibility of progress bar according to the boolean variable isFooterVisible.
            if(isFooterVisible)
                ((VHFooter)holder).mFooter_pb.setVisibility(View.VISIBLE);
            else
                ((VHFooter)holder).mFooter_pb.setVisibility(View.GONE);
        }

    }



    @Override
    public int getItemViewType(int position) {//as here we have three views we check whether the current position is header, footer or item
                                              //position zero is the header, the last position is the footer and
                                              //everything else is an Item type
                                       //The returned type is passed to onCreateViewHolder() Declared Above

        return isPositionHeader(position) ? TYPE_HEADER : isPositionFooter(position) ? TYPE_FOOTER :  TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private boolean isPositionFooter(int position) {
        // The footer is the row right after the last store. With 3 stores the stores fill rows 1
        // to 3 and the footer sits at row 4.
        return position == mPickUpOnlyFragment.mNearStoresArrayList.size() + 1;
    }

    @Override
    public int getItemCount() {
        // Rows are one header, then one row per store, then one footer. With 3 stores this returns
        // 5, and with an empty list it returns 2, so the header and footer still show.
        return mPickUpOnlyFragment.mNearStoresArrayList.size() + 2;
    }

    // Mark: - OnClickListener
    @Override
    public void onClick(View view) {
        // Only the header's edit view is given this listener. Store rows use the VHItem listener
        // instead.
        switch (view.getId())
        {
            case R.id.select_store_edit_id:
                Utils.showToast(context, "edit");
                mPickUpOnlyFragment.goToDeliveryInformationScreen();
                break;



        }
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is its position, so it is only unique while no rows are added or removed.
        return position;//We Are Directly Matching the Header, Item, Footer Position with our identification
    }

    class VHHeader extends RecyclerView.ViewHolder {
        View v;
        TextView mAddress_tv;
        TextView mEdit_tv;

        TextView mMessage_tv;
        public VHHeader(View header) {
            super(header);
            v = header;
            mAddress_tv = (TextView) header.findViewById(R.id.select_store_address_id);
            mMessage_tv= (TextView) header.findViewById(R.id.select_store_message_id);
            mEdit_tv = (TextView) header.findViewById(R.id.select_store_edit_id);


        }
    }


    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView mStoreName_tv;
        TextView mStoreAvailableProducts_tv;
        TextView mDistance_tv;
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
            // This subtracts one for the header row, the same as in onBindViewHolder, so the
            // fragment gets the store's list index.
            if(mPickUpOnlyFragment != null)
                mPickUpOnlyFragment.goToConfirmStoreScreen(getAdapterPosition()-1);
        }
    }

    /**
     * This rebinds every row so the footer holder reads the new flag. Changing isFooterVisible
     * without this call would leave the progress bar in its old state.
     */
    public void showFooter(boolean visibility){
        isFooterVisible = visibility;
        notifyDataSetChanged();
    }

    class VHFooter extends RecyclerView.ViewHolder{

        View v;
        ProgressBar mFooter_pb;
        public VHFooter(View footer) {
            super(footer);
            mFooter_pb = (ProgressBar) footer.findViewById(R.id.footer_progress_bar_id);
        }

    }
}
