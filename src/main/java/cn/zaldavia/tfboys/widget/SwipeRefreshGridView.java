/*
 * Wraps a GridView in SwipeRefreshLayout and adds load-more on scroll. When scrolling stops with
 * the last item visible, it shows the loading text and progress bar and calls the registered
 * onLoadMoreListener. loadMoreComplete resets them. The grid is either given through setGridView
 * or looked up on the first layout pass.
 */
package cn.zaldavia.tfboys.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zaldavia.tfboys.R;

/**
 * GridView
 */
public class SwipeRefreshGridView extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    private GridView mGridView;

    private View swipeFooterView;
    private TextView tv;
    private ProgressBar pb;

    public SwipeRefreshGridView(Context context) {
        this(context, null);
    }

    public SwipeRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGridView(GridView gridView) {
        this.mGridView = gridView;
        // Takes the grid's scroll-listener slot, replacing any listener set on the grid before.
        gridView.setOnScrollListener(this);
        initFooterView();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The lookup runs only while no grid is known, so it happens on the first layout after
        // construction unless setGridView came first.
        if (null == mGridView) {
            getGridView();
        }
    }

    private void getGridView() {
        int childs = getChildCount();
        if (childs > 0) {
            // Child index 1 is taken as the content; anything other than a GridView there throws a
            // RuntimeException.
            View childView = getChildAt(1);
            if (!(childView instanceof GridView)) {
                throw new RuntimeException("child view not ListView");
            }
            mGridView = (GridView) childView;
            mGridView.setOnScrollListener(this);

            initFooterView();
        }
    }

    private void initFooterView() {
        // Inflates the footer layout and keeps its TextView and ProgressBar, which the scroll
        // callback and loadMoreComplete update.
        swipeFooterView = View.inflate(getContext(), R.layout.swipe_footerview, null);
        tv = (TextView) swipeFooterView.findViewById(R.id.tv);
        pb = (ProgressBar) swipeFooterView.findViewById(R.id.pb);
    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Fires only once scrolling is idle. Example: with 20 items and last visible position 19,
        // 19 + 1 == 20 triggers a load.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && (mGridView.getLastVisiblePosition() + 1) == mGridView.getCount()) {
            if (null != mOnLoadMoreListener) {
                // 判断为最后一行的时候显示
                tv.setVisibility(View.VISIBLE);
                tv.setText("正在加载...");
                pb.setVisibility(View.VISIBLE);
                mOnLoadMoreListener.loadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }


    private onLoadMoreListener mOnLoadMoreListener;

    // 向外界暴露
    public void setOnLoadMoreListener(onLoadMoreListener loadMoreListener) {

        this.mOnLoadMoreListener = loadMoreListener;

    }

    // 定义监听回调接口
    public interface onLoadMoreListener {

        void loadMore();

    }

    /**
     * Null checks cover a call made before any footer was inflated.
     */
    public void loadMoreComplete() {
        if (tv != null) {
            tv.setText("上拉加载更多...");
        }
        if (pb != null) {
            pb.setVisibility(View.GONE);
        }
    }


}
