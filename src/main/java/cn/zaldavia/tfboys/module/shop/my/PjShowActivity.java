/*
 * Collects and submits a refund or return request for one item of an order. The order, item and
 * action come in as intent extras, and reqOrder then refreshes the order header and narrows the
 * list to that single item. The user picks a request type and a reason from selectors, types a
 * description and uploads a proof photo; the uploaded path is kept in pic. checkdata validates
 * every field before doSave posts the request. curItem, curType and pic are the shared state that
 * these steps read and write.
 */
package cn.zaldavia.tfboys.module.shop.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldavia.tfboys.Constant;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BaseActivity;
import cn.zaldavia.tfboys.activity.PickPhoto;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiMultipartRequest;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.OrderPhoneResp;
import cn.zaldavia.tfboys.api.resp.OrderShowResp;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.api.resp.RespUpload;
import cn.zaldavia.tfboys.entity.Address;
import cn.zaldavia.tfboys.entity.shop.Action;
import cn.zaldavia.tfboys.entity.shop.CartItem;
import cn.zaldavia.tfboys.entity.shop.Order;
import cn.zaldavia.tfboys.entity.shop.OrderShow;
import cn.zaldavia.tfboys.log.Logger;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.ItemButton;
import cn.zaldavia.tfboys.widget.LoadingDialog;
import cn.zaldavia.tfboys.widget.NoScrollListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PjShowActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Backing list of the adapter, mutated in place by reqOrder so the same list instance stays
     * bound to the list view.
     */
    private List<CartItem> items = new ArrayList<>();
    private CommonAdapter<CartItem> adapter;
    private NoScrollListView listView;
    private LoadingDialog dialog;

    private Order curOrder;
    private CartItem curItem;
    private Action curAct;
    private Address myaddress;
    private ImageView curImage;


    /**
     * Selector labels; the index chosen in callBackType is turned into curType as index + 1.
     */
    private String[] types = {"我要退款(无需退货)", "我要退货"};
    private String[] yuanyins = {"不想买了", "商品质量问题", "发错商品", "少件/漏发"};
    /**
     * Request type sent as "type"; callBackType only ever sets 1 or 2, so 3 is the value posted if
     * the user never picks a type.
     */
    private int curType = 3;
    /**
     * Server path of the uploaded proof image; stays empty until an upload succeeds, and checkdata
     * refuses to submit while it is empty.
     */
    private String pic = "";

    /**
     * Writes the chosen reason text into et_name, which checkdata requires to be non-empty and
     * doSave sends as "tkreason".
     */
    private OnSelectedCallBack callBackYuanyin = new OnSelectedCallBack() {
        @Override
        public void onSelected(int index) {
            String reason = yuanyins[index];
            ((TextView) $(R.id.et_name)).setText(reason);
        }
    };

    /**
     * For example, picking index 0 gives curType 1, which changeType turns into an editable money
     * field; index 1 gives curType 2, which shows the price read-only.
     */
    private OnSelectedCallBack callBackType = new OnSelectedCallBack() {
        @Override
        public void onSelected(int index) {
            String type = types[index];
            ((ItemButton) $(R.id.tab_type)).setText(type);
            curType = index + 1;
            changeType();
        }
    };

    /**
     * Creates the adapter once and reuses it, so onCreate and initView bind the same instance over
     * items.
     */
    protected CommonAdapter<CartItem> getAdapter() {
        if (null == adapter) {
            adapter = new CommonAdapter<CartItem>(this, R.layout.simple_buy_item, items) {
                @Override
                protected void exchangeData(CommonViewHolder holder, CartItem cartItem) {
                    holder.setText(R.id.tv_content, cartItem.getTitle() + " " + cartItem.getSpec());
                    holder.setText(R.id.tv_price, "价格:" + cartItem.getPrice());
                    holder.setText(R.id.tv_num, "X" + cartItem.getNum());
                    holder.setImageUrl(R.id.iv_adapter_list_pic, cartItem.getThumb(), R.mipmap.default_image);
                    // The spec line is only written when the item has a non-empty spec value.
                    if (!TextUtils.isEmpty(cartItem.getGuige()))
                        holder.setText(R.id.tv_guige, "规格:" + cartItem.getGuige());
                }
            };
        }
        return adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_sh_view);
        adapter = getAdapter();
        initView();
        initData();
    }

    /**
     * Reads the three extras; only a present order triggers reqOrder, and curItem must be present
     * because changeType, checkdata, doSave and the reqOrder handler all dereference it.
     */
    protected void initData() {
        Order order = (Order) getIntent().getSerializableExtra("order");
        CartItem item = (CartItem) getIntent().getSerializableExtra("item");
        Action act = (Action) getIntent().getSerializableExtra("act");

        if (order != null) {
            curOrder = order;
            reqOrder(order.getId());
        }
        if (item != null) {
            curItem = item;
        }
        if (act != null) {
            curAct = act;
        }
        // Shows whatever order was passed in; showOrder runs again once reqOrder returns fresher
        // data.
        showOrder();
    }

    private void initView() {
        listView = $(R.id.listview);
        listView.setAdapter(getAdapter());

        $(R.id.tab_type).setOnClickListener(this);
        $(R.id.et_name).setOnClickListener(this);
        $(R.id.iv_qspic).setOnClickListener(this);
        $(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled pickers and results without data.
        if (resultCode == RESULT_OK && null != data) {
            switch (requestCode) {
                // result of the photo picker started from onClick
                case Constant.REQUESTCODE_PICKPHOTO:
                    String path;
                    if (resultCode == RESULT_OK && data != null) {
                        path = data.getStringExtra("big");
                        showToast(path);
                        // curImage was set in onClick, so the upload result is drawn into the view
                        // the user tapped.
                        uploadPhoto(curImage, path);
                    }
                    break;
            }
        }
    }

    /**
     * Sends the picked file as the multipart field "file"; on success the returned remote path is
     * loaded into the given view with Glide.
     */
    private void uploadPhoto(final ImageView imageView, String path) {
        Logger.d(path);
        File file = new File(path);
        ApiMultipartRequest.Builder<RespUpload> builder = new ApiMultipartRequest.Builder<RespUpload>() {
        }.url("http://www.shop.example/Lapi/updatepic")
                .addFile("file", file)
                .handler(new ApiHandler<RespUpload>() {
                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.showShort(app, "error:" + error);
                    }

                    @Override
                    public void onSuccess(RespUpload resp) {
                        if (resp != null && !TextUtils.isEmpty(resp.path)) {
                            Glide.with(context)
                                    .load(resp.path).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .centerCrop()
                                    .crossFade()
                                    .into(imageView);

                            // Only the proof-image view feeds pic; any other view would be
                            // displayed but not stored.
                            switch (imageView.getId()) {
                                case R.id.iv_qspic:
                                    pic = resp.path;
                                    break;
                            }
                        }
                    }
                });

        app.addRequest(builder.build());
    }

    /**
     * Hides the amount row first, then shows it for any type other than 5, prefilled with the item
     * price.
     */
    private void changeType() {
        $(R.id.ly_money).setVisibility(View.GONE);
        if (curType != 5) {
            $(R.id.ly_money).setVisibility(View.VISIBLE);
            ((EditText) $(R.id.et_money)).setText("" + curItem.getPrice());
            // Only a refund without return (type 1) lets the user lower the amount; for type 2 the
            // full price is fixed.
            if (curType == 1) {
                $(R.id.et_money).setEnabled(true);
            } else {
                $(R.id.et_money).setEnabled(false);
            }
        }
    }

    private void showOrder() {
        if (curOrder != null) {
            ((TextView) $(R.id.tv_num)).setText(curOrder.getOrderid());
            ((TextView) $(R.id.tv_status)).setText(curOrder.getStatusName());
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_save:
                checkdata();
                break;
            case R.id.et_name:
                alertSelector("选择原因", yuanyins, callBackYuanyin);
                break;
            case R.id.tab_type:
                alertSelector("选择类型", types, callBackType);
                break;
            case R.id.iv_qspic:
                // Remembered so onActivityResult knows which image view to upload into.
                curImage = (ImageView) v;
                intent = new Intent(this, PickPhoto.class);
                // Asks the picker for a cropped 600 x 400 image.
                intent.putExtra("isCorp", true);
                intent.putExtra("width", 600);
                intent.putExtra("height", 400);
                startActivityForResult(intent, Constant.REQUESTCODE_PICKPHOTO);
                break;
        }
    }

    /**
     * Validates in order: reason, description, amount, proof image. It stops at the first failure
     * with a toast and leaves the save button enabled.
     */
    public void checkdata() {
        if (TextUtils.isEmpty(((EditText) $(R.id.et_name)).getText().toString())) {
            showToast("请选择理由");
            return;
        }
        if (TextUtils.isEmpty(((EditText) $(R.id.et_yuanyin)).getText())) {
            showToast("请输入详细描述");
            return;
        }
        if (curType != 5) {
            if (TextUtils.isEmpty(((EditText) $(R.id.et_money)).getText())) {
                showToast("请输入退款金额");
                return;
            }
            try {
                // For example, with a price of 99.0 an entry of "120" is rejected as too large,
                // "50" passes, and "abc" throws and is caught as an input error.
                double money = Double.parseDouble(((EditText) $(R.id.et_money)).getText().toString());
                if (money > curItem.getPrice()) {
                    showToast("退款金额不能大于商品金额");
                    return;
                }
            } catch (Exception e) {
                showToast("退款金额输入错误");
                return;
            }
        }

        if (TextUtils.isEmpty(pic)) {
            showToast("请上传凭证");
            return;
        }

        // Disabled here so a second tap cannot post twice; both doSave handlers enable it again.
        $(R.id.btn_save).setEnabled(false);
        doSave();
    }

    /**
     * Posts the request with the item id, order id, type, reason, description, raw amount text and
     * proof path. It shows a loading dialog until either handler dismisses it.
     */
    private void doSave() {
        dialog = new LoadingDialog(this, "提交信息...");
        dialog.show();
        ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>() {
        }.post()
                .addParam("gid", "" + curItem.getId())
                .addParam("oid", "" + curOrder.getId())
                .addParam("type", "" + curType)
                .addParam("tkreason", ((TextView) $(R.id.et_name)).getText().toString())
                .addParam("tkintro", ((EditText) $(R.id.et_yuanyin)).getText().toString())
                .addParam("price", ((EditText) $(R.id.et_money)).getText().toString())
                .addParam("pic", pic)
                .url("http://www.shop.example/Orderapi/doph")
                .handler(new ApiHandler<RespBase>() {
                    @Override
                    protected void onError(int code, String error) {
                        dialog.dismiss();
                        $(R.id.btn_save).setEnabled(true);
                        showToast(error);
                    }

                    @Override
                    protected void onSuccess(RespBase resp) {
                        dialog.dismiss();
                        $(R.id.btn_save).setEnabled(true);
                        if (resp == null) {
                            ToastUtils.showShort(app, "服务器数据错误");
                            return;
                        } else {
                            ToastUtils.showShort(app, "提交成功!");
                            // A non-null response counts as success and closes the screen.
                            finish();
                        }

                    }
                });
        app.addRequest(builder);
    }

    /**
     * Loads the full order; each part of the response is applied only when present.
     */
    public void reqOrder(long id) {
        ApiRequest.Builder<OrderShowResp> builder = new ApiRequest.Builder<OrderShowResp>() {
        }.get().url("http://www.shop.example/Orderapi/showorder").addParam("id", id + "")
                .handler(new ApiHandler<OrderShowResp>() {
                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.showShort(app, error);
                    }

                    @Override
                    public void onSuccess(OrderShowResp resp) {
                        if (resp != null
                                && resp.getData() != null) {
                            OrderShow show = resp.getData();
                            if (show.getInfo() != null) {
                                curOrder = show.getInfo();
                                showOrder();
                            }
                            if (show.getAddress() != null) {
                                myaddress = show.getAddress();
                            }
                            // Clears the list, then keeps only the entry whose id matches curItem
                            // and replaces curItem with that server copy. With no match the list
                            // stays empty; with duplicates the last match wins because each match
                            // clears again.
                            if (show.getGoodlist() != null) {
                                items.clear();
                                for (CartItem item : show.getGoodlist()) {
                                    if (item.getId() == curItem.getId()) {
                                        curItem = item;
                                        items.clear();
                                        items.add(item);
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

        app.addRequest(builder.build());
    }

    public void reqPhone(long id) {
        ApiRequest.Builder<OrderPhoneResp> builder = new ApiRequest.Builder<OrderPhoneResp>() {
        }.get().url("http://www.shop.example/Orderapi/phone").addParam("id", id + "")
                .handler(new ApiHandler<OrderPhoneResp>() {
                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.showShort(app, error);
                    }

                    @Override
                    public void onSuccess(OrderPhoneResp resp) {
                        if (resp != null
                                && resp.getGoodlist() == null) {

                        }
                    }
                });

        app.addRequest(builder.build());
    }

}
