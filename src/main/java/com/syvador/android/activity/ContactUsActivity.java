/*
 * Contact screen with two buttons: one opens a mail chooser addressed to the text shown on the
 * email button, and the other opens order history on top of this screen. The toolbar's back icon
 * and the system back button both go through onBackPressed, which finishes the screen with the
 * same exit animation.
 */
package com.syvador.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.syvador.android.R;

/**
 * This is a Contact Us class, where user can send an email for enquiry or view the order history.
 */
public class ContactUsActivity extends BaseActivity implements View.OnClickListener {

    Button mContactUs_btn, mOrderHistory_btn;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_contact_us);
        initToolbar();
        setToolBarTitle(getString(R.string.contact_us));
        setToolBarIcon(R.drawable.back);
        setToolBarTitleColor(Color.WHITE);
        // initViews must run before initClickListeners, which attaches listeners to the buttons it
        // finds.
        initViews();
        initClickListeners();
        setScreenName("Android-Contact Us");
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.actvity_contact_us;
    }

    /**
     * This method is responsible for initialising/assigning the views which will used by this class.
     */
    private void initViews() {
        mContext = this;
        mContactUs_btn = (Button) findViewById(R.id.email_id);
        mOrderHistory_btn = (Button) findViewById(R.id.view_order_history_id);
    }

    /**
     * This method is responsible for initialising/assigning the click listeners which will be used by this class.
     */
    public void initClickListeners() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mContactUs_btn.setOnClickListener(this);
        mOrderHistory_btn.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.scale_in, R.anim.fly_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.email_id:
                // The button's own label is used as the recipient address, so the layout text has
                // to be a usable email address.
                String mails[] = {mContactUs_btn.getText().toString()};
                openApps(mails);
                break;
            case R.id.view_order_history_id:
                goToOrderHistoryScreen();
                break;
        }
    }

    /**
     * ACTION_SEND with type message/rfc822 makes the chooser offer mail apps; the subject is the
     * app name, and the body is empty.
     */
    void openApps(String[] addresses) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setData(Uri.parse("mailto:"));
        sendIntent.putExtra(Intent.EXTRA_EMAIL, addresses);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getText(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, "");
        sendIntent.setType("message/rfc822");
        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.send_to)));
    }

    /**
     * This screen is not finished here, so pressing back in order history returns to it.
     */
    public void goToOrderHistoryScreen() {
        Intent intent = new Intent(ContactUsActivity.this, OrderHistoryActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }
}
