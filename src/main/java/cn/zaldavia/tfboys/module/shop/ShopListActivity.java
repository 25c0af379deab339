/*
 * Shows a paged, sortable list of shop products for one category, in either a one-column list or a
 * two-column grid; the category comes from the "cid" intent extra. Tabs built from the parallel
 * titles and orders lists pick the sort field, and tapping the selected tab again flips the
 * direction. Every sort, mode or refresh change goes through reqData(), which restarts at page 1,
 * while load more asks for the next page. The adapter is bound to the datas list, so each response
 * changes that list in place and then notifies the adapter. A bottom popup picks quantity and
 * specs and then leads either to a buy-now request, whose answer opens BuynowActivity, or to a
 * cart-count request that updates the cart badge.
 */
package cn.zaldavia.tfboys.module.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BaseActivity;
import cn.zaldavia.tfboys.activity.LoginActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.CartNumResp;
import cn.zaldavia.tfboys.api.resp.Cart1Resp;
import cn.zaldavia.tfboys.api.resp.PagerResp;
import cn.zaldavia.tfboys.entity.shop.CartItem;
import cn.zaldavia.tfboys.entity.shop.Product;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.NoScrollGridView;
import cn.zaldavia.tfboys.widget.SwipeRefreshGridView;
import cn.zaldavia.tfboys.widget.TabButtonView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshGridView.onLoadMoreListener, AdapterView.OnItemClickListener, DingdanPopWindow.OnItemClickListener {
    /**
     * Values of listType; they pick the item layout and, in chListMode, the column count.
     */
    public static int LIST_MODE_GRID = 0;
    public static int LIST_MODE_LIST = 1;
    /**
     * Sent as the "by" parameter; TabOnClickListener compares direct to these by reference, which
     * holds because direct is only ever assigned one of these two fields.
     */
    static String ORDER_DESC = "desc";
    static String ORDER_ASC = "asc";
    /**
     * Row that createTabItem fills with one button per title; it is looked up in initViews, so
     * initViews must run before initTab.
     */
    TableRow container;
    CommonAdapter<Product> adapter = null;

    public int getLayoutId() {
        return R.layout.activity_shop;
    }

    public int getItemLayoutId() {
        // The list item layout for LIST_MODE_LIST and the grid item layout otherwise; chListMode
        // hands the new value to the existing adapter after a switch.
        return listType == LIST_MODE_LIST ? R.layout.simple_product_list_item : R.layout.simple_product_grid_item;
    }

    /**
     * 返回一个列表适配器
     *
     * @return
     */
    protected CommonAdapter<Product> getAdapter() {
        // Built once and bound to datas by reference, so datas must already exist (onCreate
        // creates it before initViews), and later clear and addAll calls on that list are what the
        // adapter shows.
        if (adapter == null) {
            adapter = new CommonAdapter<Product>(this, getItemLayoutId(), datas) {
                @Override
                protected void exchangeData(CommonViewHolder holder, final Product product) {
                    holder.setText(R.id.tv_name, product.getTitle());
                    holder.setAutoImageUrl(R.id.iv_small_image, product.getThumb(), R.mipmap.default_image);
                    holder.setText(R.id.tv_price, product.getPriceString());
                    holder.setOnClickListener(R.id.btn_addtocart, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A logged-out user goes to LoginActivity, and a stock of 0 only shows
                            // a toast; otherwise the product goes to the popup, whose choice comes
                            // back through onClickBuyNow or onClickAddToCart.
                            if (!app.login) {
                                go(LoginActivity.class);
                            } else {
                                if (product.getStore() == 0) {
                                    showToast("该商品暂无货!");
                                } else {
                                    popWindow.setProduct(product);
                                    popWindow.showAtBottom(v);
                                }
                            }
                        }
                    });
                    holder.setOnClickListener(R.id.top_layout, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The detail screen gets both the id as a string and the whole product
                            // object.
                            Bundle args = new Bundle();
                            args.putString("id", "" + product.getId());
                            args.putSerializable("product", product);
                            go(ProductViewActivity.class, args);
                        }
                    });
                }
            };
        }
        return adapter;
    }

    private int listType = LIST_MODE_LIST;
    //排序字段
    private String orderBy = "orderid";
    //排序方式
    private String direct = ORDER_DESC;
    private SwipeRefreshGridView swipeRefreshLayout;
    private NoScrollGridView gridView;//listview
    /**
     * Page 1 responses replace its content and later pages append to it.
     */
    private List<Product> datas;//显示的数据
    /**
     * Labels and sort fields are paired by index: tab i sends orders.get(i), so tab 2 "价格" sorts
     * by "price".
     */
    protected List<String> titles = new ArrayList<>();
    protected List<String> orders = new ArrayList<>();
    //保存布局动态创建出来的控件
    public Map<Integer, TabButtonView> buttons = new HashMap<>();

    /**
     * Set from the server's answer rather than from the page asked for; loadMore requests
     * currentPage + 1.
     */
    protected int currentPage = 1;//当前显示页
    protected int totalPage = 1;//总的页数

    /**
     * TabOnClickListener compares a click against this to choose between flipping the direction
     * and resetting it.
     */
    private int currentIndex = 0;//当前选中的下标

    /**
     * "0" means no category filter: reqData sends an empty cid for it.
     */
    private String cid = "0";
    private DingdanPopWindow popWindow;
    private String[] mTxtCids;
    private String[] mTxtTitles;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Created first because reqCartNum, called at the end of onCreate, reads the popup's
        // product, quantity and spec values.
        popWindow = new DingdanPopWindow(this);
        popWindow.setOnItemClickListener(this);
        titles.clear();
        titles.add("综合");
        titles.add("销量");
        titles.add("价格");
        orders.clear();
        orders.add("orderid");
        orders.add("sale");
        orders.add("price");
        // Only a non-empty extra replaces the default "0".
        String cidExtra = getIntent().getStringExtra("cid");
        if (!TextUtils.isEmpty(cidExtra)) {
            setCid(cidExtra);
        }

        // 下拉刷新
        swipeRefreshLayout = $(R.id.swipe_refresh);
        gridView = $(R.id.gridview);
        swipeRefreshLayout.setColorSchemeResources(R.color.red,
                R.color.green, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnLoadMoreListener(this);

        // Must exist before initViews, because getAdapter hands this list to the adapter.
        datas = new ArrayList<Product>();
        ImageView modeBtn = $(R.id.rightBarButton);
        modeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listType == LIST_MODE_LIST) {
                    listType = LIST_MODE_GRID;
                } else {
                    listType = LIST_MODE_LIST;
                }
                chListMode();
            }
        });
        ImageView cartBtn = $(R.id.btn_cart);
        cartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                go(CartActivity.class);
            }
        });
        // initViews finds the tab row that initTab fills; initTab's activeTab(0) already sends a
        // page-1 request before the reqData call below.
        initViews();
        initTab();
        reqCartNum();
        reqData();
    }


    private void chListMode() {
        if (listType == LIST_MODE_LIST) {
            gridView.setNumColumns(1);
            ((ImageView)$(R.id.rightBarButton)).setImageResource(R.mipmap.ico_list_grid);
        } else {
            gridView.setNumColumns(2);
            ((ImageView)$(R.id.rightBarButton)).setImageResource(R.mipmap.ico_list_list);
        }
        // The layout is swapped on the existing adapter, and the list is emptied so that rows
        // drawn with the old layout disappear until page 1 arrives.
        adapter.setLayoutId(getItemLayoutId());
        datas.clear();
        reqData();
    }

    /**
     * 动态创建控件
     */
    private void createTabItem() {
        // Clearing first keeps repeated calls from stacking tabs; entries in buttons are
        // overwritten by index.
        container.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TabButtonView view = (TabButtonView) LayoutInflater.from(this).inflate(R.layout.tab_button, null);
            view.setButtonText(titles.get(i));
            view.button.setOnClickListener(new TabOnClickListener(i));
            buttons.put(i, view);
            container.addView(view);
        }
    }

    /**
     * 处理tab
     */
    private void initTab() {
        //动态创建控件
        createTabItem();
        // With no titles no tab is selected, and orderBy keeps its default.
        if (buttons.size() > 0) {
            activeTab(0);
        }
    }

    /**
     * 激活指定的按钮
     *
     * @param index
     */
    private void activeTab(int index) {
        // Looks buttons up with get(i) for 0..size-1, so the map keys must be exactly those
        // indexes, as createTabItem puts them.
        for (int i = 0; i < buttons.size(); i++) {
            if (i == index) {
                buttons.get(i).setStatus(1);
                // Only the selected tab sets orderBy; the direction is left as TabOnClickListener
                // or the default set it.
                orderBy = orders.get(i);
            } else {
                buttons.get(i).setStatus(0);
            }
        }
        currentIndex = index;
        reqData();
    }

    public void initViews() {
        adapter = getAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        container = (TableRow) findViewById(R.id.tab_container);
        table = (TableLayout) findViewById(R.id.tab_table);
    }

    /**
     * 列表点击
     *
     * @param adapterView
     * @param view
     * @param i
     * @param l
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    /**
     * 下拉刷新最新数据
     */
    private void reqData() {
        // Every sort, mode or refresh reload restarts at page 1, and the page-1 response clears
        // datas.
        currentPage = 1;
        reqData(currentPage);

    }

    /**
     * 载入数据
     */
    protected void reqData(int page) {
        // A GET to plist with category, sort field, direction and page; the handler, not the
        // caller, decides whether the rows replace or extend the list.
        ApiRequest.Builder<PagerResp<Product>> builder = new ApiRequest.Builder<PagerResp<Product>>() {
        }.get()
                .url("http://www.mall.example/Mallapi/plist")
                .addParam("cid", "0".equals(cid) ? "" : "" + cid)
                .addParam("order", orderBy)
                .addParam("by", direct)
                .addParam("page", "" + page)
                .handler(new ApiHandler<PagerResp<Product>>() {
                    @Override
                    protected void onError(int code, String error) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        ToastUtils.showShort(app, error);
                    }

                    @Override
                    protected void onSuccess(PagerResp<Product> resp) {
                        // The server's page and total set the state. The page is clamped to the
                        // total: with totlepage 3 and page 4, currentPage becomes 3, so the next
                        // loadMore asks for 4 again. A page of 1 or less, which includes every
                        // page when the total is 0, replaces the list; any later page appends.
                        totalPage = resp.totlepage;
                        currentPage = resp.page;
                        if (currentPage > totalPage) {
                            currentPage = totalPage;
                        }
                        if (currentPage <= 1) {
                            datas.clear();
                        }
                        // A null or empty page adds nothing but still notifies, so an empty page-1
                        // result leaves the list empty.
                        if (resp.data != null && !resp.data.isEmpty()) {
                            datas.addAll(resp.data);
                        }
                        adapter.notifyDataSetChanged();

                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
        app.addRequest(builder);
    }

    @Override
    public void onRefresh() {
        // Reloads page 1 with the current sort and also updates the cart badge.
        reqData();
        reqCartNum();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart count is requested again each time this screen comes back, for example after
        // CartActivity.
        reqCartNum();
    }

    @Override
    public void loadMore() {
        // The next page is asked for. currentPage moves only when onSuccess takes the server's
        // page, so after a failed request the next loadMore asks for that page again.
        reqData(currentPage + 1);
    }

    @Override
    public void onClickBuyNow() {
        // Buy-now needs both a member and a non-empty token; otherwise the user goes to login.
        if (app.member != null && !TextUtils.isEmpty(app.token)) {
            Product product = popWindow.getProduct();
            int num = popWindow.getNum();
            String s1 = popWindow.getV1();
            String s2 = popWindow.getV2();
            String s3 = popWindow.getV3();

            CartItem item = new CartItem();
            item.setGid(popWindow.getProduct().getId());
            item.setTitle(product.getTitle());
            // Builds a spec label from each chosen value, prefixed by its spec name, with no
            // separator between parts: names "颜色" and "尺码" with values "红" and "L" give
            // "颜色:红尺码:L". A missing name leaves only ":" before the value, and an empty value
            // drops that part.
            StringBuffer sb = new StringBuffer();
            if (!TextUtils.isEmpty(s1)) {
                sb.append(TextUtils.isEmpty(product.getN1()) ? ":" : product.getN1() + ":");
                sb.append(s1);
            }
            if (!TextUtils.isEmpty(s2)) {
                sb.append(TextUtils.isEmpty(product.getN2()) ? ":" : product.getN2() + ":");
                sb.append(s2);
            }
            if (!TextUtils.isEmpty(s3)) {
                sb.append(TextUtils.isEmpty(product.getN3()) ? ":" : product.getN3() + ":");
                sb.append(s3);
            }
            item.setSpec(sb.toString());
            item.setThumb(product.getThumb());
            item.setNum(num);
            item.setS1(s1);
            item.setS2(s2);
            item.setS3(s3);
            item.setPrice(product.getPrice());

            // BuynowActivity takes the checkout data ("data") that buy1 answers for this item.
            ApiRequest.Builder<Cart1Resp> builder = new ApiRequest.Builder<Cart1Resp>() {
            }.get()
                    .url("http://www.mall.example/Orderapi/buy1")
                    .addParam("id", "" + item.getGid())
                    .addParam("number", "" + item.getNum())
                    .addParam("s1", item.getS1())
                    .addParam("s2", item.getS2())
                    .addParam("s3", item.getS3())
                    .addParam("s0", popWindow.getV0())
                    .handler(new ApiHandler<Cart1Resp>() {
                        @Override
                        protected void onError(int code, String error) {
                            ToastUtils.showShort(app, error);
                        }

                        @Override
                        protected void onSuccess(Cart1Resp resp) {
                            Intent intent = new Intent(ShopListActivity.this, BuynowActivity.class);
                            intent.putExtra("data", resp);
                            startActivity(intent);
                        }
                    });
            // The popup is closed before the request is queued; its values were already read into
            // the builder.
            popWindow.dissmiss();
            app.addRequest(builder);
        } else {
            go(LoginActivity.class);
        }
    }

    @Override
    public void onClickAddToCart() {
        // Only shows a confirmation and refreshes the badge; no request for the item itself is
        // made here.
        showToast("成功加入购物车");
        reqCartNum();
    }

    public void reqCartNum() {
        // Sends the popup's current product, quantity and spec values with the count request;
        // errors are ignored, so the badge keeps its old state.
        final Product product = popWindow.getProduct();
        ApiRequest.Builder<CartNumResp> builder = new ApiRequest.Builder<CartNumResp>() {
        }.post()
                .url("http://www.mall.example/Mallapi/cartnum")
                .addParam("id", "" + product.getId())
                .addParam("number", "" + popWindow.getNum())
                .addParam("s1", popWindow.getV1())
                .addParam("s2", popWindow.getV2())
                .addParam("s3", popWindow.getV3())
                .handler(new ApiHandler<CartNumResp>() {
                    @Override
                    protected void onError(int code, String error) {
                    }

                    @Override
                    protected void onSuccess(CartNumResp resp) {
                        // The badge text is set for any non-empty count, but the badge is made
                        // visible only when the count parses to more than 0. This method never
                        // hides it, so "0" or a non-number leaves its visibility unchanged.
                        if (resp != null && !TextUtils.isEmpty(resp.cartnum)) {
                            ((TextView) $(R.id.tip_cart)).setText(resp.cartnum);
                            try {
                                int c = Integer.parseInt(resp.cartnum);
                                if (c > 0) {
                                    $(R.id.tip_cart).setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                });
        app.addRequest(builder);
    }

    /**
     * 标签按钮的监听类
     */
    public class TabOnClickListener implements View.OnClickListener {
        /**
         * Tab position this listener selects; it is fixed when the listener is built.
         */
        private int index = 0;

        public TabOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Checked before activeTab overwrites currentIndex: tapping the selected tab flips
            // desc to asc and back, and tapping another tab starts it at desc.
            if (currentIndex == index) {
                direct = direct == ORDER_DESC ? ORDER_ASC : ORDER_DESC;
            } else {
                direct = ORDER_DESC;
            }
            // activeTab sets the sort field and already sends a page-1 request, and the reqData
            // call below sends another one for the same page.
            activeTab(index);
            reqData();
        }
    }

    TableLayout table;
}
