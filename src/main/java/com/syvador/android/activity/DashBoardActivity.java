/*
 * Runs a four-tab dashboard in which a TabLayout is tied to a ViewPager. The pager's adapter
 * builds the store, search, cart and account fragments and keeps them in activity fields, so
 * toolbar menu clicks and search box events can be passed to them. The user comes from intent
 * extras, which are also saved, or else from preferences, and intent flags can pick the starting
 * tab. Selecting a tab runs one of the set* methods, which move the pager, swap the toolbar menu,
 * show or hide the search box and change icons; the cart tab uses a custom view with a badge count
 * read from preferences. Typing in the search box sends an auto-suggest request through Retrofit,
 * and onSuccess either fills the box's suggestions or turns the status code into a message or a
 * sign-in redirect.
 */
package com.syvador.android.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.syvador.android.SyvaDorApplication;
import com.syvador.android.R;
import com.syvador.android.fragment.AccountSettingsFragment;
import com.syvador.android.fragment.SearchFragment;
import com.syvador.android.fragment.ShopMyStoreFragment;
import com.syvador.android.fragment.ShoppingCartFragment;
import com.syvador.android.helper.Preferences;
import com.syvador.android.helper.Utils;
import com.syvador.android.model.AddToCart;
import com.syvador.android.model.AutoSuggestion;
import com.syvador.android.model.GetAutoSuggestion;
import com.syvador.android.model.SearchProducts;
import com.syvador.android.model.User;
import com.syvador.android.network.SyvaDorAPI;
import com.syvador.android.widget.CustomViewPager;
import com.quinny898.library.persistentsearch.SearchBox;
import com.quinny898.library.persistentsearch.SearchResult;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class DashBoardActivity extends BaseActivity {
    
    public TabLayout mTabLayout;
    public CustomViewPager mPager;
    TypedArray mTabIcons_active;
    TypedArray mTabIcons_inactive;
    Context mContext;
    CharSequence[] tabTitles;
    SearchBox mSearchBox;
    SyvaDorAPI syvaDorAPI;
    public TabsViewPagerAdapter tabsAdapter;
    public SearchProducts mSearchProductsResponse; 
    /**
     * Tab positions that match the adapter's getItem cases. The store tab is position 0 and is
     * written as a literal wherever it is used.
     */
    static int SEARCH_SCREEN=1;
    static int CART_SCREEN=2;
    static int ACCOUNT_SCREEN=3;
    /**
     * Flags read from intent extras in initViews. Of search, cart and account, only the first one
     * that is true decides the starting tab.
     */
    boolean isFromSigIn = false;
    boolean isFromSearch = false;
    boolean isFromAccount = false;
    boolean isFromCart = false;
    public User mUser;
    /**
     * Holds the latest auto-suggest results; autoSearchProductList and onSuccess clear it and
     * refill it in place.
     */
    public ArrayList<AutoSuggestion> mProductsArrayList = new ArrayList<AutoSuggestion>();
    boolean isProcess = false;
    /**
     * Badge of the cart tab view inflated in initViews. setCart and onTabUnselected inflate new
     * cart views and set their counts directly, without touching this field.
     */
    TextView mBadge;
    /**
     * Each of these is set whenever getItem builds its page, so it points to the latest instance.
     * It stays null until the page is built, which is why callers check for null first.
     */
    ShopMyStoreFragment shopMyStoreFragment;
    SearchFragment searchFragment;
    ShoppingCartFragment shoppingCartFragment;
    AccountSettingsFragment accountSettingsFragment;
    
    
    /**
     * Supplies one fragment per tab; the page count is taken from the inactive icon array.
     */
    public class TabsViewPagerAdapter extends FragmentStatePagerAdapter {
        TypedArray mTabIcons_active;
        TypedArray mTabIcons_inactive;
        int mNoOfTabs;

        public TabsViewPagerAdapter(FragmentManager fm, TypedArray icons_active,
                TypedArray icons_inactive) {
            super(fm);
            mTabIcons_active = icons_active;
            mTabIcons_inactive = icons_inactive;
            // With four inactive icons this gives four pages (positions 0 to 3). Any position
            // beyond 3 would return null from getItem.
            mNoOfTabs = mTabIcons_inactive.length();
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is created on every call, and the matching activity field is
            // overwritten with it.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    shopMyStoreFragment = ShopMyStoreFragment.newInstance();
                    fragment=shopMyStoreFragment;
                    break;
                case 1:
                    searchFragment = SearchFragment.newInstance();
                    fragment=searchFragment;
                    break;
                case 2:
                    shoppingCartFragment = ShoppingCartFragment
                            .newInstance();
                    fragment=shoppingCartFragment;
                    break;
                case 3:
                    accountSettingsFragment = AccountSettingsFragment
                            .newInstance();
                    fragment=accountSettingsFragment;
                    break;

                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mNoOfTabs;
        }

        @Override 
        public int getItemPosition(Object object) { 
            // POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged. All
            // pages are then rebuilt through getItem, which also refreshes the fragment fields.
            return POSITION_NONE; 
        } 
    }

    /**
     * Moves only the pager; it does not itself run the set* methods that adjust the toolbar, icons
     * and search box.
     */
    public void setCurrentPage(int pos) {
        mPager.setCurrentItem(pos);
    }

    @Override
    public void onBackPressed() {
        // Sets RESULT_OK before finishing, so a caller that started this screen for a result
        // receives OK on back.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_tab_layout;
    }

/********************************************************************************************************************************************
    activity life cycle methods : onCreate()
********************************************************************************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initToolbar must run before the title calls, since they act on the toolbar. initViews
        // must run before initClickListeners, because the listeners use the pager, tabs and search
        // box it creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_layout);
        
        initToolbar();
        setToolBarTitle(getString(R.string.shop_my_store));
        setToolBarTitleColor(Color.WHITE);
        initViews();
        initClickListeners();
        setScreenName("Android-Dashboard");
    }

/**********************************************************************************************************************************************
    This method initializes all the views needed in this screen.
*********************************************************************************************************************************************/
    void initViews() {
        // This local Preferences instance, keyed by the package name, is used only for the user.
        // Badge counts go through the inherited mPreferences.
        Preferences preferences=new Preferences(this, getPackageName());
        
        Bundle b = getIntent().getExtras();
        
        if(b!=null) {
            isFromSearch=b.getBoolean("ISSEARCH");
            isFromCart=b.getBoolean("ISCART");
            isFromAccount=b.getBoolean("ISACCOUNT");
            mUser = b.getParcelable("USER");
            isFromSigIn=b.getBoolean("IS_FROM_SIGNIN");
            // A user passed in extras is saved so that a later launch without extras can reload it
            // below.
            if (mUser != null) {
                preferences.saveValueIntoPreference("USER", mUser);
            }
        }
        // If neither extras nor preferences give a user, mUser stays null. Auto-suggest requests
        // are then skipped, and setCart adds no menu.
        if (mUser == null) {
            mUser = preferences.getValueFromPreference("USER", mUser);
        }
        mContext=this;
        tabTitles = getResources().getStringArray(R.array.dashboard_tab_titles);
        
        mTabLayout = (TabLayout) findViewById(R.id.store_list_tab_layout_id);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mPager = (CustomViewPager) findViewById(R.id.pager_id);
        mTabIcons_active = getResources().obtainTypedArray(
                R.array.dashboard_tab_icons_active);
        mTabIcons_inactive = getResources().obtainTypedArray(
                R.array.dashboard_tab_icons_inactive);
        mSearchBox = (SearchBox) findViewById(R.id.searchbox);
        mSearchBox.setHint(getString(R.string.search_items));
        mSearchBox.setLogoText(getString(R.string.search_items));
        tabsAdapter=new TabsViewPagerAdapter(getSupportFragmentManager(),
                mTabIcons_active, mTabIcons_inactive);
        mPager.setAdapter(tabsAdapter);
        // No auto-refresh: the adapter's notifyDataSetChanged rebuilds the pages but keeps the
        // tabs set up below.
        mTabLayout.setupWithViewPager(mPager, false);
        // For four tabs: tab 0 gets its active icon, tab 2 (the cart) gets the badge layout, and
        // tabs 1 and 3 get inactive icons.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (i == 0) {
                tab.setIcon(mTabIcons_active.getResourceId(i, -1));
            } else {
                if (i == CART_SCREEN) {
                    View customView = getLayoutInflater().inflate(
                            R.layout.custom_cart_inactive_tab, null);
                    tab.setCustomView(customView);
                    mBadge=(TextView)customView.findViewById(R.id.badgecounter_id);
                    // When mPreferences is null, the badge keeps the text from its layout.
                    if(mPreferences!=null) {
                        int count=mPreferences.getValueFromPreference("BadgeCount", 0);
                        mBadge.setText(""+count);
                    }
                }
                else {
                    tab.setIcon(mTabIcons_inactive.getResourceId(i, -1));
                }
            }
        }
        // The set* method is called directly, so the pager, menu and icons match the chosen start
        // tab without a tab click.
        if(isFromSearch) {
            setSearch(mTabLayout.getTabAt(SEARCH_SCREEN));
        }
        else if(isFromCart) {
            setCart(mTabLayout.getTabAt(CART_SCREEN));
        }
        else if(isFromAccount) {
            setAccountSetting(mTabLayout.getTabAt(ACCOUNT_SCREEN));
        }

    }

