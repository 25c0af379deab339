/*
 * Builds the home tab: two auto-cycling banner pagers, a grid of topics, and a small music popup
 * that mirrors player state. onViewCreated sizes the views, wires the listeners and starts three
 * requests, for the first banner, the second banner and the topic list. Each request's handler
 * stops the pull-to-refresh spinner and either swaps a banner's items or refills the grid. Pulling
 * to refresh runs the same three requests again. Player state arrives through a broadcast receiver
 * that is live only between onResume and onPause. The play and close controls send toggle
 * broadcasts that carry the last reported URL.
 */
package cn.zaldavia.tfboys.fragment;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zaldavia.tfboys.Constant;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BrowserActivity;
import cn.zaldavia.tfboys.activity.LxsbmActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.ListResp;
import cn.zaldavia.tfboys.entity.Adv;
import cn.zaldavia.tfboys.entity.Music;
import cn.zaldavia.tfboys.entity.Topic;
import cn.zaldavia.tfboys.log.Logger;
import cn.zaldavia.tfboys.module.vote.activity.VoteViewActivity;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ScreenUtils;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.AdvImgViewPager;
import cn.zaldavia.tfboys.widget.NoScrollGridView;
import cn.zaldavia.tfboys.widget.RoundedCornerImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 *
 */
