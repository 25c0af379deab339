/*
 * Shows a paged guestbook list inside a pull-to-refresh layout, with a header whose button opens
 * FansGuestbookAddActivity. Every load goes through reqGuestbooks(int). A reply for page 1 clears
 * datas before appending, and later pages append. The reply's page and total set the next
 * load-more request. datas is the one list shared by the adapter and the request callbacks, so
 * each change to it is followed by notifyDataSetChanged. Rows expand on tap, send a like through
 * reqZan (which reloads page 1 on success), and open FansGuestbookActivity with the entry.
 */
package cn.zaldavia.tfboys.module.fans.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BrowserActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.PagerResp;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.entity.Adv;
import cn.zaldavia.tfboys.entity.GuestBook;
import cn.zaldavia.tfboys.fragment.BaseFragment;
import cn.zaldavia.tfboys.module.fans.activity.FansGuestbookActivity;
import cn.zaldavia.tfboys.module.fans.activity.FansGuestbookAddActivity;
import cn.zaldavia.tfboys.utils.BaseUtil;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.AdvImgViewPager;
import cn.zaldavia.tfboys.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class FrameFansGuestbook extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener, AdvImgViewPager.IAdvItemClickListener {
    private CommonAdapter<GuestBook> adapter;
    private List<GuestBook> datas;
    LayoutInflater inflater;
    private LoadMoreListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Row layout handed to the adapter once in initViews; changing this field after onViewCreated
     * does not affect the existing adapter.
     */
    private int itemId = R.layout.simple_fans_guestbook_item;
    /**
     * Page number last confirmed by the server, clamped to totalPage; onLoadMore asks for
     * currentPage + 1 and reqGuestbooks() resets it to 1.
     */
    protected int currentPage = 1;
    protected int totalPage = 1;

    public FrameFansGuestbook() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        return inflater.inflate(R.layout.frame_fans_guestbook, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = $(view, R.id.swipe_refresh);
        listView = $(R.id.lst_family_intros);
        swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.green, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);
        // datas must exist before initViews, which hands this same list to the adapter; the
        // request callbacks then change it in place.
        datas = new ArrayList<>();
        // The header is added to the list before initViews calls setAdapter, because older Android
        // ListView versions reject addHeaderView once an adapter is set.
        View header = getActivity().getLayoutInflater().inflate(R.layout.frame_fans_guestbook_header, null);
        Button btnSend = $(header, R.id.btn_send);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                go(FansGuestbookAddActivity.class);
            }
        });
        listView.addHeaderView(header);
        initViews(view);
        reqGuestbooks();
    }

    private void initViews(View view) {

        // exchangeData runs each time a row is bound, so every listener below captures the
        // guestBook of the row being bound at that moment.
        adapter = new CommonAdapter<GuestBook>(getActivity(), itemId, datas) {
            @Override
            protected void exchangeData(CommonViewHolder holder, final GuestBook guestBook) {
                holder.setText(R.id.tv_title, Html.fromHtml(guestBook.getTitle()));
                holder.setText(R.id.tv_content, Html.fromHtml(guestBook.getContent()));
                // addtime is in seconds; multiplying by 1000L converts it to milliseconds in long
                // arithmetic, e.g. 1500000000 becomes 1500000000000.
                holder.setText(R.id.tv_time, BaseUtil.getTimeLabel(guestBook.getAddtime() * 1000L));

                holder.setImageUrl(R.id.iv_small_image, guestBook.getUserpic(), R.mipmap.default_avatar);
                holder.setText(R.id.tv_username, guestBook.getDisplayName());
                holder.setText(R.id.tv_zan, guestBook.getZan());
                holder.setText(R.id.tv_pl, guestBook.getPlnum());
                // Tapping the content toggles between collapsed (3 lines) and full text
                holder.setOnClickListener(R.id.tv_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TextView tv = (TextView) view;
                        // The <= 3 test expands any text capped at three lines or fewer; any
                        // larger cap collapses back to three.
                        if (tv.getMaxLines() <= 3) {
                            tv.setMaxLines(Integer.MAX_VALUE);
                        } else {
                            tv.setMaxLines(3);
                        }
                    }
                });
                holder.setOnClickListener(R.id.tv_zan, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // On success reqZan reloads from page 1, so the whole list is replaced and
                        // the row shows the server's new count.
                        reqZan(guestBook.getId());
                    }
                });
                holder.setOnClickListener(R.id.tv_pl, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle args = new Bundle();
                        // putSerializable requires GuestBook to be Serializable, and the receiving
                        // screen must read it under the same "guestbook" key.
                        args.putSerializable("guestbook", guestBook);
                        go(FansGuestbookActivity.class, args);
                    }
                });
            }
        };
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(this);
    }

    @Override
    public void onLoadMore() {
        // currentPage only changes when a reply arrives, so this asks for the page after the last
        // one the server confirmed.
        reqGuestbooks(currentPage + 1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Setting refreshing explicitly keeps the spinner visible even when onRefresh is called
        // from code; the request callbacks turn it off.
        swipeRefreshLayout.setRefreshing(true);
        reqGuestbooks();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAdvItemClick(Adv adv) {
        if (adv != null && !TextUtils.isEmpty(adv.getUrl())) {
            Intent intent = new Intent(app, BrowserActivity.class);
            intent.putExtra("key_title", adv.getName());
            intent.putExtra("key_url", adv.getUrl());
            startActivity(intent);
        }
    }

    private void reqGuestbooks() {
        // Resetting to 1 makes the reply clear datas, so a refresh replaces the list instead of
        // appending to it.
        currentPage = 1;
        reqGuestbooks(currentPage);
    }

    private void reqZan(long id) {
        ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>() {
        }.get()
                .url("http://www.fanclub.example/Lapi/zan")
                .addParam("id", id + "")
                .handler(new ApiHandler<RespBase>() {
                    @Override
                    protected void onError(int code, String error) {
                        // A pull-to-refresh may be running while the like request fails, so its
                        // spinner is stopped here as well.
                        ToastUtils.showShort(app, error);
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onSuccess(RespBase resp) {
                        if (resp != null) {
                            // Reloading page 1 drops any later pages already loaded; the user
                            // scrolls to load them again.
                            reqGuestbooks();
                            ToastUtils.showShort(app, "谢谢点赞");
                        }
                    }
                });
        app.addRequest(builder.build());
    }

    private void reqGuestbooks(int page) {
        ApiRequest.Builder<PagerResp<GuestBook>> builder = new ApiRequest.Builder<PagerResp<GuestBook>>() {
        }.get()
                .url("http://www.fanclub.example/Lapi/chatroom")
                .addParam("page", page + "")
                .handler(new ApiHandler<PagerResp<GuestBook>>() {
                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.showShort(app, error);
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        if (listView.isLoadingMore()) {
                            listView.onLoadMoreComplete();
                        }
                    }

                    @Override
                    public void onSuccess(PagerResp<GuestBook> resp) {
                        if (resp != null) {
                            if (resp.data != null) {
                                // Example: totlepage 3 and page 5 leave currentPage at 3, so the
                                // next load-more asks for page 4.
                                totalPage = resp.totlepage;
                                currentPage = resp.page;
                                if (currentPage > totalPage) {
                                    currentPage = totalPage;
                                }
                                // Tested on resp.page rather than the clamped value, so only a
                                // reply for page 1 or lower clears the list.
                                if (resp.page <= 1) {
                                    datas.clear();
                                }
                                // toplist entries are appended ahead of data on every reply that
                                // carries them, not only on page 1.
                                if (resp.toplist != null && !resp.toplist.isEmpty()) {
                                    datas.addAll(resp.toplist);
                                }
                                if (resp.data != null && !resp.data.isEmpty()) {
                                    datas.addAll(resp.data);
                                }
                                adapter.notifyDataSetChanged();
                                // Both indicators are reset after the list update, so they finish
                                // together with the new rows appearing.
                                if (swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                if (listView.isLoadingMore()) {
                                    listView.onLoadMoreComplete();
                                }
                            }
                        }
                    }
                });
        app.addRequest(builder.build());
    }
}
