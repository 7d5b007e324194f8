/*
 * Builds a full-size overlay by inflating a layout in the two-argument constructor, caching its
 * child views, and attaching it as a child once XML inflation finishes. Callers then switch states
 * through the show and hide methods, which change only visibility and text. A retry tap is
 * forwarded to the listener registered through setOnRetryButtonClickListener. The message text
 * view is shared by several states, so its text carries over from one state to the next unless a
 * method overwrites it.
 */
package com.syvador.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syvador.android.R;
import com.syvador.android.interfaces.OnRetryButtonClickListener;

/**
 * This overlay switches between a spinner, a progress message, and a no-internet or error message
 * with an image and a retry button. Most show methods set every child's visibility, so the result
 * does not depend on the previous state. showTryAgainButton and hideProgressBarOnly change only
 * one child view. Every show method also shows the container that hideProgressBar hides.
 */
public class CustomLoadingProgressBar extends RelativeLayout {

	private ProgressBar mProgressbar_pb;
	private TypefaceTextView mProgressMessage_tv;
	private View mView;
	LayoutInflater mLayoutInflater;
	private TypefaceButton mTryAgain_b;
	private TypefaceTextView mNoInternetMessage_tv;
	private TypefaceTextView mNoService_tv;
	ImageView mNoInternet_img;
	/**
	 * Stays null until a non-null listener is set; a retry tap with no listener does nothing.
	 */
	private OnRetryButtonClickListener mOnRetryButtonClickListener;
	private Context mContext;
	private LinearLayout mMain_lyt;

	/**
	 * Leaves mView and the child fields unset, so the show and hide methods and onFinishInflate
	 * need an instance built through the two-argument constructor.
	 */
	public CustomLoadingProgressBar(Context context) {
		super(context);
		this.mContext = context;
	}

