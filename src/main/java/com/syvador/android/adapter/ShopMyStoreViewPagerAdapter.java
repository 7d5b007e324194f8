/*
 * A PagerAdapter that shows one page per entry of a TypedArray of drawable resources. Each page's
 * ImageView is set from the resource ID at the page's index, and each page object is its own root
 * view.
 */
package com.syvador.android.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvador.android.R;

public class ShopMyStoreViewPagerAdapter extends PagerAdapter {
    // Declare Variables
    Context mContext;
    LayoutInflater mLayoutInflater;
    /**
     * Its length sets the page count, and its entries are read by index when pages are built.
     */
    TypedArray imageArray;

    public ShopMyStoreViewPagerAdapter(Context context, TypedArray imgArray) {
        imageArray = imgArray;
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return imageArray.length();
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.item_pager_dashboard_shop_my_store, collection, false);
        ImageView img = (ImageView) itemView.findViewById(R.id.pager_imageview_id);
        // getResourceId returns the -1 default when the entry at that index holds no resource ID.
        img.setImageResource(imageArray.getResourceId(position, -1));
        collection.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        ((ViewPager) view).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the inflated view itself, so identity decides the match.
        return view == ((View) object);
    }

    @Override
    public Parcelable saveState() {
        // No pager state is kept across configuration changes.
        return null;
    }
}
