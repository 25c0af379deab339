/*
 * Shows the goods and the shipment tracking entries of one order passed as the order intent extra.
 * initView must run first because it creates both adapters that initData and the reqWuliu handler
 * notify through their fields. The goods list is filled from the order at once, while tracking
 * entries arrive later from a GET request keyed by the order id.
 */
package cn.zaldavia.tfboys.module.shop.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BaseActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.RespWuliu;
import cn.zaldavia.tfboys.entity.WuliuDetail;
import cn.zaldavia.tfboys.entity.shop.CartItem;
import cn.zaldavia.tfboys.entity.shop.Order;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单物流视图
 */
public class WuliuViewActivity extends BaseActivity implements View.OnClickListener {
    private NoScrollListView listView;
    private NoScrollListView wuListView;
    private CommonAdapter<CartItem> adapter;
    private CommonAdapter<WuliuDetail> detailAdapter;
    private List<CartItem> items = new ArrayList<CartItem>();
    private List<WuliuDetail> details = new ArrayList<WuliuDetail>();
    private String[] payments = {"支付宝"};

    /**
     * Lazily creates one adapter over items; rows show title and spec, price, quantity and
     * thumbnail, and the spec label is written only when getGuige is non-empty.
     */
    protected CommonAdapter<CartItem> getAdapter() {
        if (adapter == null) {
            adapter = new CommonAdapter<CartItem>(this, R.layout.simple_buy_item,
                    items) {
                @Override
                protected void exchangeData(CommonViewHolder helper,
                                            final CartItem item) {
                    helper.setText(R.id.tv_content, item.getTitle() + " " + item.getSpec());
                    helper.setText(R.id.tv_price, "价格:" + item.getPrice()
                    );
                    helper.setText(R.id.tv_num, "X" + item.getNum());

                    helper.setImageUrl(R.id.iv_adapter_list_pic,
                            item.getThumb(), R.mipmap.default_image);
                    if (!TextUtils.isEmpty(item.getGuige())) {
                        helper.setText(R.id.tv_guige, "规格:" + item.getGuige());
                    }
                }
            };
        }
        return adapter;
    }
    /**
     * Lazily creates one adapter over details, each row binding a tracking entry's memo and time.
     */
    protected CommonAdapter<WuliuDetail> getDetailAdapter() {
        if (detailAdapter == null) {
            detailAdapter = new CommonAdapter<WuliuDetail>(this, R.layout.simple_wuliu_item,
                    details) {
                @Override
                protected void exchangeData(CommonViewHolder helper,
                                            final WuliuDetail item) {
                    helper.setText(R.id.text, item.getMemo() );
                    helper.setText(R.id.time, item.getTime());

                }
            };
        }
        return detailAdapter;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderwuliu_view);
        initView();
        initData();
    }

    /**
     * When an order is present its goods replace items and tracking is requested by its id;
     * showOrder then handles the null case itself.
     */
    protected void initData() {
        Order order = (Order) getIntent().getSerializableExtra("order");
        if (order != null) {
            items.clear();
            // Copies the order's goods at once so the list appears before any network result.
            items.addAll(order.getGoodlist());
            adapter.notifyDataSetChanged();
            reqWuliu(order.getId());
        }
        showOrder(order);
    }

    private void initView() {
        listView = $(R.id.listview);
        listView.setAdapter(getAdapter());
        wuListView = $(R.id.wllistview);
        wuListView.setAdapter(getDetailAdapter());
        showLeftBtn();
        setTitle("订单物流详情");

    }

    /**
     * Writes the order number and status into the header only when an order is given.
     */
    private void showOrder(Order curOrder) {
        if (curOrder != null) {
            ((TextView) $(R.id.tv_num)).setText(curOrder.getOrderid());
            ((TextView) $(R.id.tv_status)).setText(curOrder.getStatusName());
        }


    }

    @Override
    public void onClick(View v) {
        switch ((v.getId())) {
        }
    }

    /**
     * 获取订单物流信息
     *
     * @param id
     */
    public void reqWuliu(long id) {


        // Fetches tracking data for the order id; a response with no data or no detail list leaves
        // the shown entries untouched, and an error only shows a toast.
        ApiRequest.Builder<RespWuliu> builder = new ApiRequest.Builder<RespWuliu>() {
        }.get()
                .url("http://api.example/Orderapi/getkdinfo")
                .addParam("id", "" + id)
                .handler(new ApiHandler<RespWuliu>() {
                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.showShort(app, error);

                    }

                    @Override
                    public void onSuccess(RespWuliu resp) {

                        if (resp != null && resp.data!=null&&resp.data.getDetail() != null) {
                            // Replaces rather than appends, so a repeated request does not
                            // duplicate entries.
                            details.clear();
                            details.addAll(resp.data.getDetail());
                            detailAdapter.notifyDataSetChanged();
                        }
                    }
                });
        app.addRequest(builder.build());

    }




}
