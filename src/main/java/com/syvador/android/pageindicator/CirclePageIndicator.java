/*
 * The indicator keeps its own copy of the current page, updated by onPageSelected and
 * setCurrentItem. It reads the page count from the pager's adapter on every measure and draw, so a
 * changed count shows after notifyDataSetChanged. setViewPager must come before setCurrentItem,
 * which dereferences the bound pager. Sizes are given in dp and turned into pixels once, in the
 * constructor.
 */
package com.syvador.android.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one dot per page of the bound ViewPager's adapter, the current page's dot filled. It is
 * the pager's page change listener and passes every page event on to the listener given through
 * setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    /**
     * These are dp values that the constructor multiplies by screen density, so at density 2 a dot
     * has a 6 px radius and a 2 px outline.
     */
    private static final float RADIUS_DP = 3f;
    private static final float STROKE_DP = 1f;

    /**
     * Every dot is filled with the half-transparent white paint, or the opaque white one for the
     * current page, then outlined with the dark stroke paint.
     */
    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintCurrent = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * This is the index of the dot drawn filled; a value outside 0..count-1 fills none.
     */
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = RADIUS_DP * density;
        mPaintPage.setStyle(Paint.Style.FILL);
        mPaintPage.setColor(0x80FFFFFF);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setStrokeWidth(STROKE_DP * density);
        mPaintStroke.setColor(0x99000000);
        mPaintCurrent.setStyle(Paint.Style.FILL);
        mPaintCurrent.setColor(0xFFFFFFFF);
    }

    /**
     * Returns zero when no pager is bound or its adapter is unset, which makes onDraw draw nothing
     * and onMeasure ask for only padding, outline room and one pixel of width.
     */
    private int getPageCount() {
        if (mViewPager == null) {
            return 0;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // dots are 2 radii wide with 2 radii between them, centred in the view
        float step = mRadius * 4;
        // This is the distance from the first centre to the last: with 5 pages and a 6 px radius
        // the step is 24 and the total 96, so the centres sit at -48, -24, 0, 24 and 48 from the
        // content centre.
        float totalWidth = step * (count - 1);
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f - totalWidth / 2f;
        // Dots are centred vertically inside the padded content area.
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float centerX = startX + i * step;
            canvas.drawCircle(centerX, centerY, mRadius, i == mCurrentPage ? mPaintCurrent : mPaintPage);
            // The outline is drawn after the fill so it stays visible around the opaque white
            // current dot.
            canvas.drawCircle(centerX, centerY, mRadius, mPaintStroke);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Width is count dots of two radii plus count-1 gaps of two radii, the outline on both
        // sides and one pixel of slack for the int cast. For example, 5 pages, radius 6, stroke 2
        // and no padding give 60+48+4+1 = 113 px.
        int desiredWidth = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
                + Math.max(0, count - 1) * 2 * mRadius + mPaintStroke.getStrokeWidth() * 2 + 1);
        int desiredHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius
                + mPaintStroke.getStrokeWidth() * 2 + 1);
        // resolveSize keeps the wanted size unless the parent's spec is exact or caps it smaller.
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Detaches from the previous pager so its page events stop reaching this indicator.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        // Starts from the pager's own item so the right dot is filled before any page event
        // arrives.
        mCurrentPage = mViewPager.getCurrentItem();
        // The new pager may have a different page count, so the view is measured and drawn again.
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // A pager must already be bound. The index is also stored here directly, not only through
        // the onPageSelected callback.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // requestLayout is needed because the measured width depends on the page count; invalidate
        // redraws the dots.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll offsets are only forwarded: dots move on selection, not during a drag.
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State changes are only forwarded; they never change what is drawn.
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
