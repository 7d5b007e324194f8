/*
 * Entry screen with a single over-21 button. The button opens DeliveryInformationActivity with the
 * boolean extra IS_FROM_LANDING set to true, and finishes this screen. Screen views are reported
 * to the analytics Tracker held by the application. initViews sets mTracker, so it has to run
 * before setScreenName.
 */
package com.syvador.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvador.android.SyvaDorApplication;
import com.syvador.android.R;
import com.syvador.android.helper.Utils;

public class LandingPageActivity extends AppCompatActivity {
    /**
     * Request code for the delivery-information launch; onActivityResult finishes this screen when
     * that request comes back with RESULT_OK.
     */
    private final static int FINISH_ACTIVITY=2;
    private Tracker mTracker;

    Button mOver_21_btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing_page);
        initViews();
        initClickListeners();
        // Called after initViews, because mTracker is still null until then.
        setScreenName("Android-LandingPage");
    }
    public  void initViews(){
        // Obtain the shared Tracker instance.
        SyvaDorApplication application = (SyvaDorApplication) getApplication();
        mTracker = application.getDefaultTracker();

        mOver_21_btn=(Button)findViewById(R.id.over_21_id);
    }
    public void initClickListeners(){
        mOver_21_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToDeliveryInformationScreen();
            }
        });

    }

    /**
     * This method is for navigating to the delivery information screen
     */
    public void goToDeliveryInformationScreen() {
        Intent intent = new Intent(this, DeliveryInformationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_FROM_LANDING", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, FINISH_ACTIVITY);
        // Finishes right after starting the next screen, and the transition override that follows
        // applies to this switch.
        finish();
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FINISH_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
    }

    public void setScreenName(String name) {
        Utils.showLog("screen name", name);
        // The screen name is set on the tracker before the ScreenView hit is built and sent, so
        // the hit carries this name.
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
