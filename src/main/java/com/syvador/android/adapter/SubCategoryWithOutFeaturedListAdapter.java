/*
 * A flat list adapter with one row per Count in the activity's mCategoryList, showing its
 * subTypeValue and number; positions map straight to list indexes with no header. Tapping a row
 * passes that entry's subTypeValue to the activity's goToSubCategoryWithFeaturedListStoreScreen.
 */
package com.syvador.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvador.android.R;
import com.syvador.android.activity.SubCategoryWithOutFeaturedListActivity;
import com.syvador.android.model.Count;

public class SubCategoryWithOutFeaturedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * The activity supplies the category list and the navigation method; this adapter keeps no
     * copy of the list.
     */
    SubCategoryWithOutFeaturedListActivity mSubCategoryWithOutFeaturedListActivity;

    public SubCategoryWithOutFeaturedListAdapter(SubCategoryWithOutFeaturedListActivity context) {
        mSubCategoryWithOutFeaturedListActivity = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sub_category, parent, false);
        return new VHItem(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The "" + concatenation turns each value into text, so a null field shows as "null".
        final Count count = mSubCategoryWithOutFeaturedListActivity.mCategoryList.get(position);
        ((VHItem) holder).mCategoryName_tv.setText("" + count.subTypeValue);
        ((VHItem) holder).mCategoryCount.setText("" + count.number);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read again at tap time using the position captured at bind, so the
                // tap acts on whatever entry is at that index then.
                Count count = mSubCategoryWithOutFeaturedListActivity.mCategoryList.get(position);
                if (mSubCategoryWithOutFeaturedListActivity != null) {
                    mSubCategoryWithOutFeaturedListActivity.goToSubCategoryWithFeaturedListStoreScreen(count.subTypeValue);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per category; an empty list shows nothing.
        return mSubCategoryWithOutFeaturedListActivity.mCategoryList.size();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Uses the same item_sub_category layout and view IDs as the item rows of
     * SubCategoryWithFeaturedListAdapter.
     */
    class VHItem extends RecyclerView.ViewHolder {
        TextView mCategoryName_tv, mCategoryCount;

        public VHItem(View v) {
            super(v);
            mCategoryName_tv = (TextView) v.findViewById(R.id.item_sub_category_name_id);
            mCategoryCount = (TextView) v.findViewById(R.id.item_sub_category_count_id);
        }
    }
}
