/*
 * Shows one row per flavor of the product held by the hosting TasteProfileActivity, each row
 * holding the flavor name and a progress bar filled to its strength. The list is read straight
 * from that activity's mProductDetails, so the row count and the row data always match what it
 * currently holds. A flavor's bar animates from zero only the first time it is bound; after that,
 * the flag stored on the flavor makes later rebinds set the final value directly.
 */
package com.syvador.android.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvador.android.R;
import com.syvador.android.activity.TasteProfileActivity;
import com.syvador.android.helper.Utils;
import com.syvador.android.model.FlavorList;

public class TasteProfileAdapter extends BaseAdapter{
	
    Context context;
    TasteProfileActivity mInstance;
    int lastPosition = -1;

    public TasteProfileAdapter(Context activity, TasteProfileActivity instance) {
        this.context = activity;
        this.mInstance = instance;
    }

    @Override
    public int getCount() {
        return mInstance.mProductDetails.flavorList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    
        final ViewHolder holder;
        // The flavor is fetched before the recycling check so both the new and the reused row
        // paths bind the same item.
        final FlavorList flavor = mInstance.mProductDetails.flavorList.get(position);
        if (convertView == null) {
        	holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_taste_profile, parent, false);
            
            holder.Name_tv = (TextView) convertView.findViewById(R.id.item_taste_profile_name_id);
            holder.progressbar = (ProgressBar) convertView.findViewById(R.id.item_taste_profile_progressBar_id);
            
            // The holder is stored on the view so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        }else{
        	holder = (ViewHolder) convertView.getTag();
        }
        if(flavor!=null){
	        // Scales a fractional string to the bar's 0–100 range, e.g. "0.75" gives 75 and
	        // "0.333" truncates to 33.
	        final int value = (int) (100 * Utils.convertStringToDouble(flavor.value));
	        if(!flavor.isAnimation) {
	        	// Posting defers the animation to the UI thread's queue, so it starts after
	        	// getView has returned the row.
	        	new Handler().post(new Runnable() {
	                @Override
	                public void run() {
	                    holder.progressbar.setProgress(0);
	                    ObjectAnimator animation = ObjectAnimator.ofInt(holder.progressbar, "progress", value);
	                    animation.setDuration(1000);
	                    animation.setInterpolator(new DecelerateInterpolator());
	                    animation.start();
	                    lastPosition = position;
	                    // Marking the flavor here means scrolling the row away and back sets the
	                    // bar at once instead of replaying the animation.
	                    flavor.isAnimation = true;
	                }
	            });
	        }else{
	        	holder.progressbar.setProgress(value);
	        }
	        holder.Name_tv.setText(flavor.name);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView Name_tv;
        ProgressBar progressbar;
    }
}
