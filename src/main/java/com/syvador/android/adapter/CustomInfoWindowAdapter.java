package com.syvador.android.adapter;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.syvador.android.R;

/**
 * @brief Info window for a map marker showing its title, store name and snippet text.
 **/

public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter
{
    View myContentsView;

    int height, width;

    public CustomInfoWindowAdapter(View myContentsView,int height, int width) {

        this.myContentsView = myContentsView;
        this.height = height;
        this.width = width;

    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    String title = "";
    String sinnpet = "";

    /**
     * Always returns a view, so Maps uses it as the whole window and getInfoContents is not used.
     * The same view is refilled for every marker.
     */
    @Override
    public View getInfoWindow(Marker marker)
    {
        TextView Mile_tv = ((TextView)myContentsView.findViewById(R.id.miles_id));
        Mile_tv.setText(marker.getTitle());


        // First block of the snippet is the store name, the last following block is the snippet text
        String[] items = marker.getSnippet().split("\n\n");

        // The first "\n\n" block becomes the store name and the last later block the snippet text;
        // middle blocks are dropped. Example: "Store\n\n3 products" gives "Store" and "3
        // products". A snippet with one block shows no snippet text.
        sinnpet = "";
        for (int i = 0; i < items.length; i++) {

            if (i == 0) {

                title = items[i];

            }  else {

                sinnpet = items[i];

            }

        }

        TextView tvTitle = ((TextView)myContentsView.findViewById(R.id.store_name_id));
        tvTitle.setText(title.trim());


        TextView tvSnippet = ((TextView)myContentsView.findViewById(R.id.number_of_products_id));
        tvSnippet.setText(sinnpet.trim());


        return myContentsView;
    }


}
