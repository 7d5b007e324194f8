/*
 * Acts as a launch screen with no layout that waits one second and then sends the user to a screen
 * based on the user stored in preferences. With no stored user it opens the landing page. With a
 * stored user but no network it shows a toast and closes. If the stored user has no home-store id,
 * it clears all preferences and closes. Otherwise it opens the dashboard or the
 * delivery-information screen and passes the user along.
 */
package com.syvador.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.syvador.android.R;
import com.syvador.android.helper.Preferences;
import com.syvador.android.helper.Utils;
import com.syvador.android.model.User;

public class SplashActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // The Runnable runs on the thread that created the Handler, here the main thread, after
        // 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkUser();
            }
        }, 1000);
    }

    public void goToLandingPageScreen() {
        Intent intent = new Intent(SplashActivity.this, LandingPageActivity.class);
        startActivity(intent);
        // Passing 0 and 0 turns off the transition animation.
        overridePendingTransition(0, 0);
        finish();
    }
    private void checkUser(){
        User user;
        user=null;
        Preferences preferences = new Preferences(SplashActivity.this, SplashActivity.this.getPackageName());
        // The null argument is the default value passed when reading the "USER" entry.
        user= preferences.getValueFromPreference("USER",user);
        if(null!=user){
            if (Utils.hasNetworkConnection(SplashActivity.this)) {
                if(user.fkHomestoreID!=null) {
                    Bundle b = new Bundle();
                    Intent i;
                    // An id that is empty or equal to "0" counts as no home store, so those users
                    // go to delivery information.
                    if (user.fkHomestoreID != null && user.fkHomestoreID.length() > 0 && !user.fkHomestoreID.equals("0")) {
                        i = new Intent(getBaseContext(), DashBoardActivity.class);
                    } else {
                        i = new Intent(getBaseContext(), DeliveryInformationActivity.class);
                    }
                    b.putBoolean("IS_FROM_SIGNIN", true);
                    b.putParcelable("USER", user);
                    i.putExtras(b);
                    // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of
                    // the target, and the splash screen finishes so Back does not return to it.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                    startActivity(i);
                }else{
                    preferences.removeAllPreference();
                    finish();
                }
            }else{
                Toast.makeText(SplashActivity.this, SplashActivity.this.getString(R.string.no_internet_dialog_message), Toast.LENGTH_LONG).show();
                finish();
            }

        }else {
            goToLandingPageScreen();
        }

    }




}
