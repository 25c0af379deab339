/*
 * Shows a list of birthday music entries loaded from the server, with pull-to-refresh and an intro
 * title and body above the list. Each resume sends two GET requests. One refills the shared datas
 * list behind the adapter. The other fills the intro views, rendering its content as HTML. Tapping
 * a row opens BirthdayEditActivity with the chosen BirthdayMusic under the extra key "music". The
 * refresh spinner started in onRefresh is stopped by both the success and the error outcome of the
 * list request.
 */
package cn.zaldavia.tfboys.module.alarm;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BaseActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.ListResp;
import cn.zaldavia.tfboys.api.resp.SingleResp;
import cn.zaldavia.tfboys.entity.BirthdayMusic;
import cn.zaldavia.tfboys.entity.Intro;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class BirthdayActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private NoScrollListView listView;
    private CommonAdapter<BirthdayMusic> adapter;
    /**
     * Rows shown by adapter. reqData clears and refills this list in place instead of assigning a
     * new one, then calls notifyDataSetChanged, so it must exist before the first request returns.
     */
    private List<BirthdayMusic> datas;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday);

        setTitle("生日祝福");
        showLeftBtn();

        swipeRefreshLayout = $(R.id.swipe_refresh);
        listView = $(R.id.listview);

        swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.green, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);


        datas = new ArrayList<>();
        adapter = new CommonAdapter<BirthdayMusic>(this, R.layout.simple_item_button, datas) {
            @Override
            protected void exchangeData(CommonViewHolder holder, final BirthdayMusic birthdayMusic) {
                // The shared row layout has an icon and a trailing text. Both are blanked so each
                // row shows only the entry name.
                holder.setVisibility(R.id.icon, View.GONE);
                holder.setText(R.id.label, birthdayMusic.getName());
                holder.setText(R.id.text, "");
                // The listener is set again on every bind, so a recycled row always opens the
                // entry it is currently showing rather than the one it was first bound to.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        // The key "music" must match the one BirthdayEditActivity reads with
                        // getSerializableExtra; with any other key that screen gets null and
                        // finishes at once.
                        b.putSerializable("music", birthdayMusic);
                        BirthdayActivity.this.go(BirthdayEditActivity.class, b);
                    }
                });
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onRefresh() {
        // The spinner is set explicitly so it also shows when the refresh is triggered from code,
        // and reqData's handlers are what turn it off again.
        swipeRefreshLayout.setRefreshing(true);
        reqData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests run on every resume, not once in onCreate, so the list and intro are reloaded
        // when the user returns from the edit screen.
        reqData();
        reqIntro();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    private void reqData() {
        ApiRequest.Builder<ListResp<BirthdayMusic>> builder = new ApiRequest.Builder<ListResp<BirthdayMusic>>() {
        }.get()
                .url("http://www.fanclub.example/Api/getremusic")
                .handler(new ApiHandler<ListResp<BirthdayMusic>>() {
                    @Override
                    protected void onError(int errno, String errmsg) {
                        ToastUtils.showShort(app, errmsg);

                        // The spinner is stopped on failure too; otherwise it would keep spinning
                        // after the error toast.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onSuccess(ListResp<BirthdayMusic> resp) {
                        // The spinner is stopped before the null check, so a response with no data
                        // still ends the refresh.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        if (resp == null || resp.data == null) {
                            return;
                        }
                        // The whole list is replaced. A response with an empty data list leaves no
                        // rows, while a null data returns early and keeps the old rows.
                        datas.clear();
                        datas.addAll(resp.data);
                        adapter.notifyDataSetChanged();
                    }
                });
        app.addRequest(builder.build());
    }

    private void reqIntro() {
        ApiRequest.Builder<SingleResp<Intro>> builder = new ApiRequest.Builder<SingleResp<Intro>>() {
        }.get()
                .url("http://www.fanclub.example/Api/gettext")
                .addParam("cid", "94")
                .handler(new ApiHandler<SingleResp<Intro>>() {
                    @Override
                    protected void onError(int errno, String errmsg) {

                    }

                    @Override
                    public void onSuccess(SingleResp<Intro> resp) {
                        if (resp == null || resp.data == null) {
                            return;
                        }
                        // Failures of this request are ignored, so the intro keeps its previous
                        // text. Html.fromHtml makes markup in the content render instead of
                        // showing as raw tags.
                        Intro intro = resp.data;
                        if (intro != null) {
                            ((TextView) $(R.id.intro_title)).setText(intro.getName());
                            ((TextView) $(R.id.intro_content)).setText(Html.fromHtml(intro.getContent()));
                        }
                    }
                });
        app.addRequest(builder.build());
    }
}
