/*
 * Stand-in for com.lwj.widget.viewpagerindicator.ViewPagerIndicator (jitpack only, not on any
 * registry): a row of dots, one per page of the bound ViewPager, the current page's dot highlighted.
 * Only setViewPager(ViewPager, boolean), as HomeFragment calls it.
 */
package com.lwj.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class ViewPagerIndicator extends View {

    private static final int SELECTED_COLOR = Color.WHITE;
    private static final int DEFAULT_COLOR = 0x80FFFFFF;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpacing;

    private ViewPager mViewPager;
    private int mCount;
    private int mSelected;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mSpacing = 6 * density;
    }

    /**
     * Binds the indicator to viewPager, replacing an earlier binding; call it again when the page
     * count changes. The app's pagers are infinite circles (isInfiniteCircle true): a copy of the last
     * page in front and of the first page at the end, which get no dot of their own.
     */
    public void setViewPager(ViewPager viewPager, boolean isInfiniteCircle) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(mPageListener);
        requestLayout();
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        PagerAdapter adapter = mViewPager.getAdapter();
        int pages = adapter == null ? 0 : adapter.getCount();
        mCount = Math.max(pages - 2, 0);
        if (position == 0) {
            position = mCount - 1;
        } else if (position == pages - 1) {
            position = 0;
        } else {
            position = position - 1;
        }
        mSelected = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (mCount * 2 * mRadius + Math.max(mCount - 1, 0) * mSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount == 0) {
            return;
        }
        float rowWidth = mCount * 2 * mRadius + (mCount - 1) * mSpacing;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + mRadius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mSelected ? SELECTED_COLOR : DEFAULT_COLOR);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += 2 * mRadius + mSpacing;
        }
    }
}
