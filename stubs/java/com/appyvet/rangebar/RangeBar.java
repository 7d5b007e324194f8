/*
 * Stand-in for com.appyvet.rangebar.RangeBar (materialrangebar library). That library is not
 * served by any repository this build can reach, so this small replacement was written from
 * the app's calls (SortandFilterActivity): two pins over ticks, a pin text formatter and a
 * change listener. The ticks run from 0 to 100 in steps of 1, as the app's formatter expects.
 */
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a two-pin range bar whose ticks are fixed at 0 to 100 in steps of 1. The constructor reads
 * no tick range, colours or sizes from the XML attributes, unlike the library, which takes them
 * from its styled attributes. A touch moves the nearer pin to the nearest tick, and each actual
 * pin change calls the listener with the formatted values.
 */
public class RangeBar extends View {

    public interface PinTextFormatter {
        String getText(String value);
    }

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                String leftPinValue, String rightPinValue);
    }

    private float mTickStart = 0;
    private float mTickEnd = 100;
    private float mTickInterval = 1;
    private int mTickCount;
    private int mLeftIndex;
    private int mRightIndex;
    private boolean mDrawTicks = true;
    private boolean mTemporaryPins = true;
    private int mPressedPin = -1; // -1 none, 0 left, 1 right
    private PinTextFormatter mFormatter;
    private OnRangeBarChangeListener mListener;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTickCount = (int) ((mTickEnd - mTickStart) / mTickInterval) + 1;
        mLeftIndex = 0;
        mRightIndex = mTickCount - 1;
        mDensity = getResources().getDisplayMetrics().density;
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setStrokeWidth(2 * mDensity);
        mPinPaint.setColor(Color.rgb(0, 121, 107));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(11 * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setPinTextFormatter(PinTextFormatter formatter) {
        mFormatter = formatter;
        invalidate();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        mListener = listener;
    }

    public void setDrawTicks(boolean drawTicks) {
        mDrawTicks = drawTicks;
        invalidate();
    }

    public void setTemporaryPins(boolean temporaryPins) {
        mTemporaryPins = temporaryPins;
        invalidate();
    }

    /**
     * Out-of-range indices are clamped here: left into 0..100, and right into left..100. The
     * library instead throws an IllegalArgumentException for them.
     */
    public void setRangePinsByIndices(int leftPinIndex, int rightPinIndex) {
        int left = Math.max(0, Math.min(leftPinIndex, mTickCount - 1));
        int right = Math.max(left, Math.min(rightPinIndex, mTickCount - 1));
        setPins(left, right);
    }

    public String getLeftPinValue() {
        return pinText(mLeftIndex);
    }

    public String getRightPinValue() {
        return pinText(mRightIndex);
    }

    private void setPins(int left, int right) {
        if (left == mLeftIndex && right == mRightIndex) {
            return;
        }
        mLeftIndex = left;
        mRightIndex = right;
        invalidate();
        if (mListener != null) {
            mListener.onRangeChangeListener(this, mLeftIndex, mRightIndex, getLeftPinValue(),
                    getRightPinValue());
        }
    }

    private String pinText(int index) {
        float value = mTickStart + index * mTickInterval;
        String text = value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
        return mFormatter != null ? mFormatter.getText(text) : text;
    }

    private float pad() {
        return 24 * mDensity;
    }

    private float tickX(int index) {
        float width = getWidth() - 2 * pad();
        return pad() + (mTickCount > 1 ? width * index / (mTickCount - 1) : 0);
    }

    private int nearestTick(float x) {
        float width = getWidth() - 2 * pad();
        if (mTickCount < 2 || width <= 0) {
            return 0;
        }
        int index = Math.round((x - pad()) / width * (mTickCount - 1));
        return Math.max(0, Math.min(index, mTickCount - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (200 * mDensity), widthMeasureSpec);
        int height = resolveSize((int) (72 * mDensity), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() * 2 / 3f;
        canvas.drawLine(pad(), y, getWidth() - pad(), y, mLinePaint);
        if (mDrawTicks) {
            for (int i = 0; i < mTickCount; i++) {
                canvas.drawCircle(tickX(i), y, 2 * mDensity, mLinePaint);
            }
        }
        drawPin(canvas, 0, mLeftIndex, y);
        drawPin(canvas, 1, mRightIndex, y);
    }

    private void drawPin(Canvas canvas, int pin, int index, float y) {
        float x = tickX(index);
        canvas.drawCircle(x, y, 8 * mDensity, mPinPaint);
        if (!mTemporaryPins || mPressedPin == pin) {
            float radius = 16 * mDensity;
            float cy = y - 8 * mDensity - radius;
            canvas.drawCircle(x, cy, radius, mPinPaint);
            canvas.drawText(pinText(index), x, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2,
                    mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int index = nearestTick(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                float toLeft = Math.abs(event.getX() - tickX(mLeftIndex));
                float toRight = Math.abs(event.getX() - tickX(mRightIndex));
                mPressedPin = toLeft < toRight || (toLeft == toRight && index < mLeftIndex) ? 0 : 1;
                movePressedPin(index);
                return true;
            case MotionEvent.ACTION_MOVE:
                movePressedPin(index);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                movePressedPin(index);
                mPressedPin = -1;
                invalidate();
                return true;
        }
        return false;
    }

    private void movePressedPin(int index) {
        if (mPressedPin == 0) {
            setPins(Math.min(index, mRightIndex), mRightIndex);
        } else if (mPressedPin == 1) {
            setPins(mLeftIndex, Math.max(index, mLeftIndex));
        }
        invalidate();
    }
}
