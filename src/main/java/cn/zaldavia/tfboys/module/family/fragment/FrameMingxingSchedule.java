/*
 * Shows a banner carousel above a list of family introduction entries, both filled from fixed data
 * built in code rather than from a request. onViewCreated binds the views, sizes the carousel,
 * then fills the banner and list; a swipe refresh rebuilds both. Carousel playback follows the
 * lifecycle: it starts in onResume and after each banner reload, and stops in onPause and
 * onDestroy. Tapping a banner opens BrowserActivity only when that Adv has a non-empty URL.
 */
package cn.zaldavia.tfboys.module.family.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.zaldavia.tfboys.Constant;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BrowserActivity;
import cn.zaldavia.tfboys.entity.Adv;
import cn.zaldavia.tfboys.entity.FamilyIntro;
import cn.zaldavia.tfboys.fragment.BaseFragment;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ScreenUtils;
import cn.zaldavia.tfboys.widget.AdvImgViewPager;

import java.util.ArrayList;
import java.util.List;

public class FrameMingxingSchedule extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        AdvImgViewPager.IAdvItemClickListener {

    private ListView lvIntros;
    private List<FamilyIntro> intros;

    SwipeRefreshLayout swipeRefreshLayout;
    AdvImgViewPager advImgViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frame_mingxing_schedule, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = $(view, R.id.swipe_refresh);
        advImgViewPager = $(view, R.id.viewpager_advimg);
        // The item layout is set before any images are supplied by reqAd.
        advImgViewPager.setLayout(R.layout.simple_ad_image_2);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.red,
                R.color.green,
                R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);

        intros = new ArrayList<>();
        initViews(view);
        // initViews comes before reqIntro so the adapter already wraps intros when it is filled,
        // and the carousel is sized and given its interval and listener before reqAd sets images
        // and starts playing.
        initAdvImgViewPager();
        reqAd();
        reqIntro();
    }

    private void initViews(View view) {
        lvIntros = $(R.id.lst_family_intros);

        lvIntros.setAdapter(new CommonAdapter<FamilyIntro>(getActivity(), R.layout.simple_mingxing_schedule_item, intros) {
            @Override
            protected void exchangeData(CommonViewHolder holder, final FamilyIntro familyIntro) {
                holder.setText(R.id.block_title, familyIntro.getName());
                // Content is shown as plain text here, unlike the HTML rendering in
                // FrameFamilyPerson.
                holder.setText(R.id.block_content, familyIntro.getContent());
            }
        });
    }

    private void initAdvImgViewPager() {
        int screenWidth = ScreenUtils.getScreenWidth(app);
        // Full screen width with height at 2/5 of it in integer arithmetic, so a 1080-pixel screen
        // gives 1080 by 432.
        int height = Math.round(screenWidth * 2 / 5);
        // The cast requires the carousel's parent in frame_mingxing_schedule to be a LinearLayout,
        // or a ClassCastException is thrown.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) advImgViewPager.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = height;
        advImgViewPager.setLayoutParams(layoutParams);
        advImgViewPager.setInterval(Constant.AD_IMG_INTERVAL);
        advImgViewPager.setAdvItemClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        advImgViewPager.stopPlay();
    }

    @Override
    public void onRefresh() {
        // reqAd and reqIntro run synchronously on fixed data, and reqAd turns the spinner back off
        // before returning.
        swipeRefreshLayout.setRefreshing(true);
        reqAd();
        reqIntro();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes rotation whenever the fragment returns to the foreground; onPause stops it
        // again.
        advImgViewPager.startPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        advImgViewPager.stopPlay();
    }

    @Override
    public void onAdvItemClick(Adv adv) {
        if (adv != null && !TextUtils.isEmpty(adv.getUrl())) {
            Intent it = new Intent(app, BrowserActivity.class);
            it.putExtra("key_title", adv.getName());
            it.putExtra("key_url", adv.getUrl());
            startActivity(it);
        }
    }

    private void reqAd() {

        // Fixed banner images instead of a server request
        List<Adv> ads = new ArrayList<>();
        // Only the big image is set on each entry; no URL is set here.
        Adv adv = new Adv();
        adv.setBig("http://www.fanclub.example/m/images/ad2_0.png");
        ads.add(adv);
        adv = new Adv();
        adv.setBig("http://www.fanclub.example/m/images/ad2_1.png");
        ads.add(adv);

        // Playback is stopped while the image list is replaced and restarted on the new list.
        advImgViewPager.stopPlay();
        advImgViewPager.setAdvs(ads);
        advImgViewPager.startPlay();

        // This is where a swipe refresh ends, since reqIntro never touches the spinner.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Clears intros first, so each refresh replaces the same three entries instead of adding more
     * copies.
     */
    private void reqIntro() {
        intros.clear();
        // Each entry gets only a name and a content string; a fresh object is created per entry so
        // the list holds three distinct items.
        FamilyIntro intro = new FamilyIntro();
        intro.setName("TF家族");
        intro.setContent("北京星河传播有限公司（Star River Media）成立于2009年，是一家集组织大型文艺演出、艺人培训、艺人经纪为一体的专业文化娱乐传播机构，也是率先采用练习生养成模式进行明星培养的国内经纪娱乐公司。\n" +
                "\n" +
                "公司从成立之初就开始招募练习生，并着手打造艺人品牌“TF家族”，以新媒体推广的形式利用互联网络使TF家族未出道就先红。有了一定粉丝基础后于2013年成功推出中国首支年龄最小的偶像组合“TFBOYS”，至此TF家族正式进入大众视线。\n" +
                "\n" +
                "星河在运营TF家族架构方面分为练习生艺能培训机构和艺人运营机构两大主体，独立运作又相辅相成。\n" +
                "\n" +
                "练习生艺能培训机构：主要品牌为TF家族。通过全国范围内报名选拔合格者，针对8-12岁的男生进行全方位练习生艺能培训，培训费用全部由公司承担。艺能培训不仅包括舞蹈、声乐、表演、主持等方面，还要确保练习生在出道之后能够熟练掌握各种演艺技能，从而在职业生涯中取得优异成就。\n" +
                "\n" +
                "艺人运营机构：艺人策划、整体包装及宣传推广构成了艺人运营机构。机构由深谙日韩偶像运营模式及国内娱乐圈形势的精英团队组成，从未出道时便对旗下练习生进行包装宣传，参与自制节目及网络短剧的录制，保证稳定曝光率，累积经验，或组成组合或个人发展出道，使练习生出道之后更加顺利和成功。出道后，依托星河丰富的媒体资源，配备专业的经纪团队，根据每位艺人不同的特性制定相应的长期发展计划。");

        intros.add(intro);

        intro = new FamilyIntro();
        intro.setName("家族文化");
        intro.setContent("给中国有梦想、热爱娱乐文化并有潜质的青少年一个良好发展的平台，借助TF家族的培养机制及推广策略为年轻一代打造其明星之路；\n" +
                "\n" +
                "给中国娱乐圈注入非凡的鲜活之血，用青少年偶像的概念引导年轻一代的人生观，用积极向上正能量的态度为青少年树立榜样。");

        intros.add(intro);

        intro = new FamilyIntro();
        intro.setName("家族理念");
        intro.setContent("用THE FIGHTING的态度燃烧THE FIGHTING的青春\n" +
                "用THE FIGHTING的青春成就THE FIGHTING的人生");
        intros.add(intro);
    }
}
