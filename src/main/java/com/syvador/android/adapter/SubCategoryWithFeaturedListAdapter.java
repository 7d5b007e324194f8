/*
 * A RecyclerView adapter for a list with one header at position 0 and one row per entry of the
 * activity's mCategoryList, read at index position - 1. The header shows a formatted title and a
 * horizontal list of featured products when the activity's mFeaturedProductsList has entries, and
 * hides both views otherwise. Tapping a row whose subType equals "all", ignoring case, calls
 * goToSelectProductScreen. Any other row calls goToSelectBrandScreen with its list index. All data
 * is read from the activity's fields at bind time.
 */
package com.syvador.android.adapter;

import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvador.android.R;
import com.syvador.android.activity.SubCategoryWithFeaturedListActivity;

public class SubCategoryWithFeaturedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    public static final int TYPE_HEADER = 0;  // Declaring Variable to Understand which View is being worked on
    // IF the view under inflation and population is header or Item
    public static final int TYPE_ITEM = 1;
    /**
     * The activity supplies both lists and the navigation methods; this adapter holds no copies of
     * the lists.
     */
    SubCategoryWithFeaturedListActivity mInstance;
    Resources res;
    /**
     * Inserted into the featured_title format string when the header is bound.
     */
    String mTitle;
    /**
     * Created anew by each VHHeader constructor and attached in setHeader only when there are
     * featured products.
     */
    SubCategoryWithFeaturedListHeaderAdapter mHeaderAdapter;

    public SubCategoryWithFeaturedListAdapter(SubCategoryWithFeaturedListActivity context, String title) {
        mInstance = context;
        res = mInstance.getResources();
        mTitle = title;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.header_sub_category_with_featured_list, parent, false);
            holder = new VHHeader(view); //Creating ViewHolder and passing the object of type view
        } else if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_sub_category, parent, false);
            holder = new VHItem(itemView); // Creating ViewHolder and passing the object of type view
        } else
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The header takes position 0, so position 1 reads mCategoryList index 0.
        if (holder instanceof VHItem) {
            ((VHItem) holder).mCategoryName_tv.setText("" + mInstance.mCategoryList.get(position - 1).subType);
            ((VHItem) holder).mCategoryCount.setText("" + mInstance.mCategoryList.get(position - 1).number);
            // Only item rows get a click listener; the header has none.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInstance != null) {
                        // equalsIgnoreCase means "All" or "ALL" also open the product screen; any
                        // other value opens the brand screen for that index.
                        if (mInstance.mCategoryList.get(position - 1).subType.equalsIgnoreCase("all"))
                            mInstance.goToSelectProductScreen();
                        else mInstance.goToSelectBrandScreen(position - 1);
                    }
                }
            });
        } else if (holder instanceof VHHeader) {
            setHeader(holder);
        }
    }

    @Override
    public int getItemCount() {
        // One extra position for the header, so an empty category list still shows the header row.
        return mInstance.mCategoryList.size() + 1;
    }

    @Override
    public void onClick(View v) {

    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header, every other position is an item
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    class VHItem extends RecyclerView.ViewHolder {
        TextView mCategoryName_tv, mCategoryCount;

        public VHItem(View v) {
            super(v);
            mCategoryName_tv = (TextView) v.findViewById(R.id.item_sub_category_name_id);
            mCategoryCount = (TextView) v.findViewById(R.id.item_sub_category_count_id);
        }
    }

    /**
     * Builds the horizontal featured list once per holder; the adapter is only attached later, in
     * setHeader.
     */
    class VHHeader extends RecyclerView.ViewHolder {
        TextView mFeatured_tv;
        RecyclerView header_recycler_view;

        public VHHeader(View v) {
            super(v);
            mFeatured_tv = (TextView) v
                    .findViewById(R.id.sub_category_featured_header_featured_tv_id);
            header_recycler_view = (RecyclerView) v.findViewById(R.id.sub_category_featured_header_list_recycler_view_id);
            mHeaderAdapter = new SubCategoryWithFeaturedListHeaderAdapter(mInstance);
            // Tells RecyclerView that the list's own size does not change with its adapter
            // contents, so it can skip some layout work.
            header_recycler_view.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mInstance,
                    LinearLayoutManager.HORIZONTAL, false);
            header_recycler_view.setLayoutManager(layoutManager);
        }
    }

    /**
     * A null or empty featured list sets both views to GONE, so the header takes no space.
     * Otherwise the title is built by String.format, filling the resource's placeholder with
     * mTitle, and the featured adapter is attached.
     */
    void setHeader(RecyclerView.ViewHolder holder) {
        if (mInstance.mFeaturedProductsList != null && mInstance.mFeaturedProductsList.size() > 0) {
            ((VHHeader) holder).mFeatured_tv.setVisibility(View.VISIBLE);
            ((VHHeader) holder).header_recycler_view.setVisibility(View.VISIBLE);
            ((VHHeader) holder).mFeatured_tv.setText("" + String.format(res.getString(R.string.featured_title), "" + mTitle));
            ((VHHeader) holder).header_recycler_view.setAdapter(mHeaderAdapter);
        } else {
            ((VHHeader) holder).mFeatured_tv.setVisibility(View.GONE);
            ((VHHeader) holder).header_recycler_view.setVisibility(View.GONE);
        }
    }

}
