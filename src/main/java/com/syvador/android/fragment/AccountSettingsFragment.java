/*
 * Account tab of the dashboard, listing rows for store, profile, order history, payment card,
 * support and sign-in state. On creation it reads the stored store name and USER from Preferences.
 * A userID of "-1" marks a guest, who sees the login and sign-up rows instead of logout. One click
 * handler dispatches on view id. Profile, order history and card actions open their screens only
 * for a signed-in user, and send a guest to a login prompt with a reason message. Sign-in, sign-up
 * and login-prompt screens are all started with Constants.LOGIN_SIGN_UP_RESULT, and
 * onActivityResult re-reads the stored user when that request code returns.
 */
package com.syvador.android.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvador.android.R;
import com.syvador.android.activity.ChangeDeliveryInformationActivity;
import com.syvador.android.activity.DashBoardActivity;
import com.syvador.android.activity.LogInSignUpDialogActivity;
import com.syvador.android.activity.OrderHistoryActivity;
import com.syvador.android.activity.ProfileActivity;
import com.syvador.android.activity.SignInActivity;
import com.syvador.android.activity.SignUpActivity;
import com.syvador.android.activity.SupportActivity;
import com.syvador.android.activity.WebActivity;
import com.syvador.android.helper.Constants;
import com.syvador.android.helper.Preferences;
import com.syvador.android.model.User;

public class AccountSettingsFragment extends Fragment implements View.OnClickListener {

	Context mContext;
	View rootView;

	TextView mCurrentStoreTitle_tv;
	LinearLayout mEditStore_ll, mMyProfile_ll, mOrderHistory_ll, mAddCreditCard_ll, mSupport_ll, mLogout_ll, mLogin_ll, mSignUp_ll;
	User mUser;
	Preferences mPreferences;
	/**
	 * Host activity, used to pass back the user and the tab refresh after sign-in.
	 */
	DashBoardActivity mInstance;


