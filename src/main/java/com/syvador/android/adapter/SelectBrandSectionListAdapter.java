/*
 * Lists brand entries with their counts and gives a SectionIndexer first-letter sections for
 * indexed scrolling. Rows are drawn from the Count list passed to setList, not from the
 * ArrayAdapter's own item store, and getCount follows that list. getSections fills sectionsArr and
 * getPositionForSection reads it, so sections must be fetched before any position is requested.
 */
package com.syvador.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.syvador.android.R;
import com.syvador.android.model.Brand;
import com.syvador.android.model.Count;

import java.util.ArrayList;

public class SelectBrandSectionListAdapter extends ArrayAdapter<Brand> implements SectionIndexer {

    ArrayList<Count> mSelectBrandsList = new ArrayList<Count>();
    Context context;
    String[] sectionsArr;

    public SelectBrandSectionListAdapter(Context context) {
        super(context, R.layout.item_sub_category);
        this.context = context;
    }

    /**
     * Replaces the list reference without calling any notify method, so callers must start the
     * redraw themselves.
     */
    public void setList(ArrayList<Count> selectBrandsList) {
        this.mSelectBrandsList = selectBrandsList;
    }

    @Override
    public int getCount() {
        return mSelectBrandsList.size();
    }

    /**
     * Builds one section per entry, keeping duplicates: the entries Apple, avocado and Banana give
     * A, a and B. Each subTypeValue must be non-null and non-empty for substring(0, 1) to succeed.
     */
    @Override
    public Object[] getSections() {
        sectionsArr = new String[mSelectBrandsList.size()];
        for (int i = 0; i < mSelectBrandsList.size(); i++) {
            sectionsArr[i] = mSelectBrandsList.get(i).subTypeValue.substring(0, 1) + "";
        }
        return sectionsArr;
    }

    /**
     * Returns the first entry whose first letter matches the section's letter, ignoring case, or 0
     * when none matches. With the sections above, section 1 ("a") maps to position 0, the Apple
     * row.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < mSelectBrandsList.size(); i++) {
            String item = mSelectBrandsList.get(i).subTypeValue.toLowerCase();
            if (item.substring(0, 1).equalsIgnoreCase(sectionsArr[section].substring(0, 1)))
                return i;
        }
        return 0;
    }

    /**
     * Every position reports section 0.
     */
    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row view when one is passed in and inflates a new one only
        // otherwise.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_sub_category, parent, false);
        }

        TextView item_sub_category_name_id = (TextView) convertView
                .findViewById(R.id.item_sub_category_name_id);
        TextView item_sub_category_count_id = (TextView) convertView
                .findViewById(R.id.item_sub_category_count_id);

        item_sub_category_name_id.setText("" + mSelectBrandsList.get(position).subTypeValue);
        item_sub_category_count_id.setText("" + mSelectBrandsList.get(position).number);
        return convertView;
    }

}
