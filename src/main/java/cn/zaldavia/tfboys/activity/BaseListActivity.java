package cn.zaldavia.tfboys.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.widget.LoadMoreListView;

/**
 * Base of a paged list screen: the layout (getLayoutId) holds a SwipeRefreshLayout R.id.swipe_refresh
 * and a LoadMoreListView R.id.listview; pull-to-refresh loads page 1 and scrolling to the end loads
 * the next page through reqData, which sets currentPage/totalPage from the answer.
 */
public abstract class BaseListActivity<T> extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected LoadMoreListView listView;
    protected List<T> datas;
    protected CommonAdapter<T> adapter;
    protected int currentPage = 1;
    protected int totalPage = 1;

    public abstract int getLayoutId();

    protected abstract CommonAdapter<T> getAdapter();

    protected abstract void reqData(int page);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before the $ lookups below, or they return null.
        setContentView(getLayoutId());
        swipeRefreshLayout = $(R.id.swipe_refresh);
        listView = $(R.id.listview);
        swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.green, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);
        // datas exists before getAdapter runs, so a subclass may build its adapter over it.
        datas = new ArrayList<>();
        adapter = getAdapter();
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(this);
        // The first reqData runs inside this super.onCreate. Subclass fields set after
        // super.onCreate are not yet ready for it.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // totalPage keeps its previous value until reqData sets it from the answer.
        currentPage = 1;
        reqData(1);
    }

    @Override
    public void onLoadMore() {
        // For example, currentPage 2 of totalPage 3 asks for page 3. On the last page the footer
        // is closed so it does not spin on.
        if (currentPage < totalPage) {
            reqData(currentPage + 1);
        } else {
            listView.onLoadMoreComplete();
        }
    }
}
