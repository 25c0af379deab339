/*
 * Draws one dot per page of the attached ViewPager and fills the dot of currentPage. setViewPager
 * makes the indicator the pager's page-change listener, so onPageSelected updates currentPage and
 * redraws. Each page event is then passed on to the caller's listener. setViewPager must run
 * before setCurrentItem, which drives the pager directly.
 */
package cn.zaldavia.tfboys.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewPager, the current page's dot filled. It listens to the pager and
 * forwards the page events to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint paintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A dot radius of 3 dp in pixels; at density 2 this is 6 px.
        radius = 3 * getResources().getDisplayMetrics().density;
        // Dots for other pages are half-transparent white (alpha 0x88), and the current page's dot
        // is opaque white.
        paintPage.setColor(0x88FFFFFF);
        paintFill.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a pager with an adapter is attached, or while the adapter has no
        // pages.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        float step = radius * 3;
        // Centers the row, with dot centers 3 radii apart: radius 6 px, 4 pages and width 200 give
        // a step of 18, a span of 54 and a first center at 73.
        float left = (getWidth() - step * (count - 1)) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, radius, i == currentPage ? paintFill : paintPage);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        viewPager = view;
        // Replaces any listener set on the pager before, so a caller's listener goes through
        // setOnPageChangeListener on the indicator.
        viewPager.setOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
