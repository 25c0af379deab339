/*
 * Shows a shop product page. On create it sizes a square picture pager, builds the assessment list
 * and three tab headers, then reads a product or id from the launching Intent and requests the
 * product data. The response fills the picture pager, the score, the assessment list and, through
 * setProduct, the name, price, HTML detail and optional attribute rows. The buy and add-to-cart
 * buttons both open one popup holding the current product, and the popup calls back onClickBuyNow
 * or onClickAddToCart. The id string set in initData is shared by the product request path and
 * doFav.
 */
package cn.zaldavia.tfboys.module.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BaseBrowserActivity;
import cn.zaldavia.tfboys.activity.LoginActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.Cart1Resp;
import cn.zaldavia.tfboys.api.resp.ProductShowResp;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.entity.Adv;
import cn.zaldavia.tfboys.entity.Assess;
import cn.zaldavia.tfboys.entity.Score;
import cn.zaldavia.tfboys.entity.shop.Product;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ScreenUtils;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.AdvImgViewPager;
import cn.zaldavia.tfboys.widget.ItemButton;
import cn.zaldavia.tfboys.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class ProductViewActivity extends BaseBrowserActivity implements AdvImgViewPager.IAdvItemClickListener, View.OnClickListener, DingdanPopWindow.OnItemClickListener {


    protected int currentPage = 1;
    protected int totalPage = 1;

    private CommonAdapter<Assess> adapter;
	private NoScrollListView listView;

    private DingdanPopWindow popWindow;

    /**
     * Handed to the picture pager; it is cleared and refilled on each successful product response,
     * so after one it holds at least one entry.
     */
    private List<Adv> pics = new ArrayList<Adv>();
    private String cid = "0";
    /**
     * Product id as text, set in initData; it stays empty when the Intent carries neither a valid
     * product nor an id, and doFav then sends an empty id.
     */
    private String id = "";

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * Always stores the argument, but fills the views only when it is non-null, so a null product
     * clears the field and leaves the screen as it was.
     */
    public void setProduct(Product product) {
        this.product = product;
        if(product != null) {
            ((TextView)$(R.id.tv_name)).setText(product.getTitle());
            ((TextView)$(R.id.tv_price)).setText(product.getPriceString());
            ((WebView) $(R.id.wv_browser)).getSettings().setDefaultTextEncodingName("UTF-8");
            ((WebView) $(R.id.wv_browser)).loadDataWithBaseURL(null, product.getContent(), "text/html", "UTF-8", null);

            // Each of the three optional rows is hidden when its name is empty; otherwise the name
            // becomes the row label and the matching value its text.
            if (TextUtils.isEmpty(product.getN1())) {
                $(R.id.tab_n1).setVisibility(View.GONE);
            } else {
                $(R.id.tab_n1).setVisibility(View.VISIBLE);
                ((ItemButton) $(R.id.tab_n1)).setLabel(product.getN1());
                ((ItemButton) $(R.id.tab_n1)).setText(product.getV1());
            }


            if (TextUtils.isEmpty(product.getN2())) {
                $(R.id.tab_n2).setVisibility(View.GONE);
            } else {
                $(R.id.tab_n2).setVisibility(View.VISIBLE);
                ((ItemButton) $(R.id.tab_n2)).setLabel(product.getN2());
                ((ItemButton) $(R.id.tab_n2)).setText(product.getV2());
            }



            if (TextUtils.isEmpty(product.getN3())) {
                $(R.id.tab_n3).setVisibility(View.GONE);
            } else {
                $(R.id.tab_n3).setVisibility(View.VISIBLE);
                ((ItemButton) $(R.id.tab_n3)).setLabel(product.getN3());
                ((ItemButton) $(R.id.tab_n3)).setText(product.getV3());
            }

            // The spec row uses a fixed label and shows the product's spec names, hidden when
            // those are empty.
            String gnames = product.getGuigeNames();
            if (TextUtils.isEmpty(gnames)) {
                $(R.id.tab_n0).setVisibility(View.GONE);
            } else {
                $(R.id.tab_n0).setVisibility(View.VISIBLE);
                ((ItemButton) $(R.id.tab_n0)).setLabel("规格");
                ((ItemButton) $(R.id.tab_n0)).setText(gnames);
            }

            // Ratings appear only if curScore was set before this call; reqProductData assigns
            // curScore just before calling setProduct for that reason.
            if (curScore != null) {
                ((ItemButton) $(R.id.tab_pingjia)).setText("" + curScore.getFive());
                ((ItemButton) $(R.id.tab_pingjia)).getIcon().setImageResource(R.mipmap.stars);
                ((TextView) $(R.id.tv_score)).setText("" + curScore.getFivescore());

                ((TextView) $(R.id.tv_s1)).setText(curScore.getOne() + "人");
                ((TextView) $(R.id.tv_s2)).setText(curScore.getTwo() + "人");
                ((TextView) $(R.id.tv_s3)).setText(curScore.getThree() + "人");
                ((TextView) $(R.id.tv_s4)).setText(curScore.getFour() + "人");
                ((TextView) $(R.id.tv_s5)).setText(curScore.getFive() + "人");
            }
        }
    }

    /**
     * First set from the Intent extra in initData, then replaced by the server copy; it is the
     * product handed to the popup on buy or add-to-cart.
     */
    private Product product;
    private Score curScore;

    private AdvImgViewPager advImgViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the pager must be looked up before initAdvImgViewPager, and initView must
		// create the adapter before initData starts the request whose callback notifies it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_view);

        advImgViewPager = $(R.id.viewpager_advimg);
        initView();
        initWebView("about::blank");

		initAdvImgViewPager();
		initData();
	}



	/**
	 * Makes the pager square at full screen width, for example a 1080 px wide screen gives 1080 by
	 * 1080; the cast requires the pager's parent to be a LinearLayout.
	 */
	private  void initAdvImgViewPager(){

		int width = ScreenUtils.getScreenWidth(app);
		int height = width;

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) advImgViewPager.getLayoutParams();
		params.width = width;
		params.height  = height;

		advImgViewPager.setLayoutParams(params);

        // Pictures advance every 3000 ms, that is every three seconds.
        advImgViewPager.setInterval(3000L);
        advImgViewPager.setAdvItemClickListener(this);
	}

    /**
     * Backing list of the assessment adapter; it must be changed in place, because the adapter was
     * built on this exact instance.
     */
    private List<Assess> assesslist = new ArrayList<Assess>();
    /**
     * Position in this list is the tab index used by TabOnClickListener, activeTab and showPager:
     * 0 product, 1 detail, 2 comments.
     */
    private List<TextView> tabTitles = new ArrayList<TextView>();
    protected void initView() {
        popWindow = new DingdanPopWindow(this);
        popWindow.setOnItemClickListener(this);

        listView = $(R.id.asslistview);

        // Each assessment row binds only its content text.
        adapter = new CommonAdapter<Assess>(this, R.layout.simple_fav_item, assesslist) {
            @Override
            protected void exchangeData(CommonViewHolder holder, Assess assess) {
                holder.setText(R.id.tv_content, assess.getContent());
            }
        };
        listView.setAdapter(adapter);



        $(R.id.tv_title_product).setOnClickListener(new TabOnClickListener(0));
        $(R.id.tv_title_detail).setOnClickListener(new TabOnClickListener(1));
        $(R.id.tv_title_comment).setOnClickListener(new TabOnClickListener(2));

        tabTitles.add(0, $(R.id.tv_title_product));
        tabTitles.add(1, $(R.id.tv_title_detail));
        tabTitles.add(2, $(R.id.tv_title_comment));

        $(R.id.action_favor).setOnClickListener(this);
        // Buy and add-to-cart share one handler, so either opens the same popup and the popup
        // decides what follows.
        $(R.id.tv_buy).setOnClickListener(this);

        $(R.id.tv_addtocart).setOnClickListener(this);
    }




    /**
     * A product extra wins only when its id is above zero; otherwise a non-empty string id is
     * used. With neither, no request is sent and the page stays empty. Even with a product extra,
     * the views are filled only when the response arrives.
     */
    protected  void initData(){

        String idExtra = getIntent().getStringExtra("id");
        Product productExtra = (Product) getIntent().getSerializableExtra("product");

        if (productExtra != null && productExtra.getId() > 0) {
            product = productExtra;
            id = "" + productExtra.getId();
            reqProductData("" + product.getId());
        } else if(!TextUtils.isEmpty(idExtra)) {
            id = "" + idExtra;
            reqProductData(idExtra);
        }

	}

    /**
     * Colours the selected tab title red and every other one white.
     */
    private void activeTab(int index) {
        for (int i=0; i<tabTitles.size(); i++) {
            if (i == index) {
                tabTitles.get(i).setTextColor(getResources().getColor(R.color.red));
            } else {
                tabTitles.get(i).setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Index 2 shows the comment panel alone; any other index shows the parent panel, with index 0
     * showing the product scroll view and anything else the web detail. For example, index 1 hides
     * the scroll view and shows the WebView.
     */
    protected void showPager(int index) {
        if (index == 2) {
            $(R.id.commentPanel).setVisibility(View.VISIBLE);
            $(R.id.parentPanel).setVisibility(View.GONE);
        } else {
            $(R.id.commentPanel).setVisibility(View.GONE);
            $(R.id.parentPanel).setVisibility(View.VISIBLE);
            if (index == 0) {
                $(R.id.productScrollView).setVisibility(View.VISIBLE);
                $(R.id.wv_browser).setVisibility(View.GONE);
            } else {
                $(R.id.productScrollView).setVisibility(View.GONE);
                $(R.id.wv_browser).setVisibility(View.VISIBLE);
            }
        }
    }

	/**
	 * Sends a GET with the product id; the callback updates the pictures, score, assessments and
	 * product views.
	 */
	protected  void reqProductData(String id){

        ApiRequest.Builder<ProductShowResp> builder = new ApiRequest.Builder<ProductShowResp>(){}.get()
                .url("http://www.store.example/Mallapi/show")
                .addParam("id", "" + id)
                .handler(new ApiHandler<ProductShowResp>() {
                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.showShort(app, error);
                    }

                    @Override
                    protected void onSuccess(ProductShowResp resp) {
                        // Both the response and its data are required; otherwise only the list
                        // refresh below runs.
                        if (resp != null && resp.getData() != null) {
                            pics.clear();
                            if (resp.getPics() != null) {
                                for (Adv ad : resp.getPics()) {
                                    // Each server picture gets its URL copied into the big field,
                                    // the same field the placeholder sets.
                                    ad.setBig(ad.getUrl());
                                    pics.add(ad);
                                }
                            }

                            // fall back to a placeholder image when the product has no pictures
                            if (pics.size() == 0) {
                                Adv a = new Adv();
                                a.setBig("http://www.store.example/Public/aa2.png");
                                pics.add(a);
                            }


                            // Stopping, swapping the list and starting again restarts playback on
                            // the new pictures.
                            advImgViewPager.stopPlay();
                            advImgViewPager.setAdvs(pics);
                            advImgViewPager.startPlay();

                            curScore = resp.getScore();
                            // New assessments are appended without clearing earlier ones.
                            assesslist.addAll(resp.getAssesslist());
                            setProduct(resp.getData());
                        }
                        // Runs even when the response lacked data, so the list view always
                        // re-reads assesslist.
                        adapter.notifyDataSetChanged();
                    }
                });
        app.addRequest(builder);
	}


    @Override
    public void onAdvItemClick(Adv adv) {

    }

    @Override
    public void onClickBuyNow() {
        // Without a member or a non-empty token the user is sent to login and no order request is
        // made.
        if (app.member == null || TextUtils.isEmpty(app.token)) {
            go(LoginActivity.class);
            return;
        }
        // Product, quantity and the four chosen values all come from the popup's current state;
        // since each is sent as "" plus the value, a null value becomes the text "null".
        Product product = popWindow.getProduct();
        int num = popWindow.getNum();
        String s1 = popWindow.getV1();
        String s2 = popWindow.getV2();
        String s3 = popWindow.getV3();
        String s0 = popWindow.getV0();

        ApiRequest.Builder<Cart1Resp> builder = new ApiRequest.Builder<Cart1Resp>(){}.get()
                .url("http://www.store.example/Orderapi/buy1")
                .addParam("id", "" + product.getId())
                .addParam("number", "" + num)
                .addParam("s1", "" + s1)
                .addParam("s2", "" + s2)
                .addParam("s3", "" + s3)
                .addParam("s0", "" + s0)
                .handler(new ApiHandler<Cart1Resp> () {
                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.showShort(app, error);
                    }

                    @Override
                    public void onSuccess(Cart1Resp resp) {
                        // On a non-error response the whole response object is passed to
                        // BuynowActivity under the "data" extra; otherwise a generic error toast
                        // is shown.
                        if (resp != null && !resp.isError()) {
                            Intent intent = new Intent(ProductViewActivity.this, BuynowActivity.class);
                            intent.putExtra("data", resp);
                            startActivity(intent);
                        } else {
                            showToast("出现错误");
                        }
                    }
        });
        // 立即购买
        app.addRequest(builder.build());
    }

    /**
     * Only shows a toast; no request is sent from here.
     */
    @Override
    public void onClickAddToCart() {
        showToast("成功加入购物车");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_favor:
                doFav();
                break;
            case R.id.tv_buy:
            case R.id.tv_addtocart:
                popWindow.setProduct(product);
                popWindow.showAtBottom(view);
                break;
        }
    }

    /**
     * Sends a favourite request of type "2" for the current id and shows one of three toasts: a
     * generic error for a null response, the server's message on error, or success.
     */
    public void doFav() {
        ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>(){}.get()
                .url("http://www.store.example/Lapi/dosc")
                .addParam("type", "2")
                .addParam("id", "" + id)
                .handler(new ApiHandler<RespBase>() {
                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.showShort(app, error);
                    }

                    @Override
                    public void onSuccess(RespBase resp) {
                        if (resp == null) {
                            ToastUtils.showShort(ProductViewActivity.this, "出现错误!");
                        } else if (resp.isError()) {
                            ToastUtils.showShort(ProductViewActivity.this, resp.getErrorMessage());
                        } else {
                            ToastUtils.showShort(ProductViewActivity.this, "收藏成功!");
                        }
                    }
                });
        app.addRequest(builder.build());
    }

    private int currentIndex = 0;
    /**
     * Each instance is bound to one fixed tab index; a click highlights that title and switches
     * the visible panel, even when that tab is already showing.
     */
    public class TabOnClickListener implements View.OnClickListener {
        private int index = 0;
        public TabOnClickListener(int i) {
            index = i;
        }
        @Override
        public void onClick(View view) {
            if (currentIndex == index) {
            }
            activeTab(index);
            showPager(index);
        }
    }
}
