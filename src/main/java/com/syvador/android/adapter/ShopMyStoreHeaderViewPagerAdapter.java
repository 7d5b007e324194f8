/*
 * A PagerAdapter that makes one page per StoreImageUrls entry: it inflates an image layout and
 * loads the entry's URL through Utils.picassoFitImageLoading, passing the page's progress bar.
 * refresh replaces the list contents in place and notifies the pager. Because getItemPosition
 * returns POSITION_NONE, the pager then rebuilds every page from the new contents.
 */
package com.syvador.android.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.syvador.android.R;
import com.syvador.android.helper.Utils;
import com.syvador.android.model.StoreImageUrls;

import java.util.ArrayList;

public class ShopMyStoreHeaderViewPagerAdapter extends PagerAdapter {
    Context mContext;
    LayoutInflater mLayoutInflater;
    /**
     * Held by reference, and refresh changes this same list object, so the caller that passed it
     * in sees the change too.
     */
    ArrayList<StoreImageUrls> storeImageUrlsList;

    public ShopMyStoreHeaderViewPagerAdapter(Context context, ArrayList<StoreImageUrls> storeImageUrlsList) {
        this.storeImageUrlsList = storeImageUrlsList;
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // An empty list gives no pages.
        return storeImageUrlsList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        View itemView = mLayoutInflater.inflate(R.layout.item_pager_dashboard_shop_my_store, collection, false);

        // Locate the ImageView in the pager item layout
        ImageView img = (ImageView) itemView.findViewById(R.id.pager_imageview_id);
        ProgressBar mProgressBar = (ProgressBar) itemView.findViewById(R.id.pb_id);
        // The page position indexes the list directly, so pages follow list order.
        Utils.picassoFitImageLoading(mContext, img, storeImageUrlsList.get(position).storeImageUrl, mProgressBar);
        // Add the pager item to the ViewPager
        collection.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        ((ViewPager) view).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its own root view, so a plain identity check matches a view to its
        // page.
        return view == ((View) object);
    }

    /**
     * Every page counts as changed, so a refresh rebuilds the pages already shown from the new list.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved across configuration changes.
        return null;
    }
    public void refresh(ArrayList<StoreImageUrls> storeImageUrlsList) {
        // Cleared and refilled in place rather than reassigned, keeping the list object that was
        // given to the constructor.
        this.storeImageUrlsList.clear();
        this.storeImageUrlsList.addAll(storeImageUrlsList);
        notifyDataSetChanged();
    }
}
