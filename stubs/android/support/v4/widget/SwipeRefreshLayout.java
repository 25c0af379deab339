// Small replacement for support-v4's SwipeRefreshLayout, taking the place of the 19.1.0 class of
// the same name (whose API is older). Like the later library it keeps its own progress indicator
// as child 0; the content child, added after it, is laid out full size. There is no pull gesture:
// onRefresh reaches the listener only from the caller.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends ViewGroup {
    private final View progress;
    private boolean refreshing;
    private OnRefreshListener listener;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        addView(progress);
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Colors are ignored here, unlike the library class, which applies them to its progress
     * spinner.
     */
    public void setColorSchemeResources(int... colorResIds) {
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        progress.setVisibility(refreshing ? VISIBLE : GONE);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        progress.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        for (int i = 1; i < getChildCount(); i++) getChildAt(i).measure(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), top = getPaddingTop();
        for (int i = 1; i < getChildCount(); i++) {
            View c = getChildAt(i);
            c.layout(left, top, left + c.getMeasuredWidth(), top + c.getMeasuredHeight());
        }
        int pl = (r - l - progress.getMeasuredWidth()) / 2;
        progress.layout(pl, top, pl + progress.getMeasuredWidth(), top + progress.getMeasuredHeight());
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return (i + 1) % childCount; // the indicator is drawn last, over the content
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
