/*
 * Shows member intro cards under a banner pager. On create and on each pull-to-refresh it fills
 * the banner from two fixed image addresses and requests the member list, which replaces the
 * shared intros list as a whole. The banner's playback follows the activity lifecycle: it starts
 * in onResume and stops in onPause and onDestroy. The swipe layout and pager fields are
 * package-visible because AdvListHandler in this package reads them.
 */
package cn.zaldavia.tfboys.module.family.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.zaldavia.tfboys.Constant;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BaseActivity;
import cn.zaldavia.tfboys.activity.BrowserActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.ListResp;
import cn.zaldavia.tfboys.entity.Adv;
import cn.zaldavia.tfboys.entity.FamilyIntro;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ScreenUtils;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.AdvImgViewPager;

import java.util.ArrayList;
import java.util.List;

public class FamilyPersonDetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdvImgViewPager.IAdvItemClickListener {

    SwipeRefreshLayout swipeRefreshLayout;
    AdvImgViewPager advImgViewPager;
    private ListView lvIntros ;
    private List<FamilyIntro> intros;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_family_person_details);
        showLeftBtn();
        String title = getIntent().getStringExtra("key_title");
        setTitle(title);

        swipeRefreshLayout = $(R.id.swipe_refresh);
        advImgViewPager = $(R.id.viewpager_advimg);
        // Set before reqAd, which onCreate calls afterwards, hands the pager its first list.
        advImgViewPager.setLayout(R.layout.simple_ad_image_2);
        swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.green, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Created before initViews so the adapter wraps this instance; reqIntro later changes it
        // in place.
        intros = new ArrayList<>();
        initViews();
        initAdvImgViewPager();
        reqAd();
        reqIntro();
    }

    private void initViews() {
        lvIntros = $(R.id.lst_family_intros);
        lvIntros.setAdapter(new CommonAdapter<FamilyIntro>(this, R.layout.simple_family_person_item,intros) {
            @Override
            protected void exchangeData(CommonViewHolder holder, FamilyIntro familyIntro) {
                holder.setText(R.id.block_title, familyIntro.getName());
                holder.setText(R.id.block_content, Html.fromHtml(familyIntro.getContent()));
                holder.setVisibility(R.id.viewpager_advimg,View.GONE);
                holder.setVisibility(R.id.image_pic,View.VISIBLE);
                holder.setImageUrl(R.id.image_pic, familyIntro.getPic(),R.mipmap.n);
                holder.setVisibility(R.id.loadmore,View.GONE);
                ImageView img = holder.getView(R.id.image_pic);
                int w = img.getWidth();
                // Gives a 16:9 height from the view's current width in integer math, e.g. width
                // 640 gives 640 * 9 / 16 = 360.
                img.setMaxHeight(Math.round(w * 9/16));
                img.setMinimumHeight(Math.round(w * 9 / 16));
            }
        });

    }

    private void initAdvImgViewPager() {
        // The banner spans the screen width at a 5:2 ratio; width * 2 is computed before the
        // division, e.g. 1080 gives 2160 / 5 = 432.
        int width = ScreenUtils.getScreenWidth(app);
        int height = Math.round(width * 2/5);
        // The cast requires the pager's parent to be a LinearLayout; any other parent's params
        // make it throw ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) advImgViewPager.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        advImgViewPager.setLayoutParams(layoutParams);
        advImgViewPager.setInterval(Constant.AD_IMG_INTERVAL);
        advImgViewPager.setAdvItemClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        advImgViewPager.stopPlay();
    }

    @Override
    public void onRefresh() {
        // reqAd runs synchronously and clears the spinner before returning, so the spinner is
        // already off when the intro request is queued; reqIntro's callbacks clear it again only
        // if it is still showing.
        swipeRefreshLayout.setRefreshing(true);
        reqAd();
        reqIntro();
    }

    @Override
    public void onResume() {
        super.onResume();
        advImgViewPager.startPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        advImgViewPager.stopPlay();
    }

    @Override
    public void onAdvItemClick(Adv adv) {
        // Opens the ad only when it has a non-empty url, passing the ad's name as the browser
        // title.
        if(adv != null && !TextUtils.isEmpty(adv.getUrl())){
            Intent it = new Intent(app, BrowserActivity.class);
            it.putExtra("key_title",adv.getName());
            it.putExtra("key_url",adv.getUrl());
            startActivity(it);
        }
    }

    /**
     * No network request is made here: the banner gets a fixed list of two Adv objects with only
     * their big image set.
     */
    private void reqAd() {
        List<Adv> advs = new ArrayList<>();
        Adv a1 = new Adv();
        a1.setBig("http://www.fanclub.example/m/images/ad2_0.png");
        advs.add(a1);
        Adv a2 = new Adv();
        a2.setBig("http://www.fanclub.example/m/images/ad2_1.png");
        advs.add(a2);
        // Uses the same stop, set, start order that AdvListHandler uses when it fills this pager
        // from a response.
        advImgViewPager.stopPlay();
        advImgViewPager.setAdvs(advs);
        advImgViewPager.startPlay();
        if(swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void reqIntro() {
        ApiRequest.Builder<ListResp<FamilyIntro>> builder = new ApiRequest.Builder<ListResp<FamilyIntro>>(){}.get()
                .url("http://www.fanclub.example/Api/tfmemshow")
                .handler(new ApiHandler<ListResp<FamilyIntro>>() {
                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.showShort(app,error);
                        if(swipeRefreshLayout.isRefreshing()){
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onSuccess(ListResp<FamilyIntro> resp) {
                        if(resp != null && resp.data != null){
                            // A null response or null data leaves the current list on screen;
                            // otherwise the list is replaced, not appended, because this request
                            // carries no page parameter.
                            intros.clear();
                            intros.addAll(resp.data);
                            ((CommonAdapter<FamilyIntro>)lvIntros.getAdapter()).notifyDataSetChanged();
                            if(swipeRefreshLayout.isRefreshing()){
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            // Resets the refresh layout's own scroll offset to the top after new
                            // data arrives.
                            swipeRefreshLayout.scrollTo(0,0);
                        }
                    }
                });
        app.addRequest(builder.build());
    }

}