	public CustomLoadingProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		// Inflating with a null parent drops the layout_ attributes of the layout's root, so
		// match-parent size is set explicitly on the next line.
		mView = mLayoutInflater.inflate(
				R.layout.activity_custom_progress_bar, null);
		mView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		initViews(attrs);
	}

	public CustomLoadingProgressBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Runs after this view's own XML children are inflated, so the overlay is added last and,
	 * within this RelativeLayout, is drawn above them.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(mView);
	}

	private void initViews(AttributeSet attrs) {

		mProgressbar_pb = (ProgressBar) mView
				.findViewById(R.id.progress_progress_bar_id);
		mNoService_tv = (TypefaceTextView) mView
				.findViewById(R.id.no_service_found_tv_id);
		mNoInternet_img=(ImageView) mView.findViewById(R.id.no_internet_img);
		mProgressMessage_tv = (TypefaceTextView) mView
				.findViewById(R.id.progress_message_id);
		mNoInternetMessage_tv = (TypefaceTextView) mView
				.findViewById(R.id.no_internet_message_id);
		mTryAgain_b = (TypefaceButton) mView.findViewById(R.id.try_again_id);
		initClickListeners();
	}

	private void initClickListeners() {
		mTryAgain_b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnRetryButtonClickListener != null) {
					mOnRetryButtonClickListener.onRetryButtonClick(v);
				}
			}
		});
	}

	public void showProgressBarOnly() {
		mView.setVisibility(View.VISIBLE);
		mNoService_tv.setVisibility(View.GONE);
		mNoInternet_img.setVisibility(View.GONE);
		mProgressbar_pb.setVisibility(View.VISIBLE);
		mNoInternetMessage_tv.setVisibility(View.GONE);
		mProgressMessage_tv.setVisibility(View.GONE);
		mTryAgain_b.setVisibility(View.GONE);
	}

	public void showProgressBarWithMessage(String message) {
		mView.setVisibility(View.VISIBLE);
		mNoService_tv.setVisibility(View.GONE);
		mNoInternet_img.setVisibility(View.GONE);
		mProgressbar_pb.setVisibility(View.VISIBLE);
		mNoInternetMessage_tv.setVisibility(View.GONE);
		mProgressMessage_tv.setVisibility(View.VISIBLE);
		mTryAgain_b.setVisibility(View.GONE);

		mProgressMessage_tv.setText(message);

		
	}

	/**
	 * Shows the spinner together with the message view but does not set its text. The text shown
	 * is whatever showMessage, showErrorMessageAndRetry or showNoInternet set last, or the
	 * layout's default.
	 */
	public void showProgressBarWithNoInternetMessage() {
		mView.setVisibility(View.VISIBLE);
		mNoService_tv.setVisibility(View.GONE);
		mNoInternet_img.setVisibility(View.GONE);
		mProgressbar_pb.setVisibility(View.VISIBLE);
		mNoInternetMessage_tv.setVisibility(View.VISIBLE);
		mProgressMessage_tv.setVisibility(View.GONE);
		mTryAgain_b.setVisibility(View.GONE);
	}

	/**
	 * Like the method above, this leaves the message text as it was, but with the spinner hidden.
	 */
	public void showNoInternetMessage() {
		mView.setVisibility(View.VISIBLE);
		mNoService_tv.setVisibility(View.GONE);
		mNoInternet_img.setVisibility(View.GONE);
		mProgressbar_pb.setVisibility(View.GONE);
		mNoInternetMessage_tv.setVisibility(View.VISIBLE);
		mProgressMessage_tv.setVisibility(View.GONE);
		mTryAgain_b.setVisibility(View.GONE);
	}

	/**
	 * Reuses the no-internet text view for any message; it differs from showErrorMessageAndRetry
	 * only in keeping the retry button hidden.
	 */
	public void showMessage(String message) {
		mView.setVisibility(View.VISIBLE);
		mNoService_tv.setVisibility(View.GONE);
		mNoInternet_img.setVisibility(View.GONE);
		mProgressbar_pb.setVisibility(View.GONE);
		mNoInternetMessage_tv.setVisibility(View.VISIBLE);
		mNoInternetMessage_tv.setText(message);
		mProgressMessage_tv.setVisibility(View.GONE);
		mTryAgain_b.setVisibility(View.GONE);
	}

	/**
	 * Leaves the other children as they are, so calling it after showMessage("x") ends in the same
	 * state as showErrorMessageAndRetry("x").
	 */
	public void showTryAgainButton() {
		mView.setVisibility(View.VISIBLE);
		mTryAgain_b.setVisibility(View.VISIBLE);
	}

	public void showErrorMessageAndRetry(String message) {
		mView.setVisibility(View.VISIBLE);
		mNoService_tv.setVisibility(View.GONE);
		mNoInternet_img.setVisibility(View.GONE);
		mProgressbar_pb.setVisibility(View.GONE);
		mNoInternetMessage_tv.setVisibility(View.VISIBLE);
		mNoInternetMessage_tv.setText(message);
		mProgressMessage_tv.setVisibility(View.GONE);
		mTryAgain_b.setVisibility(View.VISIBLE);
	}

	public void hideProgressBar() {
		mNoService_tv.setVisibility(View.GONE);
		mNoInternet_img.setVisibility(View.GONE);
		mProgressbar_pb.setVisibility(View.GONE);
		mNoInternetMessage_tv.setVisibility(View.GONE);
		mProgressMessage_tv.setVisibility(View.GONE);
		mTryAgain_b.setVisibility(View.GONE);
		// The container itself goes GONE here; every show method makes it visible again.
		mView.setVisibility(View.GONE);
	}
	
	/**
	 * Hides only the spinner; the container and any message or button stay as they were.
	 */
	public void hideProgressBarOnly() {
		mProgressbar_pb.setVisibility(View.GONE);
	}

	public void setOnRetryButtonClickListener(
			OnRetryButtonClickListener onRetryButtonClickListener) {

		// A null argument is ignored, so once a listener is set it cannot be cleared through this
		// method.
		if (onRetryButtonClickListener != null) {
			this.mOnRetryButtonClickListener = onRetryButtonClickListener;
		}
	}
	
	/**
	 * Overwrites the shared message text with the connect-to-internet string, so a later
	 * showNoInternetMessage shows that string rather than an earlier custom message.
	 */
	public void showNoInternet() {
		mView.setVisibility(View.VISIBLE);
		mNoService_tv.setVisibility(View.VISIBLE);
		mNoInternet_img.setVisibility(View.VISIBLE);
		mNoInternetMessage_tv.setVisibility(View.VISIBLE);
		mNoInternetMessage_tv.setText(mContext.getString(R.string.please_connect_to_the_internet_and_try_again));
		mTryAgain_b.setVisibility(View.VISIBLE);
		mProgressMessage_tv.setVisibility(View.GONE);
		mProgressbar_pb.setVisibility(View.GONE);
	}

	/**
	 * Hides every child but, unlike hideProgressBar, leaves the container's own visibility
	 * unchanged.
	 */
	public void hideNoInternet() {
		mNoService_tv.setVisibility(View.GONE);
		mNoInternet_img.setVisibility(View.GONE);
		mNoInternetMessage_tv.setVisibility(View.GONE);
		mTryAgain_b.setVisibility(View.GONE);
		mProgressMessage_tv.setVisibility(View.GONE);
		mProgressbar_pb.setVisibility(View.GONE);
	}

}
