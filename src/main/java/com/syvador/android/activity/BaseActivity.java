/*
 * Gives the app's screens a shared setup: onCreate sets the subclass's layout, finds the toolbar
 * inside it, gets the analytics tracker from the application object and loads the stored user from
 * preferences. Subclasses then pick a toolbar menu with one of the setCustomView or setEmpty
 * methods. The two cart menus also capture the badge text view that setBadge later fills from the
 * stored count. goToSignInScreen clears the stored preferences and starts over at the landing
 * screen.
 */
package com.syvador.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvador.android.SyvaDorApplication;
import com.syvador.android.R;
import com.syvador.android.helper.Preferences;
import com.syvador.android.helper.Utils;
import com.syvador.android.model.User;

/**
 * Base Activity inherited by the other Activities of this application.
 * It sets up the common Toolbar and its menus, screen tracking and the stored user preferences.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public Toolbar mToolbar;
    private Tracker mTracker;
    protected ImageView mFilter_iv, mOption_iv;
    protected RelativeLayout mMyCart_lyt;

    Preferences mPreferences;
    User mUser;
    public TextView mBadgeCounter_tv;
    View menu,mOrderHistory;
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initToolbar, because findViewById only searches the
        // content view.
        setContentView(getLayoutResource());
        initToolbar();
        SyvaDorApplication application = (SyvaDorApplication) getApplication();
        mTracker = application.getDefaultTracker();

        mPreferences = new Preferences(this, getPackageName());
        // The field, still null on first creation, is passed as the fallback value for the "USER"
        // key.
        mUser =  mPreferences.getValueFromPreference("USER", mUser);
    }

    /**
     * this method returns the Layout Resource id which is set as content view of the Activity.
     * Child class has to implement this method in which it should return the layout id of the respective Activity's Layout.
     */
    protected abstract int getLayoutResource();

    public void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_id);
    }

    protected void setToolBarIcon(int iconRes) {
        mToolbar.setNavigationIcon(iconRes);
    }

    protected void setToolBarTitle(String title) {
        mToolbar.setTitle(title);
    }

    protected void setToolBarTitleColor(int color) {
        mToolbar.setTitleTextColor(color);
    }

    /**
     * Reads mUser, so it must run after onCreate has loaded it.
     */
    protected void setCustomViewToolBar() {
        mToolbar.inflateMenu(R.menu.options_pop_menu);
        menu =  mToolbar.getMenu().findItem(R.id.action_cart).getActionView();

        // This is the only assignment of the badge view besides the filter variant below, so
        // setBadge needs one of the two to have run first.
        mBadgeCounter_tv = (TextView) menu.findViewById(R.id.badgecounter_id);

        // a user id of "-1" has no order history to show
        if(mUser != null && mUser.userID != null) {
            if(mUser.userID.equals("-1")){
                mToolbar.getMenu().findItem(R.id.action_order_history).setVisible(false);
            }
        }
    }

    protected void setCustomViewToolBarWithFilter() {
        mToolbar.inflateMenu(R.menu.options_with_filter_pop_menu);
        menu = mToolbar.getMenu().findItem(R.id.action_cart).getActionView();

        mBadgeCounter_tv = (TextView) menu.findViewById(R.id.badgecounter_id);

        if(mUser != null && mUser.userID != null){
            if(mUser.userID.equals("-1")){
                mToolbar.getMenu().findItem(R.id.action_order_history).setVisible(false);
            }
        }
    }

    protected void setCustomViewToolBarWithEdit() {
        mToolbar.inflateMenu(R.menu.options_edit);
    }

    protected void setEmptyViewToolBar(){
        mToolbar.inflateMenu(R.menu.empty_menu);
    }

    /**
     * Uses the tracker obtained in onCreate, so it can only be called after that.
     */
    public void setScreenName(String name) {

        Utils.showLog("screen name", name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    /**
     * The ISSCREEN extra is set to true for the landing screen to read, and finishAffinity closes
     * this activity together with the ones below it that share its affinity.
     */
    public void goToSignInScreen(){
        if (mPreferences != null) {
            mPreferences.removeAllPreference();
        }
        Intent intent = new Intent(BaseActivity.this, LandingPageActivity.class);
        Bundle b  = new Bundle();
        b.putBoolean("ISSCREEN", true);
        intent.putExtras(b);
        startActivity(intent);
        overridePendingTransition(R.anim.scale_in, R.anim.fly_out);
        finishAffinity();
    }

    public void setBadge(){
        if (mPreferences != null) {
            // The stored count defaults to 0 when none is saved, and it is concatenated with an
            // empty string so that setText receives text rather than an int resource id.
            int count = mPreferences.getValueFromPreference("BadgeCount", 0);
            mBadgeCounter_tv.setText(""+count);
        }
    }

}
