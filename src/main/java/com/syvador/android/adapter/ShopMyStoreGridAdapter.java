/*
 * A RecyclerView adapter that shows one header row at position 0, holding an image pager that
 * slides by itself, followed by one grid cell per entry of the fragment's mTypeList. Item rows
 * read mTypeList at position - 1 because the header takes position 0, and that is why getItemCount
 * adds one. Binding the header copies the fragment's store image list into the pager adapter and
 * starts a Handler-driven runnable that moves the pager on every 5 seconds. Dragging the pager
 * stops the sliding, and lifting the finger starts it again after 10 seconds. Tapping a row calls
 * the fragment with that type's index, name and key.
 */
package com.syvador.android.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvador.android.R;
import com.syvador.android.fragment.ShopMyStoreFragment;
import com.syvador.android.helper.Utils;
import com.syvador.android.model.StoreImageUrls;
import com.syvador.android.model.Type;
import com.syvador.android.pageindicator.CirclePageIndicator;

import java.util.ArrayList;

public class ShopMyStoreGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public static final int TYPE_HEADER = 0;  // Declaring Variable to Understand which View is being worked on
    // IF the view under inflation and population is header or Item
    public static final int TYPE_ITEM = 1;
    LayoutInflater mInflater;
    ShopMyStoreFragment mShopMyStoreFragment;
    Context mContext;
    /**
     * Replaced each time a VHHeader is constructed, so it always belongs to the most recently
     * created header holder.
     */
    ShopMyStoreHeaderViewPagerAdapter mHeaderAdapter;
    /**
     * Reassigned in onBindViewHolder to the fragment's own list reference, so after the first
     * header bind this field and the fragment point at the same list.
     */
    ArrayList<StoreImageUrls> mStoreImageUrlList = new ArrayList<>();
    /**
     * Milliseconds between automatic slides, as passed to Handler.postDelayed.
     */
    private static final long ANIM_VIEWPAGER_DELAY = 5000;
    /**
     * Longer wait, in milliseconds, before sliding resumes after the user lifts a finger from the
     * pager.
     */
    private static final long ANIM_VIEWPAGER_DELAY_USER_VIEW = 10000;
    /**
     * Always replaced together with handler by runnable(), so pause() removes the callback that
     * was posted on the current handler.
     */
    private Runnable animateViewPager;
    private Handler handler;
    private final PageChangeListener mPageChangeListener = new PageChangeListener();
    /**
     * Set on the first drag move; while true, run() neither advances the pager nor reposts itself,
     * so the slide chain ends.
     */
    boolean stopSliding = false;

    /**
     * Keeps no copy of the type list: getItemCount and every bind read the fragment's fields
     * directly, so the fragment must notify this adapter after changing them.
     */
    public ShopMyStoreGridAdapter(Context context, ShopMyStoreFragment shopMyStoreFragment) {
        mInflater = LayoutInflater.from(context);
        mShopMyStoreFragment = shopMyStoreFragment;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType; any value other than the two constants throws
        // instead of returning a null holder.
        RecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.header_dashboard_shop_my_store, parent, false);
            holder = new VHHeader(view); //Creating ViewHolder and passing the object of type view
        } else if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_dashboard_shop_my_store, parent, false);
            holder = new VHItem(itemView); // Creating ViewHolder and passing the object of type view
        } else
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VHItem) {
            // The header takes position 0, so position 1 maps to mTypeList index 0.
            final Type type = mShopMyStoreFragment.mTypeList.get(position - 1);
            if (type != null) {
                Utils.picassoFitImageLoading(mContext, ((VHItem) holder).mCategoryIcon_iv, type.typeImageUrl, ((VHItem) holder).mProgressBar);
                ((VHItem) holder).mCategoryName_tv.setText(type.typeName);
            }
        } else if (holder instanceof VHHeader) {
            // The list is read again on every header bind so the pager follows the fragment's
            // latest data.
            mStoreImageUrlList = mShopMyStoreFragment.mStoreImageUrlsList;
            // With a null or empty list the pager gets no adapter and no sliding is started.
            if (mStoreImageUrlList != null && mStoreImageUrlList.size() > 0) {
                initClickListeners(holder);
            }
        }

        // Set on every row, header included; for position 0 the index is -1, the get throws, and
        // the empty catch blocks make a header tap do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mShopMyStoreFragment != null) {
                        Type type = mShopMyStoreFragment.mTypeList.get(position - 1);
                        if (type != null)
                            mShopMyStoreFragment.goToSubCategoryWithOutFeaturedListScreen(position - 1, type.typeName, type.typeKey);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {

                } catch (IndexOutOfBoundsException e) {

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty type list still yields a count of 1 (header
        // only).
        return mShopMyStoreFragment.mTypeList.size() + 1;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The order matters: resume attaches the adapter and starts the timer, refresh then loads the
     * images, and only after that are the listeners wired to the pager.
     */
    public void initClickListeners(final RecyclerView.ViewHolder holder) {
        resume(holder);
        mHeaderAdapter.refresh(mStoreImageUrlList);
        ((VHHeader) holder).mIndicator.setOnPageChangeListener(new PageChangeListener());
        // One listener per pager: a rebind takes it off before adding it again.
        ((VHHeader) holder).mPager.removeOnPageChangeListener(mPageChangeListener);
        ((VHHeader) holder).mPager.addOnPageChangeListener(mPageChangeListener);
        ((VHHeader) holder).mPager.setOnTouchListener(new View.OnTouchListener() {
            // Returns false so the ViewPager still gets and handles the gesture itself.
            public boolean onTouch(View v, MotionEvent event) {
                //force parent view not to intercept touch event from child
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // The stopSliding guard means only the first move event of a drag removes
                        // the pending slide.
                        if (handler != null && !stopSliding) {
                            // Stop the viewpager from sliding while the user drags it
                            stopSliding = true;
                            handler.removeCallbacks(animateViewPager);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // Analyze if viewpagear contains items at the moment
                        if (mStoreImageUrlList != null && mStoreImageUrlList.size() != 0) {
                            // Calling runnable for automatic slide with delay
                            stopSliding = false;
                            // runnable() pauses the old chain and builds a new handler and
                            // runnable; the first slide then waits 10 seconds, and later ones
                            // repost every 5 seconds.
                            runnable(mStoreImageUrlList.size(), holder);
                            // Delaying final slide after 10 second
                            handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY_USER_VIEW);
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Removes the pending slide, then replaces handler and animateViewPager. The runnable wraps to
     * page 0 after the last page (size 3 goes 0, 1, 2, 0) and reposts itself every
     * ANIM_VIEWPAGER_DELAY until stopSliding is set or pause removes it.
     */
    public void runnable(final int size, final RecyclerView.ViewHolder holder) {
        // Without this, the old runnable would stay queued on the old handler and slide the pager
        // alongside the new chain.
        pause();
        handler = new Handler();
        animateViewPager = new Runnable() {
            public void run() {
                if (!stopSliding) {
                    if (((VHHeader) holder).mPager.getCurrentItem() == size - 1) {
                        ((VHHeader) holder).mPager.setCurrentItem(0);
                    } else {
                        ((VHHeader) holder).mPager.setCurrentItem(((VHHeader) holder).mPager.getCurrentItem() + 1, true);
                    }
                    handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                }
            }
        };
    }

    /**
     * Does nothing before runnable() has first created a handler.
     */
    public void pause() {
        if (handler != null) {
            handler.removeCallbacks(animateViewPager);
        }

    }

    /**
     * Attaches the shared header adapter to this holder's pager, links the indicator, and queues
     * the first automatic slide 5 seconds out.
     */
    public void resume(final RecyclerView.ViewHolder holder) {
        if (mStoreImageUrlList != null) {
            ((VHHeader) holder).mPager.setAdapter(mHeaderAdapter);
            ((VHHeader) holder).mIndicator.setViewPager(((VHHeader) holder).mPager);
            // Runnable for automatic sliding
            runnable(mStoreImageUrlList.size(), holder);
            // Delaying slide with delay
            handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
        }
    }

    /**
     * Every callback is empty; one instance is registered on the pager and a fresh one on the
     * indicator.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
        }
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header, every other position is an item
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * Constructing a header holder also rebuilds the outer mHeaderAdapter over whatever list
     * mStoreImageUrlList references at that moment.
     */
    class VHHeader extends RecyclerView.ViewHolder {
        ViewPager mPager;
        CirclePageIndicator mIndicator;

        public VHHeader(View v) {
            super(v);
            mPager = (ViewPager) v.findViewById(R.id.shop_my_store_pager_id);
            mIndicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
            mHeaderAdapter = new ShopMyStoreHeaderViewPagerAdapter(mContext, mStoreImageUrlList);

        }
    }

    /**
     * Holds one grid cell's views; the progress bar is handed to the image loader together with
     * the icon view.
     */
    class VHItem extends RecyclerView.ViewHolder {
        TextView mCategoryName_tv;
        ImageView mCategoryIcon_iv;
        ProgressBar mProgressBar;

        public VHItem(View v) {
            super(v);
            mCategoryName_tv = (TextView) v.findViewById(R.id.item_shop_my_store_category_name);
            mCategoryIcon_iv = (ImageView) v.findViewById(R.id.item_shop_my_store_category_icon);
            mProgressBar = (ProgressBar) v.findViewById(R.id.pb_id);

        }
    }

}
