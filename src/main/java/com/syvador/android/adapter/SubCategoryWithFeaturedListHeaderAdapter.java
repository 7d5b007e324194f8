/*
 * Binds the horizontal list of featured products shown in the category header, one cell per entry
 * of the activity's mFeaturedProductsList with no header offset. Each cell shows the product name,
 * the brand, a price with a dollar sign and an image loaded through Utils with the cell's progress
 * bar. Tapping a cell opens the product detail screen for that product's ID.
 */
package com.syvador.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvador.android.R;
import com.syvador.android.activity.SubCategoryWithFeaturedListActivity;
import com.syvador.android.helper.Utils;
import com.syvador.android.model.FeaturedProduct;

public class SubCategoryWithFeaturedListHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The activity owns the featured list and the navigation to product details; the count and
     * every bind read its field directly.
     */
    SubCategoryWithFeaturedListActivity mInstance;

    public SubCategoryWithFeaturedListHeaderAdapter(SubCategoryWithFeaturedListActivity instance) {
        mInstance = instance;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // There is only one view type, so viewType is ignored.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_header_sub_category_with_featured_list, parent, false);
        return new VHItem(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so the click listener captures the product from this bind. The price string is
        // converted to a double and formatted through Utils before the dollar sign is put in
        // front.
        final FeaturedProduct featuredProduct = mInstance.mFeaturedProductsList.get(position);
        ((VHItem) holder).mProductName_tv.setText(featuredProduct.productName);
        ((VHItem) holder).mPrice_tv.setText("$" + Utils.setDecimalFormat(Utils.convertStringToDouble(featuredProduct.price)));
        ((VHItem) holder).mBrandName_tv.setText(featuredProduct.brand);

        Utils.picassoFitImageLoading(mInstance, ((VHItem) holder).mProductLogo_img, featuredProduct.productImageUrl, ((VHItem) holder).mProgressBar);

        // The listener is replaced on every bind, so a recycled cell opens the product it shows
        // now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInstance.goToProductDetailScreen(featuredProduct.pkProductID);
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty featured list gives no cells; setHeader in the parent adapter hides the list in
        // that case.
        return mInstance.mFeaturedProductsList.size();
    }

    class VHItem extends RecyclerView.ViewHolder {
        TextView mProductName_tv, mBrandName_tv, mPrice_tv;
        ImageView mProductLogo_img;
        ProgressBar mProgressBar;
        public VHItem(View v) {
            super(v);
            mProductLogo_img = (ImageView) v.findViewById(R.id.item_header_sub_category_featured_product_logo_id);
            mProductName_tv = (TextView) v.findViewById(R.id.item_header_sub_category_featured_product_name_id);
            mBrandName_tv = (TextView) v.findViewById(R.id.item_header_sub_category_featured_brand_name_id);
            mPrice_tv = (TextView) v.findViewById(R.id.item_header_sub_category_featured_price_id);
            mProgressBar = (ProgressBar) v.findViewById(R.id.pb_id);
        }
    }
}
