/*
 * Stand-in for it.sephiroth.android.library.tooltip.TooltipManager (target tooltip library).
 * That library is not served by any repository this build can reach, so this small replacement
 * was written from the app's calls (SelectProductActivity, ProductDetailsActivity,
 * SearchFragment): a text pop-up anchored below a view, shown after its delay and closed by a
 * touch outside it or when its time is up. The text takes its look from the style id given.
 */
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class TooltipManager {

    public enum Gravity {
        BOTTOM
    }

    public enum ClosePolicy {
        TouchOutside
    }

    private static TooltipManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final SparseArray<PopupWindow> mShown = new SparseArray<>();

    public static synchronized TooltipManager getInstance() {
        if (sInstance == null) {
            sInstance = new TooltipManager();
        }
        return sInstance;
    }

    public Builder create(Context context, int id) {
        return new Builder(context, id);
    }

    private void remove(int id) {
        PopupWindow popup = mShown.get(id);
        mShown.remove(id);
        // A pop-up whose screen has already gone has no window left to take it from.
        if (popup != null && popup.isShowing() && popup.getContentView().getWindowToken() != null) {
            popup.dismiss();
        }
    }

    public class Builder {
        private final Context mContext;
        private final int mId;
        private View mAnchor;
        private long mShowDuration;
        private long mActivateDelay;
        private CharSequence mText;
        private int mStyleId;

        Builder(Context context, int id) {
            mContext = context;
            mId = id;
        }

        public Builder anchor(View view, Gravity gravity) {
            mAnchor = view;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy, long showDuration) {
            mShowDuration = showDuration;
            return this;
        }

        public Builder activateDelay(long delay) {
            mActivateDelay = delay;
            return this;
        }

        public Builder text(CharSequence text) {
            mText = text;
            return this;
        }

        public Builder withStyleId(int styleId) {
            mStyleId = styleId;
            return this;
        }

        public void show() {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNow();
                }
            }, mActivateDelay);
        }

        private void showNow() {
            // A window can only be attached while the anchor is on screen.
            if (mAnchor == null || mAnchor.getWindowToken() == null) {
                return;
            }
            remove(mId);
            final PopupWindow popup = new PopupWindow(makeTextView(),
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setOutsideTouchable(true);
            popup.showAsDropDown(mAnchor);
            mShown.put(mId, popup);
            if (mShowDuration > 0) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mShown.get(mId) == popup) {
                            remove(mId);
                        }
                    }
                }, mShowDuration);
            }
        }

        private TextView makeTextView() {
            TextView textView = new TextView(mContext);
            textView.setText(mText);
            if (mStyleId != 0) {
                // Attribute ids in ascending order, as obtainStyledAttributes expects.
                TypedArray a = mContext.obtainStyledAttributes(mStyleId, new int[] {
                        android.R.attr.textSize, android.R.attr.textColor,
                        android.R.attr.background, android.R.attr.padding});
                if (a.hasValue(0)) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(0, 0));
                }
                if (a.hasValue(1)) {
                    textView.setTextColor(a.getColorStateList(1));
                }
                if (a.hasValue(2)) {
                    textView.setBackgroundDrawable(a.getDrawable(2));
                }
                int padding = a.getDimensionPixelSize(3, 0);
                textView.setPadding(padding, padding, padding, padding);
                a.recycle();
            }
            return textView;
        }
    }
}