/*********************************************************************************************************************************************
    This method initializes all the click listeners of views.
********************************************************************************************************************************************/
    public void initClickListeners() {
        mPager.setOffscreenPageLimit(0);
        // Keeps the tab indicator in step when the user swipes between pages.
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(
                mTabLayout));
        mToolbar.setOnMenuItemClickListener(
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Unknown menu ids return false, so the click is reported as not handled.
                        boolean result=true;
                        switch (menuItem.getItemId()) {
                            case R.id.action_filter:
                                // Does nothing if the search page has not been built yet; the last
                                // stored search response is passed on for sorting.
                                if(searchFragment!=null) {
                                    searchFragment.goToSortScreen(mSearchProductsResponse);    
                                }
                                break;
                            case R.id.action_clear_all:
                                // Clear-all is ignored until the cart page has been built.
                                if(shoppingCartFragment!=null) {
                                    shoppingCartFragment.removeFromCart(1, 0, false, true);
                                }
                                break;
                            default:
                            	result=false;
                                break;
                        }
                        return result;
                    }
                });
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                hideKeyboard();
                // Positions 0 to 2 are matched explicitly; every other position falls through to
                // the account tab.
                if(tab.getPosition()==0)
                {
                	setShopMyStore(tab);
                }
                else if (tab.getPosition() == SEARCH_SCREEN) {
                    setSearch(tab);
                } else if (tab.getPosition() == CART_SCREEN) {
                    setCart(tab);
                } else {
                    setAccountSetting(tab);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // A cart tab that loses selection gets a fresh inactive layout with the count read
                // again. Other tabs go back to their inactive icon by position.
                if(tab.getPosition()==CART_SCREEN) {
                    tab.setCustomView(null);
                    View customView = getLayoutInflater().inflate(
                            R.layout.custom_cart_inactive_tab, null);
                    tab.setCustomView(customView);
                    TextView mBadgeCounter=(TextView)customView.findViewById(R.id.badgecounter_id);
                    if(mPreferences!=null) {
                        int count=mPreferences.getValueFromPreference("BadgeCount", 0);
                        mBadgeCounter.setText(""+count);
                    }
                }
                else {
                    tab.setIcon(mTabIcons_inactive.getResourceId(tab.getPosition(), -1));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        mSearchBox.setSearchListener(new SearchBox.SearchListener() {
            @Override
            public void onSearchOpened() {
            }
            @Override
            public void onSearchTermChanged(String term) {
            	// Requests start at two characters: "a" sends nothing, while "ab" sends a request.
            	if(term!=null && term.length()>1) {
            		getAutoSuggestionService(term);	
            	}
                
            }
            @Override
            public void onSearch(String searchTerm) {
                if(searchFragment!=null) {
                    searchFragment.searchProductList(searchTerm);
                }
            }
            @Override
            public void onSearchCleared() {
                if(searchFragment!=null) {
                    // Clearing the box asks the search fragment to search with an empty term.
                    searchFragment.searchProductList("");
                }
            }
			@Override
			public void onSearchClosed() {
			}

			@Override
			public void onResultClick(SearchResult result) {
                // The tapped suggestion's title becomes the search term.
                Utils.showLog("searchTerm",result.title);
				if(searchFragment!=null) {
	                searchFragment.searchProductList(result.title);
	            }
			}
        });
    }

    public void addResultToSearch(ArrayList<AutoSuggestion> mProductsArrayList, boolean isAutoSearch) {
    	// A null or empty list leaves the current suggestions in place. Otherwise all searchables
    	// are cleared and replaced in list order.
    	if(mProductsArrayList!=null && mProductsArrayList.size()>0) {
    		mSearchBox.clearSearchable();
	       	  for (int x = 0; x < mProductsArrayList.size(); x++) {
		              SearchResult option = new SearchResult(mProductsArrayList.get(x).suggestions, null);
		              mSearchBox.addSearchable(option);
              	}
        }
    }
   
    public void setSearch(TabLayout.Tab tab) {
        // Tab 0's active icon was set by hand in initViews, so it is reset here. Other tabs are
        // reset by onTabUnselected.
        mTabLayout.getTabAt(0).setIcon(mTabIcons_inactive.getResourceId(0, -1));
        mSearchBox.setLogoText(getString(R.string.search_items));
        mPager.setCurrentItem(tab.getPosition());
        setScreenName("Android-Search");
        mSearchBox.setVisibility(View.VISIBLE);
        mToolbar.getMenu().clear();
        // The search tab is the only one that shows the search box and the filter menu.
        mToolbar.inflateMenu(R.menu.filter);
        tab.setIcon(mTabIcons_active.getResourceId(tab.getPosition(), -1));
    }
   
    public void setCart(TabLayout.Tab tab) {
    	mTabLayout.getTabAt(0).setIcon(mTabIcons_inactive.getResourceId(0, -1));
        mPager.setCurrentItem(tab.getPosition());
        mToolbar.getMenu().clear();
        // With no user, the menu stays cleared. User id "-1", or a cart the fragment marks empty,
        // gets empty_menu; otherwise clear_all is shown.
        if(mUser!=null) {
        	if(mUser.userID.equals("-1") ||(shoppingCartFragment!=null && shoppingCartFragment.isCartEmpty)) {
        		mToolbar.inflateMenu(R.menu.empty_menu);
        	}
        	else {
        		mToolbar.inflateMenu(R.menu.clear_all);
        	}
        }
        setScreenName("Android-Cart");
        mSearchBox.setVisibility(View.GONE);
        mToolbar.setTitle(tabTitles[tab.getPosition()]);
        // The old custom view is removed first, then the active cart layout is inflated and its
        // badge is filled from preferences.
        tab.setCustomView(null);
        View customView = getLayoutInflater().inflate(
                R.layout.custom_cart_active_tab, null);
        tab.setCustomView(customView);
        TextView mBadgeCounter=(TextView)customView.findViewById(R.id.badgecounter_id);
        if(mPreferences!=null) {
            int count=mPreferences.getValueFromPreference("BadgeCount", 0);
            mBadgeCounter.setText(""+count);
        }
    }
    
    public void setAccountSetting(TabLayout.Tab tab) {
    	mTabLayout.getTabAt(0).setIcon(mTabIcons_inactive.getResourceId(0, -1));
        mPager.setCurrentItem(tab.getPosition());
        mToolbar.getMenu().clear();
        mToolbar.inflateMenu(R.menu.empty_menu);
        setScreenName("Android-Menu");
        mSearchBox.setVisibility(View.GONE);
        tab.setIcon(mTabIcons_active.getResourceId(tab.getPosition(), -1));
        mToolbar.setTitle(tabTitles[tab.getPosition()]);
    }
    
    public void setShopMyStore(TabLayout.Tab tab) {
    	mPager.setCurrentItem(tab.getPosition());
        setScreenName("Android-Shop My Store");
        mToolbar.getMenu().clear();
        mToolbar.inflateMenu(R.menu.empty_menu);
        mSearchBox.setVisibility(View.GONE);
        tab.setIcon(mTabIcons_active.getResourceId(tab.getPosition(), -1));
        mToolbar.setTitle(tabTitles[tab.getPosition()]);

    }

    /**
     * An empty or null name is ignored. Otherwise old suggestions are dropped before the new
     * request goes out.
     */
    public void autoSearchProductList(String productName) {
    	if(productName!=null && productName.length()>0 && mProductsArrayList!=null) {
    		mProductsArrayList.clear();
    		getAutoSuggestionService(productName);
    	}
    }

    void getAutoSuggestionService(String productName) {
        // Nothing is asked until a user has been read, as on the search page.
        if (mProductsArrayList != null && mUser != null) {
        	// The loading indicator turned on here is switched off in onSuccess or in the failure
        	// callback.
        	isProcess = true;
            mSearchBox.showLoading(true);
            
            JSONObject searchProductsDetails = new JSONObject();
            JSONObject json = new JSONObject();

            // If a put throws, the trace is printed and the partly filled object is still sent.
            try {
                searchProductsDetails.put("method", "getAutoSuggestSearch");
                searchProductsDetails.put("userID", mUser.userID);
                searchProductsDetails.put("key", mUser.key);
                searchProductsDetails.put("storeID", mUser.fkHomestoreID);
                searchProductsDetails.put("searchTerm", productName);
                searchProductsDetails.put("deviceType", "Android");
                searchProductsDetails.put("deviceId", Utils.getDeviceId(mContext));
                searchProductsDetails
                        .put("appVersion", "2.1");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A new API proxy is created from the application's restAdapter on every request.
            syvaDorAPI = ((SyvaDorApplication) getApplication()).restAdapter
                    .create(SyvaDorAPI.class);
            if (syvaDorAPI != null) {
                // The whole request goes as one JSON string, and the result comes back on the
                // callback.
                syvaDorAPI.getAutoSuggestSearch(searchProductsDetails.toString(), // parameters as string
                        new retrofit.Callback<GetAutoSuggestion>() {
                            @Override
                            public void success(
                            	GetAutoSuggestion searchProductsResponse, Response response) {
                                // successfully gets response
                                onSuccess(searchProductsResponse);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                error.printStackTrace();
                                mSearchBox.showLoading(false);
                                onFail(getString(R.string.oops_something_wrong));
                            }
                        });
            }
        }
    }

    public void onSuccess(GetAutoSuggestion searchProductsResponse) {
        mSearchBox.showLoading(false);

        if (searchProductsResponse != null) {
            // The code arrives as a string and is parsed on each comparison. 200 means
            // suggestions, 201 means no products, and 206 means the session expired; anything else
            // is a generic failure.
            if (Utils.convertStringToInt(searchProductsResponse.code) == 200) {
                // A non-empty list replaces the stored suggestions and is pushed into the search
                // box.
                if (searchProductsResponse.autoSuggestions.size() > 0) {
                	mProductsArrayList.clear();
                	mProductsArrayList.addAll(searchProductsResponse.autoSuggestions);
                	addResultToSearch(mProductsArrayList, true);
                } else {
                    // An empty list with a message lets the search fragment offer a retry; with no
                    // message, nothing is shown.
                    if (searchFragment != null
                            && searchProductsResponse.message != null
                            && searchProductsResponse.message.length() > 0) {
                        searchFragment
                                .onFailWithRetry(searchProductsResponse.message);
                    }
                }
            } else if (Utils.convertStringToInt(searchProductsResponse.code) == 201) {
                if (searchProductsResponse.message != null
                        && searchProductsResponse.message.length() > 0) {
                    onFail(searchProductsResponse.message);
                } else {
                    // For 201 without a message, the no-products text is passed to onFail.
                    onFail(getString(R.string.no_product_available_here));
                }
            } else if (Utils.convertStringToInt(searchProductsResponse.code) == 206) {
                if (searchProductsResponse.message != null
                        && searchProductsResponse.message.length() > 0) {
                    Utils.showToastMessage(mContext,
                            searchProductsResponse.message);
                } else {
                    Utils.showToastMessage(mContext,
                            getString(R.string.session_expired));
                }
                // After the session-expired toast, the user is sent to sign in, whether or not a
                // message was given.
                goToSignInScreen();
            } else {
                if (searchProductsResponse.message != null
                        && searchProductsResponse.message.length() > 0) {
                    onFail(searchProductsResponse.message);
                } else {
                    onFail(getString(R.string.oops_something_wrong));
                }
            }
        } else {
            // A null response body counts as no data found.
            onFail(getString(R.string.no_data_found));
        }
    }

    /**
     * Failure text reaches the user only through the search fragment; if that page isn't built,
     * nothing is shown.
     */
    void onFail(String errorMsg) {
        if (searchFragment != null) {
        	searchFragment.onAutoSuggestionFail(errorMsg);
        }
    }

    void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
        // Without a focused view that has a window token there is no keyboard to hide, so nothing
        // is done.
        if(inputManager!=null && getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null)
        inputManager.hideSoftInputFromWindow(
                getCurrentFocus().getWindowToken(), 0);
    }
    
    public void setBadgeCounter(AddToCart addToCart){
        if(mPreferences!=null) {
            // The old count is removed before the new total from the response is saved.
            mPreferences.removePreference("BadgeCount");
            mPreferences.savePreference("BadgeCount", addToCart.totalItems.intValue());
        }
        // Moves to the cart page and redraws the cart tab, which reads the count just saved.
        setCart(mTabLayout.getTabAt(CART_SCREEN));
    }
    
    /**
     * Unlike the AddToCart version, this one does not switch to the cart page. It saves the count
     * and updates mBadge only.
     */
    public void setBadgeCounter(int cartItemsCount){
        if(mPreferences!=null) {
            mPreferences.removePreference("BadgeCount");
            mPreferences.savePreference("BadgeCount", cartItemsCount);
        }
        if(mBadge!=null) {
            // The count is read back from preferences, not taken from the argument, so mBadge
            // shows whatever was stored.
            int count=mPreferences.getValueFromPreference("BadgeCount", 0);
            mBadge.setText(""+count);
        }
    }
}
