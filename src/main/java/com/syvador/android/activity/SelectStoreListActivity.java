/*
 * Shows nearby stores on two tabbed pages, one for delivery and pick-up and one for pick-up only,
 * each held in a swipeable pager, with a toolbar toggle between list and map views. The address,
 * coordinates and change-address flag come from the launching intent and must be read before the
 * adapter is built, because each page is created with them. Tab clicks move the pager, and pager
 * swipes move the tab indicator. The adapter stores both page fragments in activity fields, so
 * that tab selection and the menu toggle can call into them. The current view mode is kept only as
 * which of the two menu items is visible.
 */
package com.syvador.android.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.syvador.android.R;
import com.syvador.android.fragment.DeliveryAndPickUpFragment;
import com.syvador.android.fragment.PickUpOnlyFragment;
import com.syvador.android.helper.Constants;
import com.syvador.android.helper.Utils;
import com.syvador.android.widget.CustomViewPager;

public class SelectStoreListActivity extends BaseActivity {

    CustomViewPager mPager;
    TabLayout mTabLayout;
    CharSequence tabTitles[];
    TabsViewPagerAdapter tabsAdapter;

    String mAddress = "";
    /**
     * Stays -1 when the intent carries no extras, and the page fragments receive it unchanged.
     */
    double mLatitude = -1;
    double mLongitude = -1;

    public boolean isFromChangeAddress = false;

    Context mContext;
    MenuItem mMap_menu;
    MenuItem mList_menu;

    /**
     * Cleared by the first call to setPickUpFragment, so that method switches tabs at most once.
     */
    boolean isFirst = true;

