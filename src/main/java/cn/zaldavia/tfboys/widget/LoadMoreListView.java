/*
 * Tracks the scroll state from its own scroll callbacks. In onScroll it calls the load-more
 * listener once when the last item comes into view during a user scroll. loadingMore blocks
 * further calls until the caller calls onLoadMoreComplete, which also hides the footer.
 */
package cn.zaldavia.tfboys.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.zaldavia.tfboys.R;

/**
 * A ListView that calls onLoadMore when the user scrolls to its last row, showing a loading footer until
 * onLoadMoreComplete.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadingMore;
    private int scrollState = SCROLL_STATE_IDLE;
    private final View footer;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = View.inflate(context, R.layout.swipe_footerview, null);
        // Added as a footer that cannot be selected; getFooterViewsCount counts it, and onScroll
        // subtracts that so an empty list does not start a load.
        addFooterView(footer, null, false);
        footer.setVisibility(View.GONE);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void onLoadMoreComplete() {
        loadingMore = false;
        footer.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    /**
     * With 20 data rows plus the footer, totalItemCount is 21, and a load starts once
     * firstVisibleItem plus visibleItemCount reaches 21, that is, once the footer is in view.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only while the user scrolls: layout passes call onScroll too.
        if (onLoadMoreListener != null && !loadingMore && scrollState != SCROLL_STATE_IDLE && visibleItemCount > 0
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Set before the listener runs, so a scroll event raised during onLoadMore cannot
            // start a second load.
            loadingMore = true;
            footer.setVisibility(View.VISIBLE);
            onLoadMoreListener.onLoadMore();
        }
    }
}
