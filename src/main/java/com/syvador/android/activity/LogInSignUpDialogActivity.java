/*
 * Shows a popup without a title over this activity, offering login, sign-up or close, with an
 * optional text taken from the MESSAGE extra. The activity never calls setContentView, so the
 * dialog holds the whole UI. Each exit path finishes the activity: close, a cancel by back press
 * or outside touch, or a choice of destination. Login and sign-up start their screen with
 * FLAG_ACTIVITY_FORWARD_RESULT, so that screen's result goes to whoever started this activity.
 */
package com.syvador.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvador.android.R;

public class LogInSignUpDialogActivity extends AppCompatActivity implements View.OnClickListener {
    Button mLogin_btn,mSignUp_btn;
    String msg;
    ImageView mClose_img;
    Context mContext;
    Dialog dialog = null;
    TextView mMsg_tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews has to run before initClickListeners, because the buttons and the dialog are
        // created and looked up there.
        initViews();
        initClickListeners();

    }

    private void initViews() {
        mContext=this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            msg = extras.getString("MESSAGE");
        }
        dialog =new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_pop_up);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Views are looked up on the dialog and not on the activity, because the dialog owns the
        // inflated layout.
        mLogin_btn=(Button)dialog.findViewById(R.id.login_id);
        mSignUp_btn=(Button)dialog.findViewById(R.id.signup_id);
        mClose_img=(ImageView)dialog.findViewById(R.id.close_id);
        mMsg_tv=(TextView)dialog.findViewById(R.id.msg_id);
        // A missing or empty message keeps the text already in the layout.
        if(msg!=null && msg.length()>0)
            mMsg_tv.setText(msg);

        dialog.show();
    }

    private void initClickListeners() {
        mLogin_btn.setOnClickListener(this);
        mSignUp_btn.setOnClickListener(this);
        mClose_img.setOnClickListener(this);
        // A cancel, by back press or outside touch as enabled above, finishes the activity so no
        // blank activity is left behind the closed dialog.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_id:
                // Dismissing with dismiss() does not fire the cancel listener, so finish is called
                // here explicitly.
                dialog.dismiss();
                finish();
                break;
            case R.id.login_id:
                goToSignInScreen();
                break;
            case R.id.signup_id:
                goToSignUpScreen();
                break;

        }
    }
    /**
     * This method is for navigating to the sign in screen
     */
    public void goToSignInScreen() {
        Intent intent = new Intent(mContext, SignInActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        // With this flag the sign-in screen returns its result to this activity's caller instead
        // of to this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        dialog.dismiss();
        // Finishing after the dialog is dismissed takes the popup activity out of the back stack.
        finish();
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    /**
     * This method is for navigating to the sign up screen
     */
    public void goToSignUpScreen() {
        Intent intent = new Intent(mContext, SignUpActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        // Same forwarding as sign-in: the sign-up screen's result goes to the original caller, and
        // this activity closes.
        startActivity(intent);
        dialog.dismiss();
        finish();
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }
}
