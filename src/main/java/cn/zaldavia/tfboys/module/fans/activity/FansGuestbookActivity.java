/*
 * Shows one guestbook post with its threaded replies, and lets the user reply, like the post and
 * page through replies. onCreate reads the post from the intent, renders it as the list header and
 * attaches the reply adapter. The first reply load happens in onResume, which reloads page 1 every
 * time the screen comes back. Pull-to-refresh, a posted reply and a like all reload page 1, while
 * reaching the list end asks for currentPage + 1. The response handler merges pages into the
 * shared datas list. A reply targets either the post itself (fid 0) or a specific reply (fid set
 * to that reply's id).
 */
package cn.zaldavia.tfboys.module.fans.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BaseActivity;
import cn.zaldavia.tfboys.activity.BrowserActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.PagerResp;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.entity.Adv;
import cn.zaldavia.tfboys.entity.GuestBook;
import cn.zaldavia.tfboys.entity.GuestBookReply;
import cn.zaldavia.tfboys.utils.BaseUtil;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.AdvImgViewPager;
import cn.zaldavia.tfboys.widget.LoadMoreListView;
import cn.zaldavia.tfboys.widget.NoScrollListView;
import cn.zaldavia.tfboys.widget.RoundImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class FansGuestbookActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener,
        AdvImgViewPager.IAdvItemClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private ReplyAdapter adapter;
    private List<GuestBookReply> datas;
    private int guestBookItemId = R.layout.simple_fans_guestbook_item;
    /**
     * Row layout shared by top-level replies and by the nested child lists built inside each row.
     */
    private int itemId = R.layout.simple_fans_guestbook_reply_item;
    private LoadMoreListView listView;

    protected GuestBook guestBook;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_fans_guestbook_view);
        // The post must arrive as a serializable GuestBook under the key "guestbook". Without it
        // the screen toasts, finishes and returns early, because everything below dereferences
        // guestBook.
        guestBook = (GuestBook) getIntent().getSerializableExtra("guestbook");
        if (guestBook == null) {
            showToast("出现错误！");
            finish();
            return;
        }
        setTitle("留言内容");
        showLeftBtn();
        swipeRefreshLayout = $(R.id.swipe_refresh);
        // This one list hosts both the post header and the reply rows.
        listView = $(R.id.lst_family_intros);
        // Header view showing the original guestbook post
        View view = LayoutInflater.from(context).inflate(R.layout.simple_fans_guestbook_item, null);
        ((TextView) view.findViewById(R.id.tv_content)).setText(Html.fromHtml(guestBook.getContent()));
        ((TextView) view.findViewById(R.id.tv_username)).setText(guestBook.getDisplayName());
        ((TextView) view.findViewById(R.id.tv_zan)).setText(Html.fromHtml(guestBook.getZan()));
        ((TextView) view.findViewById(R.id.tv_pl)).setText(Html.fromHtml(guestBook.getPlnum()));
        // The avatar is loaded with source-level disk caching, centre crop and a default avatar
        // placeholder, cross-fading in when ready.
        RoundImageView iv = (RoundImageView) view.findViewById(R.id.iv_small_image);
        Glide.with(context)
                .load(guestBook.getUserpic())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .centerCrop()
                .placeholder(R.mipmap.default_avatar)
                .crossFade().into(iv);
        // Long-pressing the avatar opens the reply-to-post dialog. Returning false leaves the
        // long-press unconsumed.
        iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showReply();
                return false;
            }
        });
        ((TextView) view.findViewById(R.id.tv_pl)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showReply();
            }
        });
        ((TextView) view.findViewById(R.id.tv_content)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the text between collapsed and expanded: three lines or fewer expands to
                // unlimited, and anything else collapses back to three.
                if (((TextView) view).getMaxLines() <= 3) {
                    ((TextView) view).setMaxLines(Integer.MAX_VALUE);
                } else {
                    ((TextView) view).setMaxLines(3);
                }
            }
        });
        ((TextView) view.findViewById(R.id.tv_zan)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A like always targets the post's own id, not a reply.
                reqZan(guestBook.getId());
            }
        });
        // The header is added before initViews sets the adapter. Older ListView releases accept
        // headers only before setAdapter.
        listView.addHeaderView(view);
        swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.green, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Created before initViews, which hands this list to the adapter.
        datas = new ArrayList<GuestBookReply>();
        initViews();
    }

    private void showReply() {
        // The post id is captured as a final string for use inside the dialog callback.
        final String re_id = "" + guestBook.getId();
        final EditText contentTxt = new EditText(this);
        // The box is prefilled with "@name:", so only a user who erases everything hits the empty
        // check below.
        contentTxt.setText("@" + guestBook.getDisplayName() + ":");
        new AlertDialog.Builder(this).setTitle("回复")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(contentTxt)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String content = contentTxt.getText().toString();
                        // Only completely empty text is rejected. Untouched prefilled text is
                        // posted as is.
                        if (contentTxt.getText().toString().equals("")) {
                            Toast.makeText(FansGuestbookActivity.this, "请输入留言内容", Toast.LENGTH_SHORT).show();
                        } else {
                            // Posts a reply to the post itself: aid is the post id and fid "0"
                            // means no parent reply, unlike doReply, which puts a reply id in fid.
                            ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>() {
                            }.post().url("http://api.fanclub.example/Lapi/doreply")
                                    .addParam("aid", re_id)
                                    .addParam("fid", "0")
                                    .addParam("content", content)
                                    .clazz(RespBase.class)
                                    .handler(new ApiHandler<RespBase>() {
                                        @Override
                                        protected void onError(int code, String error) {
                                            ToastUtils.showShort(app, error);
                                        }

                                        @Override
                                        public void onSuccess(RespBase respBase) {
                                            ToastUtils.showShort(app, "留言发布成功");
                                            // Reloads from page 1 so the new reply appears.
                                            reqReplies();
                                        }
                                    });
                            app.addRequest(builder.build());
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }

    private void initViews() {
        // The adapter receives datas, the same list that reqReplies clears and appends to.
        adapter = new ReplyAdapter(context, itemId, datas);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(this);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the one the server last reported. The response then decides the
        // actual page.
        reqReplies(currentPage + 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        reqReplies();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads replies on every resume, including the first one after onCreate, always restarting
        // from page 1.
        reqReplies();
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

    private void reqReplies() {
        // The page is reset before requesting, so a refresh starts from the top even after several
        // load-more pages.
        currentPage = 1;
        reqReplies(currentPage);
    }

    private void reqZan(long id) {
        ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>() {
        }.get().url("http://api.fanclub.example/Lapi/zan")
                .addParam("id", "" + id)
                .handler(new ApiHandler<RespBase>() {
                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.showShort(app, error);
                        // A failed like also clears the refresh spinner, in case one is showing.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onSuccess(RespBase resp) {
                        // Only a non-null response reloads the replies and thanks the user.
                        if( resp != null ){
                            reqReplies();
                            showToast( "谢谢点赞");
                        }
                    }
                });
        app.addRequest(builder.build());
    }


    /**
     * currentPage holds the page number from the latest response. totalPage holds the page count
     * from that same response.
     */
    protected int currentPage = 1;
    protected int totalPage = 1;

    /**
     * Fetches one page of replies for this post and merges it into datas according to the page
     * number returned.
     */
    private void reqReplies(int page) {
        ApiRequest.Builder<PagerResp<GuestBookReply>> builder = new ApiRequest.
                Builder<PagerResp<GuestBookReply>>() {
        }.get().url("http://api.fanclub.example/Lapi/chatroomshow")
                .addParam("page", "" + page)
                .addParam("id", "" + guestBook.getId())
                .handler(new ApiHandler<PagerResp<GuestBookReply>>() {
                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.showShort(app, error);
                        // On error both indicators are cleared, so another refresh or load-more
                        // can start.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        if (listView.isLoadingMore()) {
                            listView.onLoadMoreComplete();
                        }
                    }

                    @Override
                    public void onSuccess(PagerResp<GuestBookReply> resp) {

                        // Indicators and list change only when the response and its data list are
                        // non-null. Any other response leaves everything as it was.
                        if (resp != null && resp.data != null) {
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            if (listView.isLoadingMore()) {
                                listView.onLoadMoreComplete();
                            }
                            // The page count is read from the totlepage field as it stands.
                            totalPage = resp.totlepage;
                            currentPage = resp.page;
                            // A page past the end is clamped and ignored. With 3 pages, a
                            // load-more asking for page 4 that comes back as page 4 sets
                            // currentPage to 3 and leaves the list alone.
                            if (currentPage > totalPage) {
                                currentPage = totalPage;
                            } else {
                                // Page 1 (or lower) replaces the list, and later pages append to
                                // it.
                                if (currentPage <= 1) {
                                    datas.clear();
                                }
                                // The toplist entries are added only with the first page, ahead of
                                // that page's regular replies.
                                if (currentPage <= 1 && resp.toplist != null && !resp.toplist.isEmpty()) {
                                    datas.addAll(resp.toplist);
                                }
                                // The data list is checked again here, although the guard above
                                // already requires it to be non-null.
                                if (resp.data != null && !resp.data.isEmpty()) {
                                    datas.addAll(resp.data);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
        app.addRequest(builder.build());
    }

    /**
     * Binds one reply row and recursively gives each row its own nested list of child replies.
     */
    public class ReplyAdapter extends CommonAdapter<GuestBookReply> {
        public ReplyAdapter(Context context, int layoutId, List<GuestBookReply> data) {
            super(context, layoutId, data);
        }

        @Override
        protected void exchangeData(CommonViewHolder holder, final GuestBookReply guestBookReply) {
            holder.setText(R.id.tv_content, Html.fromHtml(guestBookReply.getContent()));
            // addtime is in seconds and is multiplied by 1000 for milliseconds, so 1500000000
            // becomes 1500000000000.
            holder.setText(R.id.tv_time, BaseUtil.getTimeLabel(guestBookReply.getAddtime() * 1000l));
            RoundImageView iv = holder.getView(R.id.iv_small_image);
            holder.setImageUrl(R.id.iv_small_image, guestBookReply.getUserpic(), R.mipmap.default_avatar);
            holder.setText(R.id.tv_username, guestBookReply.getDisplayName());
            // Long-pressing the avatar, the content or the username all open the same reply dialog
            // aimed at this reply.
            iv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    String re_id = "" + guestBookReply.getId();
                    String content = "@" + guestBookReply.getDisplayName() + ":";
                    doReply(re_id, content);
                    return false;
                }
            });
            holder.setOnLongClickListener(R.id.tv_content, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    String re_id = "" + guestBookReply.getId();
                    String content = "@" + guestBookReply.getDisplayName() + ":";
                    doReply(re_id, content);
                    return false;
                }
            });
            holder.setOnLongClickListener(R.id.tv_username, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    String re_id = "" + guestBookReply.getId();
                    String content = "@" + guestBookReply.getDisplayName() + ":";
                    doReply(re_id, content);
                    return false;
                }
            });
            // Same three-line collapse and expand toggle as the header's content.
            holder.setOnClickListener(R.id.tv_content, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((TextView) view).getMaxLines() <= 3) {
                        ((TextView) view).setMaxLines(Integer.MAX_VALUE);
                    } else {
                        ((TextView) view).setMaxLines(3);
                    }
                }
            });
            NoScrollListView lv = holder.getView(R.id.children_listView);
            // Child replies get a new ReplyAdapter with the same row layout, so each child row
            // binds its own nested list in turn.
            lv.setAdapter(new ReplyAdapter(context, itemId, guestBookReply.getChildlist()));
        }

        /**
         * Dialog for replying to a specific reply. The post id goes in aid and the target reply's
         * id in fid.
         */
        private void doReply(final String re_id, String content) {
            final EditText contentTxt = new EditText(FansGuestbookActivity.this);
            contentTxt.setText(content);
            new AlertDialog.Builder(FansGuestbookActivity.this).setTitle("回复")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setView(contentTxt)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            String content = contentTxt.getText().toString();
                            // As in showReply, only fully empty text is refused, and the prefilled
                            // "@name:" counts as content.
                            if (contentTxt.getText().toString().equals("")) {
                                Toast.makeText(FansGuestbookActivity.this, "请输入留言内容", Toast.LENGTH_SHORT).show();
                            } else {
                                ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>() {
                                }.post().url("http://api.fanclub.example/Lapi/doreply")
                                        .addParam("aid", "" + guestBook.getId())
                                        .addParam("fid", re_id)
                                        .addParam("content", content)
                                        .clazz(RespBase.class)
                                        .handler(new ApiHandler<RespBase>() {
                                            @Override
                                            protected void onError(int code, String error) {
                                                ToastUtils.showShort(app, error);
                                            }

                                            @Override
                                            public void onSuccess(RespBase respBase) {
                                                ToastUtils.showShort(app, "留言发布成功");
                                                // Reloads from page 1 so the new nested reply shows
                                                // under its parent.
                                                reqReplies();
                                            }
                                        });
                                app.addRequest(builder.build());
                            }
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }
}