	public static AccountSettingsFragment newInstance(){

		AccountSettingsFragment instance = new AccountSettingsFragment();
		Bundle args = new Bundle();
		instance.setArguments(args);

		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_dashboard_account_settings, container, false);
		// initViews must run first, because initClickListeners uses the view fields it assigns.
		initViews();
		initClickListeners();
		return rootView;
	}

	void initViews(){

		mContext = getActivity();
		// Throws ClassCastException unless this fragment is hosted by DashBoardActivity.
		mInstance = (DashBoardActivity) getActivity();
		mPreferences = new Preferences(mContext, mContext.getPackageName());

		mCurrentStoreTitle_tv = (TextView) rootView.findViewById(R.id.account_settings_current_store_title_id);

		mEditStore_ll = (LinearLayout) rootView.findViewById(R.id.shop_edit_store_id_ll);
		mMyProfile_ll = (LinearLayout) rootView.findViewById(R.id.account_settings_my_profile_id_ll);
		mOrderHistory_ll = (LinearLayout) rootView.findViewById(R.id.account_settings_order_history_id_ll);
		mAddCreditCard_ll = (LinearLayout) rootView.findViewById(R.id.account_settings_add_credit_card_id_ll);
		mSupport_ll = (LinearLayout) rootView.findViewById(R.id.account_settings_support_id_ll);
		mLogout_ll = (LinearLayout) rootView.findViewById(R.id.account_settings_logout_id_ll);
		mLogin_ll = (LinearLayout) rootView.findViewById(R.id.login_id_ll);
		mSignUp_ll = (LinearLayout) rootView.findViewById(R.id.sign_up_id_ll);

		String StoreName = mPreferences.getValueFromPreference("StoreName", "");

		if(StoreName != null && StoreName.length() > 0)
			mCurrentStoreTitle_tv.setText(StoreName);

		// The current field (null on first creation) is passed as the fallback when no stored user
		// exists.
		mUser = mPreferences.getValueFromPreference("USER", mUser);

		// With no stored user, none of the three sign-in rows change visibility, so the layout's
		// defaults apply.
		if(mUser != null){

			if(mUser.userID.equals("-1")){

				mLogout_ll.setVisibility(View.GONE);
				mLogin_ll.setVisibility(View.VISIBLE);
				mSignUp_ll.setVisibility(View.VISIBLE);

			} else {

				mLogout_ll.setVisibility(View.VISIBLE);
				mLogin_ll.setVisibility(View.GONE);
				mSignUp_ll.setVisibility(View.GONE);
			}
		}

	}

	public void initClickListeners(){

		mCurrentStoreTitle_tv.setOnClickListener(this);

		mEditStore_ll.setOnClickListener(this);
		mMyProfile_ll.setOnClickListener(this);
		mOrderHistory_ll.setOnClickListener(this);
		mAddCreditCard_ll.setOnClickListener(this);
		mSupport_ll.setOnClickListener(this);
		mLogout_ll.setOnClickListener(this);
		mLogin_ll.setOnClickListener(this);
		mSignUp_ll.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {


		case R.id.shop_edit_store_id_ll:

			goToDeliveryInformationScreen(mUser);
			break;

		case R.id.account_settings_my_profile_id_ll:

			// A null user ignores the tap entirely, while a guest is sent to the login prompt.
			if(mUser != null ){

				if(!mUser.userID.equals("-1")){

					goToProfileScreen();

				} else {
					goToLoginSignUpScreen(getString(R.string.req_my_profile));	
				}

			}

			break;

		case R.id.account_settings_order_history_id_ll:

			if(mUser != null ){

				if(!mUser.userID.equals("-1")){

					goToOrderHistoryScreen();

				} else {

					goToLoginSignUpScreen(getString(R.string.req_order_history));
				}
			}

			break;

		case R.id.account_settings_add_credit_card_id_ll:

			if(mUser != null ){

				if(!mUser.userID.equals("-1")){

					// Builds the payment page address from Constants.PAYMENT_URL plus the user's
					// id and home store id as query parameters.
					String URL = com.syvador.android.helper.Constants.PAYMENT_URL + "customerid=" + mUser.userID + "&storeid=" + mUser.fkHomestoreID + "&addincart=1&mobileos=1&test=testMode";

					goToWebScreen(URL, getString(R.string.add_credit_card),true);

				} else {
					goToLoginSignUpScreen(getString(R.string.req_add_credit_card));
				}

			}

			break;

		case R.id.account_settings_support_id_ll:

			goToSupportScreen();
			break;


		case R.id.account_settings_logout_id_ll:

			showLogOutDialog();
			break;


		case R.id.login_id_ll:
			goToSignInScreen();
			break;


		case R.id.sign_up_id_ll:
			goToSignUpScreen();
			break;

		default:
			break;
		}
	}
	
	

	/**
	 * The parameter shadows the mUser field. For a missing or guest user, the stored USER is
	 * passed instead, with the field as the fallback, so the delivery screen can still receive a
	 * null user.
	 */
	public void goToDeliveryInformationScreen(User mUser){

		Intent i = new Intent(getActivity(), ChangeDeliveryInformationActivity.class);
		Bundle mBundle = new Bundle();
		if(mUser == null || mUser.userID.equals("-1"))
			mBundle.putParcelable("USER", mPreferences.getValueFromPreference("USER", this.mUser));
		else
			mBundle.putParcelable("USER", mUser);

		i.putExtras(mBundle);
		startActivity(i);
		getActivity().overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
	}

	public void goToProfileScreen(){

		Intent i = new Intent(getActivity(),ProfileActivity.class);
		startActivity(i);
		getActivity().overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
	}

	public void goToOrderHistoryScreen(){

		Intent i = new Intent(getActivity(),OrderHistoryActivity.class);
		startActivity(i);
		getActivity().overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
	}

	public void goToAddNewCardScreen(){

		Intent i = new Intent(getActivity(),LogInSignUpDialogActivity.class);
		startActivity(i);
		getActivity().overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
	}

	public void goToWebScreen(String mURL, String mTitle, boolean isAddcard){

		Intent i = new Intent(getActivity(),WebActivity.class);
		Bundle mBundle = new Bundle();

		mBundle.putString("URL", mURL);
		mBundle.putString("TITLE", mTitle);
		mBundle.putBoolean("IS_ADD_CARD", isAddcard);
		i.putExtras(mBundle);

		startActivity(i);
		getActivity().overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
	}

	public void goToSupportScreen(){

		Intent i = new Intent(getActivity(),SupportActivity.class);
		startActivity(i);
		getActivity().overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
	}

	public void showLogOutDialog(){

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity())
				.setMessage(getString(R.string.are_you_sure_logout))
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
					// Logout is delegated to the host activity, which handles it through its own
					// goToSignInScreen.
					public void onClick(DialogInterface dialog,
							int whichButton) {
						if(mInstance != null)
							mInstance.goToSignInScreen();
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.dismiss();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	public void goToSignInScreen(){

		// Skips navigation when the fragment is detached, because startActivityForResult and
		// overridePendingTransition need a live activity.
		if(mContext != null && getActivity() != null){

			Intent intent = new Intent(mContext,SignInActivity.class);
			Bundle mBundle = new Bundle();
			intent.putExtras(mBundle);
			startActivityForResult(intent, Constants.LOGIN_SIGN_UP_RESULT);
			getActivity().overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
		}
	}

	public void goToSignUpScreen(){

		if(mContext != null && getActivity() != null){

			Intent intent = new Intent(mContext, SignUpActivity.class);
			Bundle mBundle = new Bundle();
			intent.putExtras(mBundle);
			startActivityForResult(intent, Constants.LOGIN_SIGN_UP_RESULT);
			getActivity().overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
		}
	}

	public void goToLoginSignUpScreen(String msg){

		if(mContext != null && getActivity() != null){

			Intent intent = new Intent(mContext, LogInSignUpDialogActivity.class);
			Bundle mBundle = new Bundle();
			// The MESSAGE extra carries the string explaining which action needs an account, such
			// as req_order_history.
			mBundle.putString("MESSAGE", msg);
			intent.putExtras(mBundle);
			startActivityForResult(intent, Constants.LOGIN_SIGN_UP_RESULT);
			getActivity().overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only results from the sign-in, sign-up and login-prompt screens trigger a reload,
		// whatever their resultCode.
		if (Constants.LOGIN_SIGN_UP_RESULT == requestCode) {

			mUser = mPreferences.getValueFromPreference("USER", mUser);

			if(mUser != null){

				// The user is still a guest after the login flow, so the guest rows are shown
				// again.
				if(mUser.userID.equals("-1")){

					mLogout_ll.setVisibility(View.GONE);
					mLogin_ll.setVisibility(View.VISIBLE);
					mSignUp_ll.setVisibility(View.VISIBLE);

				} else {

					if(mInstance != null){

						// A signed-in user causes the activity's tabs to refresh, and the activity
						// gets the same user object.
						mInstance.tabsAdapter.notifyDataSetChanged();
						mInstance.mUser = mUser;
					}
				}
			}
		}
	}
}