    DeliveryAndPickUpFragment deliveryAndPickUpFragment;
    PickUpOnlyFragment pickUpOnlyFragment;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_tab_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_layout);
        initToolbar();
        setToolBarTitle(getString(R.string.select_your_store));
        setToolBarIcon(R.drawable.back);
        setToolBarTitleColor(Color.WHITE);
        initViews();
        initClickListeners();
        // The screen opens on the delivery page.
        setScreenName(Constants.SCREEN_NEAR_BY_STORES_WITH_DELIVERY);
    }

    void initViews() {
        mContext = this;

        // Must run before the adapter is created further down, since getItem reads these fields.
        // If the bundle exists but lacks the address key, Bundle.getString returns null, which
        // replaces the empty default.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            mAddress = b.getString("CURRENT_ADDRESS");
            mLatitude = Utils.convertStringToDouble(b.getString("LATITUDE"));
            mLongitude = Utils.convertStringToDouble(b.getString("LONGITUDE"));
            mLongitude = Utils.convertStringToDouble(b.getString("LONGITUDE"));
            isFromChangeAddress = b.getBoolean("CHANGE_ADDRESS");
        }

        tabTitles = getResources().getStringArray(R.array.select_store_list_tab_titles);
        mTabLayout = (TabLayout) findViewById(R.id.store_list_tab_layout_id);
        // Tabs and adapter pages both come from tabTitles, so the tab count matches the adapter's
        // page count.
        for (int i = 0; i < tabTitles.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tabTitles[i]));
        }
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mPager = (CustomViewPager) findViewById(R.id.pager_id);
        tabsAdapter = new TabsViewPagerAdapter(getSupportFragmentManager(), tabTitles);
        mPager.setAdapter(tabsAdapter);

        mToolbar.inflateMenu(R.menu.menu_select_store);
        Menu menu = mToolbar.getMenu();
        mList_menu = menu.findItem(R.id.select_store_menu_list_id);
        mMap_menu = menu.findItem(R.id.select_store_menu_map_id);

        // The screen starts in list mode, so only the "switch to map" item is offered.
        mMap_menu.setVisible(true);
        mList_menu.setVisible(false);
    }

    public void initClickListeners() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Keeps the tab indicator in step when the user swipes the pager.
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab clicks drive the pager. Together with the listener above, tab and page stay
                // in sync in both directions.
                mPager.setCurrentItem(tab.getPosition());

                setTabSelected(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returns true only for the two toggle items, so any other menu item falls through
                // as not handled.
                boolean isHandled = false;
                switch (item.getItemId()) {
                    case R.id.select_store_menu_list_id:
                        listMenu();
                        isHandled = true;
                        break;
                    case R.id.select_store_menu_map_id:
                        mapMenu();
                        isHandled = true;
                        break;
                }
                return isHandled;
            }
        });
    }

    /**
     * In list mode the page now shown gives the screen name; in map mode the maps set it. Only the
     * first tab also checks its stores.
     */
    void setTabSelected(int position) {
        // A visible map item means list mode is active.
        if (mMap_menu.isVisible()) {
            setScreenName(position == 0 ? Constants.SCREEN_NEAR_BY_STORES_WITH_DELIVERY : Constants.SCREEN_NEAR_BY_STORES_WITH_OUT_DELIVERY);
        }
        switch (position) {
            case 0:
                if (deliveryAndPickUpFragment != null) {
                    deliveryAndPickUpFragment.checkStores();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.scale_in, R.anim.fly_out);
    }


    /**
     * Builds one page per title: position 0 is the delivery-and-pick-up page and position 1 is the
     * pick-up-only page.
     */
    public class TabsViewPagerAdapter extends FragmentStatePagerAdapter {

        CharSequence mTitles[];
        int mNoOfTabs;

        public TabsViewPagerAdapter(FragmentManager fm, CharSequence mTitles[]) {
            super(fm);

            this.mTitles = mTitles;
            this.mNoOfTabs = mTitles.length;

        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // The pager calls this whenever it builds the page, and a state adapter can
                    // destroy and rebuild off-screen pages; instantiateItem below also sets these
                    // fields to the pages it restores after the activity is recreated.
                    deliveryAndPickUpFragment = DeliveryAndPickUpFragment.newInstance(mAddress, mLatitude, mLongitude, isFromChangeAddress);
                    return deliveryAndPickUpFragment;
                case 1:
                    pickUpOnlyFragment = PickUpOnlyFragment.newInstance(mAddress, mLatitude, mLongitude, isFromChangeAddress);
                    return pickUpOnlyFragment;
                default:
                    return null;
            }
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A recreated activity gets its saved pages back without getItem, so the fields are
            // taken from the page handed to the pager.
            Object page = super.instantiateItem(container, position);
            if (page instanceof DeliveryAndPickUpFragment) {
                deliveryAndPickUpFragment = (DeliveryAndPickUpFragment) page;
            } else if (page instanceof PickUpOnlyFragment) {
                pickUpOnlyFragment = (PickUpOnlyFragment) page;
            }
            return page;
        }

        @Override
        public int getCount() {
            return mNoOfTabs;
        }
    }

    /**
     * Shows the map item again, re-enables swiping and returns both pages to their lists.
     */
    void listMenu() {
        mMap_menu.setVisible(true);
        mList_menu.setVisible(false);
        Utils.showToast(this, "list");

        if (mPager != null) {
            mPager.setPagingEnabled(true);
            // Both pages must exist before either one is switched. If one has not been built yet,
            // only the menu and paging change.
            if (deliveryAndPickUpFragment != null && pickUpOnlyFragment != null) {
                pickUpOnlyFragment.showListLayout();
                deliveryAndPickUpFragment.showListLayout();
            }
        }
    }

    /**
     * Map mode disables pager swiping, so horizontal gestures stay with the map instead of
     * changing pages.
     */
    void mapMenu() {
        mMap_menu.setVisible(false);
        mList_menu.setVisible(true);
        Utils.showToast(this, "Map");

        if (mPager != null) {
            mPager.setPagingEnabled(false);
            if (deliveryAndPickUpFragment != null && pickUpOnlyFragment != null) {
                pickUpOnlyFragment.showMapLayout();
                deliveryAndPickUpFragment.showMapLayout();
            }
        }
    }

    // Switches to the pick-up tab, only on the first call
    public void setPickUpFragment() {
        if (isFirst){
            isFirst = false;
            // Selecting the tab fires onTabSelected, which also moves the pager and runs
            // setTabSelected(1). The following setCurrentItem moves the pager to the same page.
            mTabLayout.getTabAt(1).select();
            mPager.setCurrentItem(1);
        }

    }


}
