/*
 * Shows a product's taste profile. The product arrives as a parcelable PRODUCTDETAILS extra, and
 * its summary is inflated as the header row of a list whose rows come from TasteProfileAdapter.
 * initViews reads the extra, builds the adapter with this activity, adds the header through
 * setHeaderView and only then sets the adapter. When the extra is missing, mProductDetails stays
 * null and the header's fields are left as laid out.
 */
package com.syvador.android.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvador.android.R;
import com.syvador.android.adapter.TasteProfileAdapter;
import com.syvador.android.helper.Utils;
import com.syvador.android.model.ProductDetails;

/**
 * TasteProfileActivity having all the operations to perform
 */
public class TasteProfileActivity extends BaseActivity {

    ListView mTasteProfile_lv;
    Context mContext;
    TasteProfileAdapter mAdapter;
    /**
     * Null when the intent carries no extras or no PRODUCTDETAILS entry.
     */
    public ProductDetails mProductDetails;
    TextView mFeaturedProductPercent_tv, mProductCalories_tv,
            mProductName_tv,
            mProductBrandName_tv,
            mProductQuantity_tv,
            mProductPlace_tv,
            mProductPrice_tv,
            mProductOriginalPrice_tv,
            mProductAbv_tv,
            mProductCarbs_tv,
            mFeatured_tv;
    ImageView mProduct_iv;
    ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taste_profile);
        initToolbar();
        setToolBarTitle(getString(R.string.taste_profile));
        setToolBarIcon(R.drawable.back);
        setToolBarTitleColor(Color.WHITE);
        initViews();
        initClickListeners();
        setScreenName("Android-Taste Profile");
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_taste_profile;
    }

    /**
     * To init click listeners
     */
    public void initClickListeners() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * To init views
     */
    void initViews() {
        mContext = this;
        Bundle b = getIntent().getExtras();
        if (b != null) {
            mProductDetails = b.getParcelable("PRODUCTDETAILS");
        }
        mTasteProfile_lv = (ListView) findViewById(R.id.taste_profile_lv_id);
        mAdapter = new TasteProfileAdapter(mContext, this);
        // The header is added before setAdapter because older Android versions accept
        // addHeaderView only before an adapter is set.
        setHeaderView();
        mTasteProfile_lv.setAdapter(mAdapter);
    }

    /**
     * Adds the product summary as the header of the taste profile list
     */
    void setHeaderView() {
        try {
            // Inflated against the list with attachToRoot false, so the list's layout params apply
            // while addHeaderView does the attaching.
            View v = getLayoutInflater().inflate(R.layout.item_product_detail, mTasteProfile_lv, false);
            mProductCalories_tv = (TextView) v.findViewById(R.id.product_calories_id);
            mFeaturedProductPercent_tv = (TextView) v.findViewById(R.id.featured_product_percent_id);
            mProductName_tv = (TextView) v.findViewById(R.id.product_name_id);
            mProductBrandName_tv = (TextView) v.findViewById(R.id.product_brand_name_id);
            mProductQuantity_tv = (TextView) v.findViewById(R.id.product_quantity_id);
            mProductPlace_tv = (TextView) v.findViewById(R.id.product_place_id);
            mProductAbv_tv = (TextView) v.findViewById(R.id.product_abv_id);
            mProductCarbs_tv = (TextView) v.findViewById(R.id.product_carbs_id);
            mProductPrice_tv = (TextView) v.findViewById(R.id.product_price_id);
            mProductOriginalPrice_tv = (TextView) v.findViewById(R.id.product_original_price_id);
            mProduct_iv = (ImageView) v.findViewById(R.id.product_image_id);
            mFeatured_tv = (TextView) v.findViewById(R.id.featured_id);
            mProgressBar = (ProgressBar) v.findViewById(R.id.pb_id);
            if (mProductDetails != null) {
                mProductName_tv.setText(mProductDetails.name);
                mProductBrandName_tv.setText(mProductDetails.brand);
                mProductQuantity_tv.setText(mProductDetails.size);
                // A missing region clears the text instead of leaving the layout's default.
                if (mProductDetails.region1 != null) {
                    mProductPlace_tv.setText(mProductDetails.region1);
                } else {
                    mProductPlace_tv.setText("");
                }
                mProductAbv_tv.setText(mProductDetails.abv);
                mProductCarbs_tv.setText(mProductDetails.carbs);
                // Prices are displayed as stored with a dollar sign prefix; only the comparison
                // below parses them as numbers.
                mProductPrice_tv.setText("$" + mProductDetails.sellingPrice);
                mProductOriginalPrice_tv.setText("$" + mProductDetails.regularPrice);
                // The regular price shows, struck through, only when it exceeds the selling price.
                // For example, regular 20.00 and selling 15.00 give 5.0, which is above 0, so it
                // shows; equal prices give 0 and it is hidden.
                if (Utils.convertStringToDouble(mProductDetails.regularPrice) - Utils.convertStringToDouble(mProductDetails.sellingPrice) > 0) {
                    mProductOriginalPrice_tv.setVisibility(View.VISIBLE);
                    mProductOriginalPrice_tv.setPaintFlags(mProductOriginalPrice_tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    mProductOriginalPrice_tv.setVisibility(View.GONE);
                }
                // The flag is checked as text rather than parsed, so any value containing "null"
                // hides the badge even if it also contains "1".
                if (mProductDetails.isFeatured != null && !mProductDetails.isFeatured.contains("null") && mProductDetails.isFeatured.contains("1")) {
                    mFeatured_tv.setVisibility(View.VISIBLE);
                } else {
                    mFeatured_tv.setVisibility(View.GONE);
                }
                Utils.picassoFitImageLoading(mContext, mProduct_iv, mProductDetails.productImageUrl, mProgressBar);
                // String concatenation turns calories into text, so setText receives a
                // CharSequence whatever the field's type is.
                mProductCalories_tv.setText(mProductDetails.calories + "");
            }
            // Reached only if nothing above threw; any exception skips the header entirely and the
            // list shows without it.
            mTasteProfile_lv.addHeaderView(v);
        } catch (Exception e) {
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only the closing scale_in/fly_out animation is added to the default back behaviour.
        overridePendingTransition(R.anim.scale_in, R.anim.fly_out);
    }
}
