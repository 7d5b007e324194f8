/*
 * Shows a sort-and-price-filter screen and returns the user's choice to the activity that started
 * it. onCreate sets up the toolbar, then initViews binds the views and preselects the alphabetical
 * option, then initClickListeners attaches the handlers. The three sort options behave as one
 * radio group because onClick checks one and unchecks the other two by hand. Pressing save runs
 * checkedPosition to turn the checked option into the mAlphabet and mPrice codes, and then
 * saveAndFilter puts those codes and the price range into a RESULT_OK intent and closes the
 * screen.
 */
package com.syvador.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;

import com.appyvet.rangebar.RangeBar;
import com.syvador.android.R;
import com.syvador.android.helper.Preferences;
import com.syvador.android.helper.Utils;

public class SortandFilterActivity extends BaseActivity implements View.OnClickListener {

    RangeBar mPrice_range_bar;
    CheckedTextView mAlphabetical_ctv, mLowToHigh_ctv, mHighToLow_ctv;
    Button mSaveAndFilter_btn;
    Preferences mPreferences;
    /**
     * Sort codes read by checkedPosition: alphabetical is 1 and -1, low to high is 0 and 0, high
     * to low is 0 and 1. The defaults match the alphabetical option that initViews preselects.
     */
    int mAlphabet=1,mPrice=-1;
    /**
     * Pin indices for the price bar. initClickListeners presets the pins only when both are above
     * -1, so the initial max of -1 leaves the bar's own default range.
     */
    int max=-1,min=0;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sort_and_filter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_and_filter);
        initToolbar();
        setToolBarTitle(getString(R.string.sort_and_filter));
        setToolBarIcon(R.drawable.back);
        setToolBarTitleColor(Color.WHITE);
        Intent intent = getIntent();
        Bundle b = intent.getExtras();


        // initViews must run before initClickListeners, which attaches listeners to the views it
        // binds. initToolbar must run earlier still, because mToolbar gets a navigation listener
        // there.
        initViews();
        initClickListeners();
        setScreenName("Android-Sort and Filter");
    }

    void initViews() {
        mPreferences = new Preferences(SortandFilterActivity.this, this.getPackageName());
        mPrice_range_bar = (RangeBar) findViewById(R.id.sort_filter_price_rangebar);
        mAlphabetical_ctv = (CheckedTextView) findViewById(R.id.sort_filter_alphabetical_id);
        mLowToHigh_ctv = (CheckedTextView) findViewById(R.id.sort_filter_low_to_high_id);
        mHighToLow_ctv = (CheckedTextView) findViewById(R.id.sort_filter_high_to_low_id);
        mSaveAndFilter_btn = (Button) findViewById(R.id.sort_filter_save_id);
        mPrice_range_bar.setPinTextFormatter(new RangeBar.PinTextFormatter() {
            @Override
            public String getText(String value) {
                // Pin labels get a "$" prefix, and the top value "100" is shown as "$100+" to mean
                // that price or more. For example, "25" is shown as "$25".
                if (value.equals("100")){
                    return "$"+value+"+";
                }
                return "$"+value;
            }
        });
        mPrice_range_bar.setDrawTicks(false);
        // Alphabetical is the starting selection, which matches the default mAlphabet=1 and
        // mPrice=-1.
        mAlphabetical_ctv.setChecked(true);
        mLowToHigh_ctv.setChecked(false);
        mHighToLow_ctv.setChecked(false);
        mAlphabetical_ctv.setCheckMarkDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.radio_button_yes,null));
        mLowToHigh_ctv.setCheckMarkDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.radio_button_no,null));
        mHighToLow_ctv.setCheckMarkDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.radio_button_no,null));
    }

    public void initClickListeners() {
        if(min>-1&&max>-1){
            mPrice_range_bar.setRangePinsByIndices(min,max);
        }
        mAlphabetical_ctv.setOnClickListener(this);
        mLowToHigh_ctv.setOnClickListener(this);
        mHighToLow_ctv.setOnClickListener(this);
        mSaveAndFilter_btn.setOnClickListener(this);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mPrice_range_bar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                // Runs on every pin move and switches temporary pins off each time. The selected
                // range is read only when save is pressed.
                rangeBar.setTemporaryPins(false);
            }
        });




    }

    @Override
    public void onClick(View v) {
        // Each option case checks its own view, unchecks the other two and swaps in the matching
        // check-mark drawables, so at most one option is checked when save reads them.
        switch (v.getId()) {
            case R.id.sort_filter_alphabetical_id:
                mAlphabetical_ctv.setChecked(true);
                mLowToHigh_ctv.setChecked(false);
                mHighToLow_ctv.setChecked(false);
                mAlphabetical_ctv.setCheckMarkDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.radio_button_yes,null));
                mLowToHigh_ctv.setCheckMarkDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.radio_button_no,null));
                mHighToLow_ctv.setCheckMarkDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.radio_button_no,null));
                break;
            case R.id.sort_filter_low_to_high_id:
                mAlphabetical_ctv.setChecked(false);
                mLowToHigh_ctv.setChecked(true);
                mHighToLow_ctv.setChecked(false);
                mAlphabetical_ctv.setCheckMarkDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.radio_button_no,null));
                mLowToHigh_ctv.setCheckMarkDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.radio_button_yes,null));
                mHighToLow_ctv.setCheckMarkDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.radio_button_no,null));
                break;
            case R.id.sort_filter_high_to_low_id:
                mAlphabetical_ctv.setChecked(false);
                mLowToHigh_ctv.setChecked(false);
                mHighToLow_ctv.setChecked(true);
                mAlphabetical_ctv.setCheckMarkDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.radio_button_no,null));
                mLowToHigh_ctv.setCheckMarkDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.radio_button_no,null));
                mHighToLow_ctv.setCheckMarkDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.radio_button_yes,null));
                break;
            case R.id.sort_filter_save_id:
                // checkedPosition has to run first so that saveAndFilter puts the current
                // selection into the result and not stale codes.
                checkedPosition();
                saveAndFilter();
                break;
        }
    }
    /**
     * Maps the checked option to the codes, for example low to high gives mAlphabet=0 and
     * mPrice=0. If no option is checked, both fields keep their previous values.
     */
    void checkedPosition(){
        if(mAlphabetical_ctv.isChecked()){
            mAlphabet=1;
            mPrice=-1;
        }else if(mLowToHigh_ctv.isChecked()){
            mAlphabet=0;
            mPrice=0;
        }else if(mHighToLow_ctv.isChecked()){
            mAlphabet=0;
            mPrice=1;
        }
    }

    void saveAndFilter(){
        // Drops the first character of the pin value before parsing, e.g. "$25" becomes 25. An
        // empty pin value would throw here.
        // These locals shadow the max and min fields, which stay unchanged.
        int max= Utils.convertStringToInt(mPrice_range_bar.getRightPinValue().substring(1));
        int min=Utils.convertStringToInt(mPrice_range_bar.getLeftPinValue().substring(1));
        // The result carries four ints under the keys MAX, MIN, PRICE and ALPHABET, for example
        // MAX=100, MIN=25, PRICE=1, ALPHABET=0 for high to low.
        Intent i=new Intent();
        Bundle b= new Bundle();
        b.putInt("MAX",max);
        b.putInt("MIN",min);
        b.putInt("PRICE",mPrice);
        b.putInt("ALPHABET",mAlphabet);
        i.putExtras(b);
        // The result is set before onBackPressed finishes the activity, so the caller receives
        // these extras with RESULT_OK.
        setResult(RESULT_OK,i);
        onBackPressed();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Replaces the default exit animation with scale_in for the screen being revealed and
        // fly_out for the closing one.
        overridePendingTransition(R.anim.scale_in, R.anim.fly_out);
    }
}
