/*
 * Shows one after-sale request for an order item and lets the user act on it. onCreate builds the
 * list adapter, wires three buttons in initView, then initData reads the "order", "item" and "act"
 * intent extras and, when an action is present, calls reqPhdata to fetch the request details by
 * the action's id. That response fills status and type and shows or hides the cancel,
 * return-shipping and confirm-receipt sections from server flags. It also stores curData, whose id
 * is the only identifier the three action requests send. Each action shows the shared loading
 * dialog, and a non-null reply closes the screen shortly after.
 */
package cn.zaldavia.tfboys.module.shop.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BaseActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.api.resp.RespPhShow;
import cn.zaldavia.tfboys.entity.shop.Action;
import cn.zaldavia.tfboys.entity.shop.CartItem;
import cn.zaldavia.tfboys.entity.shop.Order;
import cn.zaldavia.tfboys.entity.shop.ShData;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.ItemButton;
import cn.zaldavia.tfboys.widget.LoadingDialog;
import cn.zaldavia.tfboys.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class PhShowActivity extends BaseActivity implements View.OnClickListener {
    private Order curOrder;
    private CartItem curItem;
    private Action curAct;
    private ShData curData;
    private ImageView curImage;
    private NoScrollListView listView;
    private CommonAdapter<CartItem> adapter;
    /**
     * Backs the list adapter and holds at most one entry, the item passed in the intent.
     */
    private List<CartItem> items = new ArrayList<>();
    private String types[] = {"我要退款(无需退货)", "我要退货"};
    private String yuanyins[] = {"不想买了", "商品质量问题", "发错商品", "少件/漏发"};
    private int curType = 3;
    /**
     * One loading dialog field is shared by all three submit requests; each request replaces it,
     * and its handlers dismiss whichever dialog is current.
     */
    private LoadingDialog dialog;
    private String pic = "";

    /**
     * Created once and cached in the field, so onCreate, initView and initData all work on the
     * same adapter over items.
     */
    protected CommonAdapter<CartItem> getAdapter() {
        if (adapter == null) {
            adapter = new CommonAdapter<CartItem>(this, R.layout.simple_buy_item, items) {
                @Override
                protected void exchangeData(CommonViewHolder holder, CartItem bean) {
                    holder.setText(R.id.tv_content, bean.getTitle() + " " + bean.getSpec());
                    holder.setText(R.id.tv_price, "价格:" + bean.getPrice());
                    // The spec line is written only when the item has one; otherwise tv_guige is
                    // left as it is.
                    if (!TextUtils.isEmpty(bean.getGuige())) {
                        holder.setText(R.id.tv_guige, "规格:" + bean.getGuige());
                    }
                    holder.setText(R.id.tv_num, "X" + bean.getNum());
                    holder.setImageUrl(R.id.iv_adapter_list_pic, bean.getThumb(), R.mipmap.default_image);
                }
            };
        }
        return adapter;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_order_shshow_view);
        // The adapter must exist before initView attaches it and before initData calls
        // notifyDataSetChanged on it.
        adapter = getAdapter();
        initView();
        initData();
    }

    protected void initData() {
        // Each extra is read as a Serializable; a missing one comes back null and its block below
        // is skipped.
        Order order = (Order) getIntent().getSerializableExtra("order");
        CartItem item = (CartItem) getIntent().getSerializableExtra("item");
        Action act = (Action) getIntent().getSerializableExtra("act");
        curOrder = order;
        if (item != null) {
            curItem = item;
            items.clear();
            items.add(item);
            adapter.notifyDataSetChanged();
        }
        if (act != null) {
            curAct = act;
            setTitle(act.getTitle());
            // Until this request succeeds, curData stays null, and the three button actions read
            // their id from it.
            reqPhdata(act.getId());
        }
        // Fills the order number and status from the intent's order, and does nothing when no
        // order was passed.
        showOrder();
    }

    private void initView() {
        listView = $(R.id.listview);
        listView.setAdapter(getAdapter());
        showLeftBtn();
        // onCreate calls initView before initData sets curAct, so the title starts as the fallback
        // and initData replaces it when an action is passed.
        if (curAct != null) {
            setTitle(curAct.getTitle());
        } else {
            setTitle("详情");
        }
        $(R.id.btn_reset).setOnClickListener(this);
        $(R.id.btn_wuliu).setOnClickListener(this);
        $(R.id.btn_confirm).setOnClickListener(this);
    }

    private void showOrder() {
        if (curOrder != null) {
            ((TextView) $(R.id.tv_num)).setText(curOrder.getOrderid());
            ((TextView) $(R.id.tv_status)).setText(curOrder.getStatusName());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel and confirm buttons ask for confirmation first; the shipping button
        // instead checks its two inputs before sending.
        switch (v.getId()) {
            case R.id.btn_wuliu:
                reqThkd();
                break;
            case R.id.btn_reset:
                deleteData();
                break;
            case R.id.btn_confirm:
                confirmData();
                break;
        }
    }

    private void deleteData() {
        // The positive button sends the cancel request; the neutral button only closes the dialog.
        new AlertDialog.Builder(context).setTitle("温馨提示").setMessage("确认要取消申请?").setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        reqDelete();
                    }
                }).setNeutralButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    private void confirmData() {
        new AlertDialog.Builder(context).setTitle("温馨提示").setMessage("您确认已经收到换货了??").setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        reqConfirm();
                    }
                }).setNeutralButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    private void reqDelete() {
        dialog = new LoadingDialog(this, "正在撤销...");
        dialog.show();
        ApiRequest.Builder<RespBase> requestBuilder = new ApiRequest.Builder<RespBase>() {
        }.get().addParam("id", "" + curData.getId()).url("http://www.shop.example/Orderapi/recall").handler(new ApiHandler<RespBase>() {
            @Override
            protected void onError(int statusCode, String errorMessage) {
                dialog.dismiss();
                showToast(errorMessage);
            }

            @Override
            protected void onSuccess(RespBase response) {
                dialog.dismiss();
                // A null reply counts as a server error; any non-null reply is treated as success,
                // with no further status check here.
                if (response == null) {
                    ToastUtils.showShort(app, "服务器数据错误");
                } else {
                    ToastUtils.showShort(app, "提交成功!");
                    // finish runs 100 ms later through a Handler on the current thread rather than
                    // at once.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            finish();
                        }
                    }, 100);
                }
            }
        });
        app.addRequest(requestBuilder);
    }

    private void reqConfirm() {
        dialog = new LoadingDialog(this, "正在提交...");
        dialog.show();
        ApiRequest.Builder<RespBase> requestBuilder = new ApiRequest.Builder<RespBase>() {
        }.get().addParam("id", "" + curData.getId()).url("http://www.shop.example/Orderapi/dohh").handler(new ApiHandler<RespBase>() {
            @Override
            protected void onError(int statusCode, String errorMessage) {
                dialog.dismiss();
                showToast(errorMessage);
            }

            @Override
            protected void onSuccess(RespBase response) {
                dialog.dismiss();
                if (response == null) {
                    ToastUtils.showShort(app, "服务器数据错误");
                } else {
                    ToastUtils.showShort(app, "确认成功!");
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            finish();
                        }
                    }, 100);
                }
            }
        });
        app.addRequest(requestBuilder);
    }

    private void reqThkd() {
        // The courier name is checked before the tracking number; the first empty field shows its
        // toast and no request is sent.
        if (TextUtils.isEmpty(((EditText) $(R.id.et_kd)).getText().toString())) {
            showToast("请输入快递类型");
        } else if (TextUtils.isEmpty(((EditText) $(R.id.et_dh)).getText())) {
            showToast("请输入快递单号");
        } else {
            dialog = new LoadingDialog(this, "正在提交...");
            dialog.show();
            // POST with the request id, the courier name as tkmjkd and the tracking number as
            // tkmjdh, read again from the fields at build time.
            ApiRequest.Builder<RespBase> requestBuilder = new ApiRequest.Builder<RespBase>() {
            }.post().addParam("id", "" + curData.getId()).addParam("tkmjkd", ((EditText) $(R.id.et_kd)).getText
                    ().toString()).addParam("tkmjdh", ((EditText) $(R.id.et_dh)).getText().toString()).url(
                    "http://www.shop.example/Orderapi/dothkd").handler(new ApiHandler<RespBase>() {
                @Override
                protected void onError(int statusCode, String errorMessage) {
                    dialog.dismiss();
                    showToast(errorMessage);
                }

                @Override
                protected void onSuccess(RespBase response) {
                    dialog.dismiss();
                    if (response == null) {
                        ToastUtils.showShort(app, "服务器数据错误");
                    } else {
                        ToastUtils.showShort(app, "提交成功!");
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                finish();
                            }
                        }, 100);
                    }
                }
            });
            app.addRequest(requestBuilder);
        }
    }

    /**
     * Loads the after-sale details for the given action id and drives which action sections are
     * visible.
     */
    public void reqPhdata(String id) {
        ApiRequest.Builder<RespPhShow> requestBuilder = new ApiRequest.Builder<RespPhShow>() {
        }.get().url("http://www.shop.example/Orderapi/phshow").addParam("id", id + "").handler(new ApiHandler<RespPhShow>() {
            @Override
            protected void onError(int statusCode, String errorMessage) {
                ToastUtils.showShort(app, errorMessage);
            }

            @Override
            public void onSuccess(RespPhShow resp) {
                // A reply counts as valid only when its goodlist is non-null, although the values
                // shown are taken from getData.
                if (resp != null && resp.getGoodlist() != null) {
                    ShData data = resp.getData();
                    // This stored value supplies the id for the cancel, confirm and shipping
                    // requests.
                    curData = data;
                    ((ItemButton) $(R.id.tab_status)).setText(data.getStatusname());
                    ((ItemButton) $(R.id.tab_type)).setText(data.getTypename());
                    // The server flags ("1") decide which action sections are shown
                    $(R.id.ly_reset).setVisibility("1".equalsIgnoreCase(data
                            .getCanreset()) ? View.VISIBLE : View.GONE);
                    // The flags compare case-insensitively against "1", and any other value or
                    // null hides the section; for example, canreset "1", needwuliu "0" and
                    // canconfirm "0" leave only the cancel section visible.
                    $(R.id.ly_wuliu).setVisibility("1".equalsIgnoreCase(data
                            .getNeedwuliu()) ? View.VISIBLE : View.GONE);
                    $(R.id.ly_confirm).setVisibility("1".equalsIgnoreCase(data
                            .getCanconfirm()) ? View.VISIBLE : View.GONE);
                } else {
                    showToast("获取数据错误!");
                    // When the details can't be loaded, the screen closes 10 ms after the toast.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            finish();
                        }
                    }, 10);
                }
            }
        });
        app.addRequest(requestBuilder.build());
    }
}
