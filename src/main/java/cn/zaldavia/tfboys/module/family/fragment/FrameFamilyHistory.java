/*
 * Shows a family-history page: a swipe-to-refresh list of titled text blocks beneath a
 * horizontally cycling ad-image pager. onViewCreated binds the views, sizes the pager and loads
 * both sections, and onStart and a pull-down refresh load them again. reqAd fills the pager from a
 * fixed list of two image addresses and ends the refresh spinner. reqIntro refills the intros list
 * that backs the list adapter with three fixed entries. The pager's cycling is started in onResume
 * and reqAd, and stopped in onPause, onDestroy and briefly inside reqAd.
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
import cn.zaldavia.tfboys.log.Logger;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ScreenUtils;
import cn.zaldavia.tfboys.widget.AdvImgViewPager;

import java.util.ArrayList;
import java.util.List;

public class FrameFamilyHistory extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener,
		AdvImgViewPager.IAdvItemClickListener {

	/**
	 * Package-private, like advImgViewPager, so the ad handler in this package can stop the
	 * spinner and swap the pager's images.
	 */
	SwipeRefreshLayout swipeRefreshLayout;

	AdvImgViewPager advImgViewPager;

	/**
	 * Created in onViewCreated before initViews hands it to the adapter; reqIntro later clears and
	 * refills this same list object.
	 */
	private List<FamilyIntro> intros;

	private ListView lvIntros;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frame_family_history, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		swipeRefreshLayout = $(view, R.id.swipe_refresh_history);
		advImgViewPager = $(view, R.id.viewpager_advimg);

		// 设置刷新样式
		swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.green,
				R.color.blue);
		swipeRefreshLayout.setOnRefreshListener(this);

		intros = new ArrayList<>();

		initViews(view);
		initAdvImgViewPager();

		reqAd();
		reqIntro();
	}

	private void initViews(View view) {
		lvIntros = $(R.id.lst_family_histories);
		CommonAdapter<FamilyIntro> adapter = new CommonAdapter<FamilyIntro>(
				getActivity(), R.layout.simple_family_history_item, intros) {
			@Override
			protected void exchangeData(CommonViewHolder holder,
					FamilyIntro familyIntro) {
				holder.setText(R.id.block_title, familyIntro.getName());
				holder.setText(R.id.block_content, familyIntro.getContent());
			}
		};
		lvIntros.setAdapter(adapter);
	}

	private void initAdvImgViewPager() {
		int screenWidth = ScreenUtils.getScreenWidth(app);
		// Keeps a 5:2 width-to-height banner, and integer division already yields a whole number:
		// width 1080 gives 2160 / 5 = 432, and 1081 gives 2162 / 5 = 432 too.
		int height = Math.round(screenWidth * 2 / 5);
		// The cast requires the pager's parent in the layout to be a LinearLayout; any other
		// parent type throws ClassCastException here.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) advImgViewPager
				.getLayoutParams();
		params.width = screenWidth;
		params.height = height;
		advImgViewPager.setLayoutParams(params);
		// 设置轮播图片间隔时间ms
		advImgViewPager.setInterval(Constant.AD_IMG_INTERVAL);
		// 设置点击广告轮播图片的处理接口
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
		// The spinner is switched on here and switched off again synchronously at the end of
		// reqAd.
		swipeRefreshLayout.setRefreshing(true);

		reqAd();
		reqIntro();
	}

	@Override
	public void onStart() {
		super.onStart();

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
		// Taps on ads without a URL are ignored; otherwise the ad's name and URL go to the browser
		// screen under key_title and key_url.
		if (adv != null && !TextUtils.isEmpty(adv.getUrl())) {
			Intent intent = new Intent(app, BrowserActivity.class);
			intent.putExtra("key_title", adv.getName());
			intent.putExtra("key_url", adv.getUrl());
			startActivity(intent);
		}
	}

	private void reqAd() {
		Logger.d("reqAd");

		List<Adv> advs = new ArrayList<>();
		Adv adv = new Adv();
		adv.setBig("http://www.agency.example/m/images/ad2_0.png");
		advs.add(adv);
		adv = new Adv();
		adv.setBig("http://www.agency.example/m/images/ad2_1.png");
		advs.add(adv);

		// Stopping before setAdvs swaps the new images in while the pager is not cycling, then
		// cycling restarts over the new set.
		advImgViewPager.stopPlay();
		advImgViewPager.setAdvs(advs);
		advImgViewPager.startPlay();

		if (swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	private void reqIntro() {
		// Clearing first keeps the repeated calls from onViewCreated, onStart and onRefresh from
		// piling up copies, so exactly three entries remain afterwards.
		intros.clear();
		FamilyIntro intro = new FamilyIntro();
		intro.setName("TF家族");
		intro.setContent
				("星河传媒（Galaxy Media）成立于2009年，是一家集组织大型文艺演出、艺人培训、艺人经纪为一体的专业文化娱乐传播机构，也是率先采用练习生养成模式进行明星培养的国内经纪娱乐公司。\n" +
						"\n" +
						"公司从成立之初就开始招募练习生，并着手打造艺人品牌“TF家族”，以新媒体推广的形式利用互联网络使TF家族未出道就先红。有了一定粉丝基础后于2013年成功推出中国首支年龄最小的偶像组合“TFBOYS”，至此TF家族正式进入大众视线。\n" +
						"\n" +
						"星河传媒在运营TF家族架构方面分为练习生艺能培训机构和艺人运营机构两大主体，独立运作又相辅相成。\n" +
						"\n" +
						"练习生艺能培训机构：主要品牌为TF家族。通过全国范围内报名选拔合格者，针对8-12岁的男生进行全方位练习生艺能培训，培训费用全部由公司承担。艺能培训不仅包括舞蹈、声乐、表演、主持等方面，还要确保练习生在出道之后能够熟练掌握各种演艺技能，从而在职业生涯中取得优异成就。\n" +
						"\n" +
						"艺人运营机构：艺人策划、整体包装及宣传推广构成了艺人运营机构。机构由深谙日韩偶像运营模式及国内娱乐圈形势的精英团队组成，从未出道时便对旗下练习生进行包装宣传，参与自制节目及网络短剧的录制，保证稳定曝光率，积累经验，或组成组合或个人发展出道，使练习生出道之后更加顺利和成功。出道后，依托星河传媒丰富的媒体资源，配备专业的经纪团队，根据每位艺人不同的特性制定相应的长期发展计划。");
		intros.add(intro);
		intro = new FamilyIntro();
		intro.setName("家族文化");
		intro.setContent("给中国有梦想、热爱娱乐文化并有潜质的青少年一个良好发展的平台，借助TF家族的培养机制及推广策略为年轻一代打造其明星之路；\n\n" +
				"给中国娱乐圈注入非凡的鲜活之血，用青少年偶像的概念引导年轻一代的人生观，用积极向上正能量的态度为青少年树立榜样。");
		intros.add(intro);
		intro = new FamilyIntro();
		intro.setName("家族理念");
		intro.setContent("用THE FIGHTING的态度燃烧THE FIGHTING的青春\n" +
				"用THE FIGHTING的青春成就THE FIGHTING的人生");

		intros.add(intro);
	}
}
