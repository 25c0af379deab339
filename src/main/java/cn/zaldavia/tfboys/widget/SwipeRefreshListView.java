/*
 * Wraps a ListView in SwipeRefreshLayout and adds a load-more footer. When scrolling stops at the
 * end of the list, the footer shows the loading text and progress bar and the registered
 * onLoadMoreListener is called. loadMoreComplete resets the footer. The list is either given
 * through setListView or looked up on the first layout pass.
 */
package cn.zaldavia.tfboys.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zaldavia.tfboys.R;

/**
 * ListView
 */
public class SwipeRefreshListView extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    private ListView mListView;

    private View swipeFooterView;
    private TextView tv;
    private ProgressBar pb;

    public SwipeRefreshListView(Context context) {
        this(context, null);
    }

    public SwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(ListView listView) {
        this.mListView = listView;
        // Takes the list's scroll-listener slot, replacing any listener set on the list before.
        listView.setOnScrollListener(this);
        initFooterView();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The lookup runs only while no list is known, so it happens on the first layout after
        // construction unless setListView came first.
        if (null == mListView) {
            getListView();
        }
    }

    private void getListView() {
        int childs = getChildCount();
        if (childs > 0) {
            // Child index 1 is taken as the content; anything other than a ListView there throws a
            // RuntimeException.
            View childView = getChildAt(1);
            if (!(childView instanceof ListView)) {
                throw new RuntimeException("child view not ListView");
            }
            mListView = (ListView) childView;
            mListView.setOnScrollListener(this);

            initFooterView();
        }
    }

    private void initFooterView() {
        swipeFooterView = View.inflate(getContext(), R.layout.swipe_footerview, null);
        tv = (TextView) swipeFooterView.findViewById(R.id.tv);
        pb = (ProgressBar) swipeFooterView.findViewById(R.id.pb);
        // The footer counts in getCount, so the end check below waits until the footer row itself
        // is visible.
        mListView.addFooterView(swipeFooterView);
    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Fires only once scrolling is idle. Example: 20 rows plus the footer give getCount 21, so
        // a load starts when the last visible position is 20, the footer.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && (mListView.getLastVisiblePosition() + 1) == mListView.getCount()) {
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
     * Null checks cover a call made before the footer was inflated.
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
