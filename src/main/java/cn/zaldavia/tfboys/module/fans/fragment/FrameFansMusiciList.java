/*
 * Shows a paged list of music for one category id (cid), with pull-to-refresh and load-more. Loads
 * go through reqMusics(int), and the isLoading flag lets only one request run at a time. A reply
 * for page 1 clears musics before its items are appended. Play taps broadcast the track URL on the
 * "server_receiver" action. While the fragment is resumed, mMusicReceiver takes
 * "activity_receiver" updates, stores the playing URL and state, and rebinds the rows so the
 * matching play button shows as selected. Download taps start DownloadMusicService with the
 * track's id, title and URL.
 */
package cn.zaldavia.tfboys.module.fans.fragment;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import cn.zaldavia.tfboys.Constant;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.PagerResp;
import cn.zaldavia.tfboys.entity.Music;
import cn.zaldavia.tfboys.entity.MyMusic;
import cn.zaldavia.tfboys.fragment.BaseFragment;
import cn.zaldavia.tfboys.service.DownloadMusicService;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class FrameFansMusiciList extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {
    private CommonAdapter<MyMusic> adapter;
    private List<MyMusic> musics;
    private LoadMoreListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Category sent as the cid query parameter; set it through createByCid or setCid before
     * onViewCreated issues the first request.
     */
    protected int cid = 21;
    private int itemId = R.layout.simple_music_item;

    public FrameFansMusiciList() {
    }

    public int getItemId() {
        return itemId;
    }

    /**
     * Only takes effect if called before onViewCreated, since initViews passes the current value
     * to the adapter a single time.
     */
    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public static FrameFansMusiciList createByCid(int cid) {
        FrameFansMusiciList f = new FrameFansMusiciList();
        f.cid = cid;
        return f;
    }

    /**
     * Sends action "server_receiver" with the state under "server_signal"; the bundle's extras,
     * such as the track URL, are merged into the same intent.
     */
    private void sendBroadcastToServer(int state, Bundle bundle) {
        Intent intent = new Intent();
        intent.setAction("server_receiver");
        intent.putExtra("server_signal", state);
        if (bundle != null)
            intent.putExtras(bundle);
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frame_fans_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = $(view, R.id.swipe_refresh);
        listView = $(R.id.lst_family_intros);
        swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.green, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);
        // musics must be created before initViews hands this same list to the adapter; the request
        // callbacks then change it in place.
        musics = new ArrayList<>();
        initViews(view);
        reqMusics();
    }

    /**
     * 播放音乐相关变量
     */
    private Music mPlayingMusic; // 当前播放音乐对象
    private int mMusicState = Constant.STOP; // 音乐播放状态
    /**
     * URL of the track last reported by the player, compared case-insensitively with each row's
     * URL when binding; it starts empty, so no row is marked at first.
     */
    private String curUrl = "";
    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so play-state updates arrive only while the
        // fragment is resumed. The two calls must stay paired, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("activity_receiver");
        getActivity().registerReceiver(mMusicReceiver, intentFilter); // 注册播放音乐的广播接收器
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mMusicReceiver);
    }

    private BroadcastReceiver mMusicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("activity_receiver".equalsIgnoreCase(action)) {
                Bundle bundle = intent.getExtras();
                // A missing signal defaults to -1 and falls to the default branch, which ignores
                // the broadcast.
                int activitySignal = bundle.getInt("activity_signal", -1);
                switch (activitySignal) {
                    case Constant.UPDATE_PLAY_ACTIVITY:
                        // 获取播放状态、播放音乐和播放地址
                        mMusicState = bundle.getInt("music_state");
                        mPlayingMusic = (Music) bundle.getSerializable("current_music");
                        curUrl = bundle.getString("current_url");
                        updateMusicInfo();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Rebinds the displayed rows so that exchangeData recomputes which play button is selected
     * from curUrl and mMusicState.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void updateMusicInfo() {
        // 更新音乐播放状态
        adapter.notifyDataSetChanged();
    }

    private void initViews(View view) {

        adapter = new CommonAdapter<MyMusic>(getActivity(), itemId, musics) {
            @Override
            protected void exchangeData(CommonViewHolder holder, final MyMusic music) {
                holder.setText(R.id.tv_content, Html.fromHtml(music.getTitle()));
                final Button playButton = holder.getView(R.id.btn_play);
                holder.setOnClickListener(R.id.btn_play, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", music.getUrl());
                        // The URL travels in the bundle merged into the broadcast. The button is
                        // marked selected at once, before any state update comes back, and the
                        // next rebind recomputes it.
                        sendBroadcastToServer(Constant.UPDATE_MUSIC_STATE, bundle);
                        playButton.setSelected(true);
                    }
                });
                holder.setOnClickListener(R.id.btn_down, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastUtils.showShort(FrameFansMusiciList.this.getContext(), "开始下载!");
                        // The numeric id is passed as a string, and the service is started with
                        // the fragment's context.
                        DownloadMusicService.startService(FrameFansMusiciList.this.getContext(), music.getId() + "", music.getTitle(), music.getUrl());
                    }
                });
                // Reset first because this row view may last have shown another track; the check
                // below reselects it only for the current URL.
                playButton.setSelected(false);
                // Mark the item that is currently playing
                if (!TextUtils.isEmpty(curUrl) && curUrl.equalsIgnoreCase(music.getUrl())) {
                    if (mMusicState == Constant.PLAY) {
                        playButton.setSelected(true);
                    }
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Skips the trigger while a request runs; reqMusics(int) checks the flag again, so either
        // check alone blocks a second request.
        if (!isLoading) {
            reqMusics(currentPage + 1);
        }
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
        // Setting refreshing explicitly keeps the spinner shown even if onRefresh is called from
        // code; both request callbacks clear it.
        swipeRefreshLayout.setRefreshing(true);
        reqMusics();
    }

    /**
     * currentPage holds the last page the server confirmed, clamped to totalPage; load-more asks
     * for currentPage + 1.
     */
    protected int currentPage = 1;
    protected int totalPage = 1;
    private void reqMusics() {
        currentPage = 1;
        reqMusics(currentPage);
    }

    /**
     * True from queuing a request until either callback runs; while it is true, reqMusics(int)
     * sends nothing.
     */
    private boolean isLoading = false;

    private void reqMusics(int page) {
        if (!isLoading) {
            // Set before the request is queued, so a load-more or refresh fired in the meantime is
            // dropped.
            isLoading = true;
            ApiRequest.Builder<PagerResp<MyMusic>> builder = new ApiRequest.Builder<PagerResp<MyMusic>>() {
            }.get()
                    .url("http://www.fanclub.example/Api/musiclist")
                    .addParam("cid", "" + cid)
                    .addParam("page", page + "")
                    .handler(new ApiHandler<PagerResp<MyMusic>>() {
                        @Override
                        protected void onError(int code, String error) {
                            // Cleared first so that the user can retry by pulling or scrolling
                            // after an error.
                            isLoading = false;
                            ToastUtils.showShort(app, error);
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            if (listView.isLoadingMore()) {
                                listView.onLoadMoreComplete();
                            }
                        }

                        @Override
                        public void onSuccess(PagerResp<MyMusic> resp) {
                            // The indicators are reset before resp is checked, so they stop even
                            // when the reply carries no data.
                            isLoading = false;
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            if (listView.isLoadingMore()) {
                                listView.onLoadMoreComplete();
                            }
                            if (resp != null) {
                                if (resp.data != null) {
                                    // Example: page 4 with totlepage 2 leaves currentPage at 2, so
                                    // the next load-more requests page 3.
                                    totalPage = resp.totlepage;
                                    currentPage = resp.page;
                                    if (currentPage > totalPage) {
                                        currentPage = totalPage;
                                    }
                                    // Tested on resp.page, so only a reply for page 1 or lower
                                    // clears the list before its items are appended.
                                    if (resp.page <= 1) {
                                        musics.clear();
                                    }

                                    if (currentPage > totalPage) {
                                        currentPage = totalPage;
                                    } else {
                                        // The page's items are appended after any earlier pages,
                                        // then the adapter is notified so the new rows appear.
                                        if (resp.data != null && !resp.data.isEmpty()) {
                                            musics.addAll(resp.data);
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    });
            app.addRequest(builder.build());
        }
    }
}
