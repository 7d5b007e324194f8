/*
 * Shows a web page named by the launching intent in a WebView and lets that page report a result
 * back through a JavaScript bridge registered as "Android". onCreate sets up the toolbar, then
 * initViews reads the extras, wires the WebView client and the retry overlay, and calls loadUrl.
 * WebClient records the current page address in mCurrentPageUrl and hides both loaders when a page
 * finishes or fails. The bridge's showToast acts only when that page has the same scheme, host and
 * port as URL. On a "200" code it either closes the screen after 500 ms in add-card mode or opens
 * order details with the returned order id.
 */
package com.syvador.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.syvador.android.R;
import com.syvador.android.helper.Utils;
import com.syvador.android.interfaces.OnRetryButtonClickListener;
import com.syvador.android.widget.CustomLoadingProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief This class manages all activity and interactions on the WebActivity screen
 */

public class WebActivity extends BaseActivity implements OnRetryButtonClickListener
{
    private WebView webView;
    Context mContext;
    String URL = "";
    String mTitle = "";
    boolean isAddCard = false;

    String orderID = "";
    String storeId = "";

    /**
     * Written by WebClient callbacks on the UI thread and read by the bridge method, which WebView
     * calls on its own background thread; volatile makes the latest address visible there.
     */
    private volatile String mCurrentPageUrl;

    CustomLoadingProgressBar mCustomLoadingProgressBar;
    ProgressBar mProgressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_card);

        initToolbar();
        setToolBarTitle(getString(R.string.support));
        setToolBarIcon(R.drawable.back);
        setToolBarTitleColor(Color.WHITE);

        initViews();
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.activity_add_new_card;
    }

    private void initViews()
    {
        Bundle b = getIntent().getExtras();
        if (b!=null)
        {
            // Bundle.get returns null for a missing key, so URL or the ids can become null here.
            // Any exception, such as a non-String value, is swallowed, and fields assigned before
            // it keep their new values.
            try
            {
                URL     = (String) b.get("URL");
                mTitle  = (String) b.get("TITLE");
                isAddCard = b.getBoolean("IS_ADD_CARD");

                orderID = (String)b.get("ORDER_ID");
                storeId = (String)b.get("STORE_ID");

                if (mTitle != null)
                {
                    setToolBarTitle(mTitle);
                }
            }
            catch(Exception e)
            {

            }
        }

        mContext = WebActivity.this;

        mProgressBar = (ProgressBar) findViewById(R.id.pb_indeterminate_id);
        webView = (WebView) findViewById(R.id.webView_id);
        webView.getSettings().setJavaScriptEnabled(true);

        final JavaScriptInterface myJavaScriptInterface = new JavaScriptInterface(this);
        // Page scripts reach showToast as a method of the global Android object.
        webView.addJavascriptInterface(myJavaScriptInterface, "Android");

        webView.setWebViewClient(new WebClient());

        mCustomLoadingProgressBar = (CustomLoadingProgressBar) findViewById(R.id.custom_loader_id);
        mCustomLoadingProgressBar.setOnRetryButtonClickListener(this);

        loadUrl();
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.scale_in,R.anim.fly_out);
    }

    /**
     * The overlay is shown first and stays up until onPageFinished or onReceivedError hides it.
     * With no connection it switches to its no-internet state, whose retry button calls
     * onRetryButtonClick and so runs this method again.
     */
    void loadUrl()
    {
        mCustomLoadingProgressBar.setVisibility(View.VISIBLE);

        if (!Utils.hasNetworkConnection(mContext))
        {
            mCustomLoadingProgressBar.showNoInternet();
        }
        else
        {
            mCustomLoadingProgressBar.showProgressBarWithMessage(getString(R.string.loading));
            webView.loadUrl(URL);
        }
    }

    @Override
    public void onRetryButtonClick(View v)
    {
        loadUrl();
    }

    /**
     * Returns false before the first onPageStarted or when URL is null. Scheme and host are
     * compared ignoring case and the port exactly. Uri.getPort gives -1 when no port is written,
     * so an explicit default port does not match an address with no port. A page on the same host
     * served over http instead of https also fails.
     */
    private boolean isPageFromLoadedOrigin()
    {
        String pageUrl = mCurrentPageUrl;
        if (pageUrl == null || URL == null)
        {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri loaded = Uri.parse(URL);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(loaded.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(loaded.getHost())
                && page.getPort() == loaded.getPort();
    }

    public class JavaScriptInterface
    {
        Context mContext;

        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showToast(String toast)
        {
            // Calls from any other page are ignored silently, and no toast is shown.
            if (!isPageFromLoadedOrigin())
            {
                return;
            }
            try {
                // The payload must be a JSON string with "code" and "message". A missing key or
                // malformed text throws JSONException, which is caught below, so nothing is shown.
                JSONObject result = new JSONObject(toast);
                if (result.getString("code").equalsIgnoreCase("200"))
                {
                    Utils.showToastMessage(mContext, result.getString("message"));

                    if (isAddCard)
                    {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                                overridePendingTransition(R.anim.scale_in,R.anim.fly_out);
                            }
                        }, 500);
                    }
                    else
                    {
                        // Replaces the ORDER_ID extra with the id from the page before navigating.
                        orderID                  =     result.getString("completedOrderID");
                        goToOrderDetailsScreen();
                    }
                }
                else
                {
                    Utils.showToastMessage(mContext, result.getString("message"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the stored "BadgeCount" to 0 when preferences exist, then opens order details with
     * orderID and storeId. finishAffinity closes this activity and those below it in the task, so
     * Back from details does not return here.
     */
    public void goToOrderDetailsScreen()
    {
        if (mPreferences != null) {
            mPreferences.removePreference("BadgeCount");
            mPreferences.savePreference("BadgeCount", 0);
        }

        Intent mIntent = new Intent(WebActivity.this, OrderDetailsActivity.class);
        mIntent.putExtra("orderID", orderID);
        mIntent.putExtra("storeId", storeId);
        startActivity(mIntent);
        finishAffinity();
        overridePendingTransition(R.anim.fly_in,R.anim.scale_out);
    }

    public class WebClient extends WebViewClient
    {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Recorded at start so a bridge call made while the page loads is checked against the
            // page now loading.
            mCurrentPageUrl = url;

            Utils.showLog("onPageStarted", url);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every navigation itself, so each one passes
            // through onPageStarted and updates mCurrentPageUrl.
            return false;
        }
        @Override
        public void onLoadResource(WebView view, String url)
        {
            Utils.showLog("onLoadResource", url);
        }
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            mCurrentPageUrl = url;
            mCustomLoadingProgressBar.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            Utils.showLog("onPageFinished", url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
        {
            // Only hides the loaders. The retry overlay is not shown for a failed load.
            mCustomLoadingProgressBar.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            super.onReceivedError(view, request, error);
        }
    }
}