public class TabHome extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdvImgViewPager.IAdvItemClickListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private NoScrollGridView gridView;
    private AdvImgViewPager advImgViewPager;

    private AdvImgViewPager advImgViewPager2;
    LayoutInflater inflater;

    /**
     * Shared with the grid adapter as its backing list, so it must be filled in place rather than
     * reassigned.
     */
    private List<Topic> infos;

    /**
     * Last URL reported by the player broadcast, sent back with every toggle request. It stays
     * empty until the first update arrives.
     */
    private String curUrl = "";
    // 播放状态：1 为播放中，初始为 3
    private int mMusicState = Constant.STOP;
    private Music mPlayingMusic;
    /**
     * Shows either the stop or the play image, set only by updateMusicInfo.
     */
    private ImageView mMusicPlay;

    /**
     * 接收Activity信号的BroadcastReceiver
     **/
    private android.content.BroadcastReceiver mMusicReceiver = new android.content.BroadcastReceiver() {
        // Acts only on the activity_receiver action whose activity_signal equals
        // UPDATE_PLAY_ACTIVITY. Any other signal, or a missing one (read as -1), is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.i("mMusicReceiver action:" + action);

            if ("activity_receiver".equalsIgnoreCase(action)) {
                Bundle bundle = intent.getExtras();
                //接收当前播放状态
                int activitySignal = bundle.getInt("activity_signal", -1);
                switch (activitySignal) {
                    case Constant.UPDATE_PLAY_ACTIVITY:
                        // State, current music and URL are all replaced before the icon is
                        // redrawn, so the next toggle sends the URL matching this state.
                        mMusicState = bundle.getInt("music_state");
                        mPlayingMusic = (Music) bundle.getSerializable("current_music");
                        curUrl = bundle.getString("current_url");
                        updateMusicInfo();
                        break;
                }
            }


        }
    };

    /**
     * In the PLAY state this shows the popup and the stop icon. Any other state only swaps in the
     * play icon and leaves the popup as it was, so a paused player keeps the popup open until it
     * is closed.
     */
    @TargetApi(19)
    private void updateMusicInfo() {
        if (mMusicState == Constant.PLAY) {
            $(R.id.layout_pop).setVisibility(View.VISIBLE);
            mMusicPlay.setImageResource(R.mipmap.stop);

        } else {
            mMusicPlay.setImageResource(R.mipmap.play);
        }
    }

    /**
     * 发送广播到音乐播放服务
     */
    private void sendBroadcastToServer(int signal) {
        // Addressed by action alone; the receiving side reads the server_signal extra.
        Intent intent = new Intent();
        intent.setAction("server_receiver");
        intent.putExtra("server_signal", signal);
        getActivity().sendBroadcast(intent);
    }

    /**
     * 发送广播到音乐播放服务
     */
    private void sendBroadcastToServer(int signal, Bundle bundle) {
        Intent intent = new Intent();
        intent.setAction("server_receiver");
        intent.putExtra("server_signal", signal);
        // A null bundle sends the bare signal, the same as the one-argument form.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.tab_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout = $(view, R.id.swipe_refresh);
        advImgViewPager = $(view, R.id.viewpager_advimg);
        advImgViewPager2 = $(view, R.id.viewpager_advimg2);
        swipeRefreshLayout.setColorSchemeResources(R.color.red,
                R.color.green, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);

        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        int mScreenWidth = dm.widthPixels;// 屏幕宽度

        //广告图片自适应高度
        LinearLayout itemLayout = $(R.id.ly_image_ad);
        // Only the height changes; the existing width is kept. On a 1080-pixel screen: 1080 - 6 =
        // 1074, and 1074 * 7 / 16 = 469 in integer math.
        int width = mScreenWidth - 6;
        int height = width * 7 / 16;
        itemLayout.setLayoutParams(new LinearLayout.LayoutParams(itemLayout.getLayoutParams().width, height));


        $(R.id.img_lxs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                go(LxsbmActivity.class);
            }
        });

        // Created before initViews so the grid adapter is built over this same list.
        infos = new ArrayList<>();

        // Views and the first banner are set up before their requests are sent, because the
        // success handlers use gridView and the banner pager.
        initViews(view);
        initAdvImgViewPager();
        reqAd();


        initAdvImgViewPager2();
        reqAd2();

        reqData();
    }

    /**
     * 初始化views
     */
    private void initViews(View view) {
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        final int mScreenWidth = dm.widthPixels;// 屏幕宽度
        gridView = $(view, R.id.lst_top_infos);
        gridView.setAdapter(new CommonAdapter<Topic>(getActivity(), R.layout.simple_fans_info_item, infos) {
            @Override
            protected void exchangeData(CommonViewHolder holder, Topic info) {
                holder.setText(R.id.block_title, info.getName());
                //自适应高度
                LinearLayout itemLayout = holder.getView(R.id.ml_item_layout);
                // Two columns: on a 1080-pixel screen (1080 - 30) / 2 - 6 = 519 wide, and 519 * 9
                // / 16 = 291 high.
                int width = (mScreenWidth - 30) / 2 - 6;
                int height = width * 9 / 16;
                itemLayout.setLayoutParams(new LinearLayout.LayoutParams(itemLayout.getLayoutParams().width, height));
                RoundedCornerImageView iv = holder.getView(R.id.iv_pic);
                iv.setBottom(false);
                iv.setRoundness(5.0f);
                holder.setImageUrl(R.id.iv_pic, info.getBig(), R.mipmap.n);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Chooses the target by type, ignoring case. Article and video both open itemUrl
                // in the browser. Vote passes the name and tid as string extras to
                // VoteViewActivity. Anything else, a null type included, opens url, not itemUrl,
                // through an explicit intent.
                Topic info = infos.get(position);
                if ("article".equalsIgnoreCase(info.getType())) {
                    BrowserActivity.show(getContext(), info.getName(), info.getItemUrl());
                } else if ("video".equalsIgnoreCase(info.getType())) {
                    BrowserActivity.show(getContext(), info.getName(), info.getItemUrl());
                } else if ("vote".equalsIgnoreCase(info.getType())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_title", info.getName());
                    bundle.putString("key_id", info.getTid() + "");
                    go(VoteViewActivity.class, bundle);
                } else {
                    Intent intent = new Intent(app, BrowserActivity.class);
                    intent.putExtra("key_title", info.getName());
                    intent.putExtra("key_url", info.getUrl());
                    startActivity(intent);
                }
            }
        });

        mMusicPlay = $(R.id.image_player);
        // Sends a toggle request without changing the icon here; the icon only updates when the
        // player broadcasts its new state back.
        $(view, R.id.image_player).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("url", curUrl);
                // 信号 6：切换播放/暂停
                sendBroadcastToServer(Constant.UPDATE_MUSIC_STATE, bundle);
            }
        });
        // Hides the popup and, only while playing, sends the same toggle signal so playback stops
        // with it.
        $(view, R.id.image_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                $(R.id.layout_pop).setVisibility(View.GONE);
                if (mMusicState == Constant.PLAY) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", curUrl);
                    sendBroadcastToServer(Constant.UPDATE_MUSIC_STATE, bundle);
                }
            }
        });
        // Same behaviour as image_close, for the second close control.
        $(view, R.id.ly_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                $(R.id.layout_pop).setVisibility(View.GONE);
                if (mMusicState == Constant.PLAY) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", curUrl);
                    sendBroadcastToServer(Constant.UPDATE_MUSIC_STATE, bundle);
                }
            }
        });
    }

    private void initAdvImgViewPager() {
        // Integer division truncates before Math.round sees the value: a width of 1080 gives 9720
        // / 16 = 607.
        int width = ScreenUtils.getScreenWidth(app);
        int height = Math.round(width * 9 / 16);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) advImgViewPager.getLayoutParams();
        params.width = width;
        params.height = height;
        advImgViewPager.setLayoutParams(params);
        advImgViewPager.setInterval(3000L);
        // The fragment handles clicks on the first banner itself, opening the item's URL.
        advImgViewPager.setAdvItemClickListener(this);
    }

    private void initAdvImgViewPager2() {
        int width = ScreenUtils.getScreenWidth(app);
        int height = Math.round(width * 9 / 16);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) advImgViewPager2.getLayoutParams();
        params.width = width;
        params.height = height;
        advImgViewPager2.setLayoutParams(params);
        advImgViewPager2.setInterval(3000L);
        // Every item of the second banner opens LxsbmActivity, whichever one is tapped.
        advImgViewPager2.setAdvItemClickListener(new AdvItemClickListener());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        advImgViewPager.stopPlay();
        advImgViewPager2.stopPlay();
    }

    @Override
    public void onResume() {
        Logger.i("onResume:");
        super.onResume();
        // Auto play restarts on each resume, paired with stopPlay in onPause.
        advImgViewPager.startPlay();
        advImgViewPager2.startPlay();

        IntentFilter filter = new IntentFilter();
        filter.addAction("activity_receiver");
        // Registered here and unregistered in onPause, so updates sent while paused are missed and
        // the icon may lag until the next broadcast.
        getActivity().registerReceiver(mMusicReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        advImgViewPager.stopPlay();
        advImgViewPager2.stopPlay();
        getActivity().unregisterReceiver(mMusicReceiver);
    }

    @Override
    public void onRefresh() {
        // All three requests share one spinner; whichever handler returns first turns it off.
        swipeRefreshLayout.setRefreshing(true);
        reqAd();
        reqAd2();
        reqData();
    }

    @Override
    public void onAdvItemClick(Adv adv) {
        // Ignores a null item or one with an empty URL.
        if (adv != null && !TextUtils.isEmpty(adv.getUrl())) {
            Intent intent = new Intent(app, BrowserActivity.class);
            intent.putExtra("key_title", adv.getName());
            intent.putExtra("key_url", adv.getUrl());
            startActivity(intent);
        }
    }

    class AdvItemClickListener implements AdvImgViewPager.IAdvItemClickListener {

        @Override
        public void onAdvItemClick(Adv adv) {
            go(LxsbmActivity.class);
        }
    }

    private void reqAd() {
        // The empty braces make an anonymous subclass, which keeps ListResp<Adv> in its generic
        // superclass where reflection can read it.
        ApiRequest.Builder<ListResp<Adv>> builder = new ApiRequest.Builder<ListResp<Adv>>() {
        }
                .get()
                .url("http://www.idolapp.example/Api/getbanner")
                .handler(new ApiHandler<ListResp<Adv>>() {
                    @Override
                    protected void onError(int code, String error) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        ToastUtils.showShort(app, error);
                    }

                    @Override
                    protected void onSuccess(ListResp<Adv> resp) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        // Stops cycling before swapping the list, then restarts it over the new
                        // items.
                        advImgViewPager.stopPlay();
                        advImgViewPager.setAdvs(resp.data);
                        advImgViewPager.startPlay();
                    }
                });
        app.addRequest(builder);
    }

    private void reqAd2() {
        // The second banner comes from a separate endpoint, with a fixed cid parameter.
        ApiRequest.Builder<ListResp<Adv>> builder = new ApiRequest.Builder<ListResp<Adv>>() {
        }
                .get()
                .url("http://www.idolapp.example/Api/getpics")
                .addParam("cid", 84 + "")
                .handler(new ApiHandler<ListResp<Adv>>() {
                    @Override
                    protected void onError(int code, String error) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        ToastUtils.showShort(app, error);
                    }

                    @Override
                    protected void onSuccess(ListResp<Adv> resp) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        advImgViewPager2.stopPlay();
                        advImgViewPager2.setAdvs(resp.data);
                        advImgViewPager2.startPlay();
                    }
                });
        app.addRequest(builder);
    }

    private void reqData() {
        ApiRequest.Builder<ListResp<Topic>> builder = new ApiRequest.Builder<ListResp<Topic>>() {
        }.get()
                .url("http://www.idolapp.example/Api/getopic")
                .handler(new ApiHandler<ListResp<Topic>>() {
                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.showShort(app, error);
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onSuccess(ListResp<Topic> resp) {
                        // A null response or data list leaves the current topics on screen
                        // untouched.
                        if (resp != null && resp.data != null) {
                            // Cleared and refilled instead of replaced, because the adapter holds
                            // this exact list.
                            infos.clear();
                            for (Topic top : resp.data) {
                                infos.add(top);
                            }
                            // 通知修改
                            ((CommonAdapter) gridView.getAdapter())
                                    .notifyDataSetChanged();
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            // Moves the refresh layout back to its top-left scroll position once
                            // new topics are shown.
                            swipeRefreshLayout.scrollTo(0, 0);
                        }
                    }
                });
        app.addRequest(builder.build());
    }
}
