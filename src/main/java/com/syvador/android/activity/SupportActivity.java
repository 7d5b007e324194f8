/*
 * Shows the support menu: it fills in the installed app version and sends each row to a web page
 * or to the contact screen. onClick maps the tapped view id to a fixed address and passes it to
 * goToWebScreen, with the row's visible text as the title. goToWebScreen starts the web screen
 * with URL and TITLE extras, while the contact row opens its own activity instead.
 */
package com.syvador.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvador.android.R;

/**
 * SupportActivity having all the operations to perform
 */

public class SupportActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout mContact_us_ll;
    TextView mWhatIsLL_tv, mFAQ_tv, mPrivacyPolicy_tv, mVersion_tv, mTermsOfServices_tv;
    /**
     * Starts empty so the version label stays blank if the package lookup fails.
     */
    String app_ver = "";
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_support);
        initToolbar();
        setToolBarTitle(getString(R.string.support));
        setToolBarIcon(R.drawable.back);
        setToolBarTitleColor(Color.WHITE);
        initViews();
        initClickListeners();
        setScreenName("Android-Support");
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.actvity_support;
    }

    /**
     * To init views
     */
    private void initViews() {
        mContext=this;
        mWhatIsLL_tv = (TextView) findViewById(R.id.what_is_ll_id);
        mFAQ_tv = (TextView) findViewById(R.id.faq_id);
        mPrivacyPolicy_tv = (TextView) findViewById(R.id.privacy_policy_id);
        mVersion_tv = (TextView) findViewById(R.id.version_id);
        mContact_us_ll = (RelativeLayout) findViewById(R.id.contact_us_ll_id);
        mTermsOfServices_tv = (TextView) findViewById(R.id.terms_of_service_id);
        try {
            // Reads versionName from the package manager for this app's own package; on
            // NameNotFoundException, app_ver keeps its empty default.
            app_ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // versionName can be null when the manifest sets none, so that case is shown as an empty
        // label.
        if (app_ver != null) {
            mVersion_tv.setText(app_ver);
        } else {
            mVersion_tv.setText("");
        }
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
        mWhatIsLL_tv.setOnClickListener(this);
        mFAQ_tv.setOnClickListener(this);
        mPrivacyPolicy_tv.setOnClickListener(this);
        mTermsOfServices_tv.setOnClickListener(this);
        mContact_us_ll.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.scale_in, R.anim.fly_out);
    }

    @Override
    public void onClick(View v) {
        // Each title comes from the row's displayed text, so the page opens under the label the
        // user tapped.
        switch (v.getId()) {
            case R.id.what_is_ll_id:
                goToWebScreen("http://api.app.example/api2/api/company/what-is-app.html", mWhatIsLL_tv.getText().toString());
                break;
            case R.id.faq_id:
                goToWebScreen("http://api.app.example/api2/api/company/faq.html", mFAQ_tv.getText().toString());
                break;
            case R.id.terms_of_service_id:
                goToWebScreen("http://www.app.example/terms-of-use/", mTermsOfServices_tv.getText().toString());
                break;
            case R.id.privacy_policy_id:
                goToWebScreen("http://www.app.example/privacy-policy/", mPrivacyPolicy_tv.getText().toString());
                break;
            case R.id.contact_us_ll_id:
                goToContactUsScreen();
                break;
        }
    }

    /**
     * Opens the page in the in-app web screen; the caller supplies both the address and the title,
     * stored together in one bundle.
     */
    public void goToWebScreen(String url, String title) {
        Intent intent = new Intent(this, WebActivity.class);
        Bundle b = new Bundle();
        b.putString("URL", url);
        b.putString("TITLE", title);
        intent.putExtras(b);
        startActivity(intent);
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    /**
     * Opens a chooser to send an e-mail to the given addresses
     */
    void openApps(String[] addresses) {
        // Builds an ACTION_SEND intent with the given recipients, the app name as subject and an
        // empty body; the message/rfc822 type limits the chooser to apps that handle that type.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setData(Uri.parse("mailto:"));
        sendIntent.putExtra(Intent.EXTRA_EMAIL, addresses);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getText(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, "");
        sendIntent.setType("message/rfc822");
        // Wrapping the intent in a chooser lets the user pick the mail app each time, with the
        // send_to text as the chooser title.
        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.send_to)));
    }

    public void goToContactUsScreen() {
        Intent intent = new Intent(this, ContactUsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }
}
