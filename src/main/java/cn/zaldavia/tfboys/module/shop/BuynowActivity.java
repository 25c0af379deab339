/*
 * Runs a buy-now checkout screen. It reads a Cart1Resp from the launching intent and fills the
 * goods list, address and delivery option, then shows a running total. calPrice may fetch a
 * shipping price from the server before calTotal adds up goods and shipping. Confirming sends a
 * chain of GET requests (create order, check pay type, fetch Alipay parameters), each started from
 * the previous one's onSuccess. The Alipay call runs on a worker thread, and its result comes back
 * through the Handler set in onCreate, where handleMessage shows the outcome and closes the
 * screen.
 */
package cn.zaldavia.tfboys.module.shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BaseActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.Cart1Resp;
import cn.zaldavia.tfboys.api.resp.RespCheckPayType;
import cn.zaldavia.tfboys.api.resp.RespPayorder;
import cn.zaldavia.tfboys.api.resp.RespPrice;
import cn.zaldavia.tfboys.api.resp.SingleResp;
import cn.zaldavia.tfboys.entity.Address;
import cn.zaldavia.tfboys.entity.Kd;
import cn.zaldavia.tfboys.entity.shop.CartItem;
import cn.zaldavia.tfboys.entity.shop.Order;
import cn.zaldavia.tfboys.module.me.MyAddressEditActivity;
import cn.zaldavia.tfboys.module.pay.alipay.PayResult;
import cn.zaldavia.tfboys.module.shop.my.MyOrderActivity;
import cn.zaldavia.tfboys.module.shop.my.SelectAddressActivity;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.ItemButton;
import cn.zaldavia.tfboys.widget.NoScrollListView;

import com.alipay.sdk.app.PayTask;

import java.util.ArrayList;
import java.util.List;

public class BuynowActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

	/**
	 * Goods being bought. The adapter shares this list, so call notifyDataSetChanged after
	 * changing it.
	 */
	private List<CartItem> items = new ArrayList<>();

	private List<Address> addrs = new ArrayList<>();
	/**
	 * Delivery options from the intent data. The selector dialog lists them in this same order, so
	 * a dialog index is also a kds index.
	 */
	private List<Kd> kds = new ArrayList<>();

	private Address myaddress;

	/**
	 * Chosen delivery option. initData defaults it to the first entry of kds, and calTotal adds
	 * its price to the total.
	 */
	private Kd selectedKd;

	/**
	 * Payment code sent to the server. callBackPay sets it to the chosen index plus one, so with
	 * the single payments entry it stays 1.
	 */
	private int payType = 1;
	private Cart1Resp data;

	private CommonAdapter<CartItem> adapter;
	/**
	 * Builds the adapter on the first call and returns the same one afterwards, so onCreate and
	 * initView share one instance bound to items.
	 */
	protected CommonAdapter<CartItem> getAdapter() {
		if (adapter == null) {
			adapter = new CommonAdapter<CartItem>(this,
					R.layout.simple_buy_item, items) {
				@Override
				protected void exchangeData(CommonViewHolder holder, CartItem cartItem) {
					holder.setText(R.id.tv_content, cartItem.getTitle() + " " + cartItem.getSpec());
					holder.setText(R.id.tv_price, "价格:" + cartItem.getPrice());
					holder.setText(R.id.tv_num, "X" + cartItem.getNum());
					holder.setImageUrl(R.id.iv_adapter_list_pic, cartItem.getThumb(), R.mipmap.default_image);
					// The spec line is set only when the item has a non-empty guige.
					if(!TextUtils.isEmpty(cartItem.getGuige())) {
						holder.setText(R.id.tv_guige, "规格:" + cartItem.getGuige());
					}
				}
			};
		}
		return adapter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_now_a);
		adapter = getAdapter();
		handler = new Handler(this);
		initView();
		initData();
	}

	/**
	 * Does nothing unless data, an address and a delivery option are all present. When mbid is
	 * positive, it asks the server for the shipping price for that mbid and address id, writes
	 * that one price into every Kd, then redraws. Otherwise it only recomputes the total with the
	 * prices already in kds.
	 */
	private void calPrice() {
		if(data != null && myaddress != null && selectedKd != null) {
			if(data.getMbid() > 0) {
				ApiRequest.Builder<RespPrice> builder = new ApiRequest.Builder<RespPrice>(){}.get()
						.url("http://www.shop.example/Orderapi/getyfprice")
						.addParam("mbid", "" + data.getMbid())
						.addParam("aid", "" + myaddress.getId())
						.handler(new ApiHandler<RespPrice>(){
							@Override
							protected void onError(int code, String error) {
								ToastUtils.showShort(app, error);
							}
							@Override
							public void onSuccess(RespPrice resp) {
								if(resp != null) {
									for(Kd k : kds) {
										k.setPrice(Double.parseDouble(resp.price));
									}
									showKd();
									calTotal();
								}
							}
						});
				app.addRequest(builder.build());
			} else {
				calTotal();
			}
		}
	}

	/**
	 * Sums price times quantity over the goods, e.g. 12.5 × 2 + 30 × 1 = 55, and shows that as the
	 * goods price. It then adds the selected option's price when positive, e.g. 55 + 8 = 63, and
	 * shows that as the grand total.
	 */
	private void calTotal() {
		double p = 0.0;
		for(CartItem item : items) {
			p += item.getPrice() * item.getNum();
		}
        ((ItemButton)$(R.id.tab_price)).setText("" + p);
		if(selectedKd != null && selectedKd.getPrice() > 0) {
			p += selectedKd.getPrice();
		}
		((TextView)$(R.id.tv_totalprice2)).setText("合计:" + p);
	}

	/**
	 * Clears the three lists and reloads them from the intent extra "data". With no extra, the
	 * lists stay empty and nothing is selected.
	 */
	protected void initData() {
		data = (Cart1Resp) getIntent().getSerializableExtra("data");
		items.clear();
		kds.clear();
		addrs.clear();

		if(data != null) {

			// When goaddress is 1, the address edit screen opens at once, and its reply arrives in
			// onActivityResult under 8001.
			if(data.getGoaddress() == 1) {
				goForResult(MyAddressEditActivity.class, 8001);
			}

			items.addAll(data.getGoodlist());
			kds.addAll(data.getKd());
			if(data.getAddresslist() != null) {
				addrs.addAll(data.getAddresslist());
			}
			// The loop does not stop at a match, so if several addresses have ischeck "1" the last
			// one wins. With none, the first address is used.
			for(Address a : addrs) {
				if("1".equalsIgnoreCase(a.getIscheck())) {
					myaddress = a;
				}
			}

			if(myaddress == null && addrs != null && addrs.size() > 0) {
				myaddress = addrs.get(0);
			}

			if(selectedKd == null && kds != null && kds.size() > 0) {
				selectedKd = kds.get(0);
			}

		}

		adapter.notifyDataSetChanged();

		showKd();
		showAddress();
		calPrice();
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Address a;
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 8001:
				a = (Address) data.getSerializableExtra("key_address_address");
				if(a == null) {
					finish();
				} else {
					myaddress = a;
					if(addrs == null) {
						addrs = new ArrayList<>();
					}
					addrs.add(a);
					showAddress();
					calPrice();
				}
				break;
			}
		}
	}

	private NoScrollListView listView;

	private void initView() {

		listView = $(R.id.listview);
		listView.setAdapter(getAdapter());

		ItemButton tab_paytype = $(R.id.tab_paytype);
		tab_paytype.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertSelector("请选择支付方式", payments, callBackPay);
			}});

		LinearLayout ly_address = $(R.id.ly_address);
		ly_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goForResult(SelectAddressActivity.class, 8001);
			}});

		ItemButton tab_psfs = $(R.id.tab_kd);
		tab_psfs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(kds != null) {
					// Names are built in kds order, so the index callBackKd receives maps straight
					// back to the same Kd.
					String[] names = new String[kds.size()];
					for(int i = 0; i < kds.size(); i++) {
						Kd kd = kds.get(i);
						names[i] = kd.getName();
					}
					alertSelector("请选择", names, callBackKd);
				}
			}});

		TextView tv_buy_ok = $(R.id.tv_buy_ok);
		tv_buy_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Checks run in this order and stop at the first failure, so the user sees one
				// message at a time.
				if(items == null || items.size() == 0) {
					showTips(R.drawable.tips_error, "请选择购买的商品!");
					return;
				}
				if(selectedKd == null) {
					showTips(R.drawable.tips_error, "请选择配送方式!");
					return;
				}
				if(myaddress == null) {
					showTips(R.drawable.tips_error, "请选择送货地址!");
					return;
				}
				ApiRequest.Builder<SingleResp<Order>> builder = new ApiRequest.Builder<SingleResp<Order>>(){}.get();
				if(items.get(0).getId() > 0) {
					// items from the cart: order by cart item ids
					List<String> ids = new ArrayList<>();
					for(CartItem c : items) {
						ids.add("" + c.getId());
					}
					builder.url("https://www.shop.example/Orderapi/docartorder")
					.addParam("addressid", "" + myaddress.getId())
					.addParam("kdid", "" + selectedKd.getId())
					.addParam("payment", "" + payType)
					.addParam("ids", TextUtils.join(",", ids))
					;
				} else {
					// Direct purchase: only the first item's quantity is sent, along with the
					// product id and the spec fields s0 to s3 taken from data.
					CartItem item = items.get(0);
					builder.url("https://www.shop.example/Orderapi/dobuyorder")
					.addParam("addressid", "" + myaddress.getId())
					.addParam("kdid", "" + selectedKd.getId())
					.addParam("payment", "" + payType)
					.addParam("id", "" + data.getId())
					.addParam("number", "" + item.getNum())
					.addParam("s0", "" + data.getS0())
					.addParam("s1", "" + data.getS1())
					.addParam("s2", "" + data.getS2())
					.addParam("s3", "" + data.getS3())
					;
				}

				// Runs only after the order request succeeds. It then posts checkpaytype with the
				// new order id, and a positive rechargeid from that reply is passed to pay. A null
				// response or null order data does nothing.
				builder.handler(new ApiHandler<SingleResp<Order>>(){
					@Override
					protected void onError(int code, String error) {
						ToastUtils.showShort(app, error);
					}

					@Override
					public void onSuccess(SingleResp<Order> resp) {
						// order created, check the pay type to get the recharge id
						if(resp != null && resp.data != null) {
							if(resp.data != null) {
								String orderId = "" + resp.data.getId();
								ApiRequest.Builder<RespCheckPayType> builder = new ApiRequest.Builder<RespCheckPayType>(){}.get()
										.url("https://www.shop.example/Orderapi/checkpaytype")
										.addParam("orderid", "" + orderId)
										.addParam("payment", "" + payType)
										.handler(new ApiHandler<RespCheckPayType>(){
											@Override
											protected void onError(int code, String error) {
												ToastUtils.showShort(app, error);
											}

											@Override
											public void onSuccess(RespCheckPayType resp) {
												if(resp != null && resp.getRechargeid() > 0) {
													String payId = "" + resp.getRechargeid();
													pay(payId);
												} else {
													showToast("出现错误!");
												}
											}
										});
								app.addRequest(builder.build());
							}
						}
					}
				});
				app.addRequest(builder.build());
			}});
	}
	/**
	 * Asks the server for Alipay parameters for the recharge id. A non-empty paramurl starts
	 * AlipayThread, and an empty one does nothing.
	 */
	public void pay(String payId) {
		ApiRequest.Builder<RespPayorder> builder2 = new ApiRequest.Builder<RespPayorder>(){}.get()
				.url("https://www.shop.example/Orderapi/action_payorder")
				.addParam("id", payId)
				.handler(new ApiHandler<RespPayorder>(){
					@Override
					protected void onError(int code, String error) {
						ToastUtils.showShort(app, error);
					}

					@Override
					public void onSuccess(RespPayorder resp1) {
						if(resp1 != null && !TextUtils.isEmpty(resp1.paramurl)) {
							new AlipayThread(resp1.paramurl).start();
						}
					}
				});
		app.addRequest(builder2.build());
	}

	/**
	 * The what value that AlipayThread posts and handleMessage matches.
	 */
	public static final int PAY_ALIPAY_FLAG = 1;
	private Handler handler;

	// 支付宝支付异步
	class AlipayThread extends Thread{
		private String paramUrl;
		public AlipayThread(String paramUrl) {
			this.paramUrl = paramUrl;
		}
		/**
		 * PayTask.pay blocks until the Alipay flow ends, so it runs here off the main thread. The
		 * raw result string goes back through handler, which onCreate binds to this activity's
		 * callback.
		 */
		@Override
		public void run() {
			PayTask alipay = new PayTask(BuynowActivity.this);
			String result = alipay.pay(paramUrl, true);
			handler.obtainMessage(PAY_ALIPAY_FLAG, result).sendToTarget();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean b = false;
		switch (msg.what) {
		case PAY_ALIPAY_FLAG: {
			PayResult payResult = new PayResult((String) msg.obj);
			String resultStatus = payResult.getResultStatus();
			// 判断resultStatus 为9000则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				showToast("支付成功", Toast.LENGTH_SHORT);
				finish();
			} else {
				// "8000"代表支付结果确认中
				if (TextUtils.equals(resultStatus, "8000")) {
					showToast("支付结果确认中", Toast.LENGTH_SHORT);
				} else {
					// 其他值判断为支付失败
					showToast("支付失败", Toast.LENGTH_SHORT);
				}
				Intent intent = new Intent(this, MyOrderActivity.class);
				startActivity(intent);
				finish();
			}
			b = true;
		}
		break;
		default:
			break;
		}
		return b;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent for later getIntent calls. The screen is not reloaded here, since
		// initData runs only from onCreate.
		setIntent(intent);
	}

	/**
	 * Redraws only when an option is selected, and shows the price with a leading plus sign.
	 */
	private void showKd() {
		if(selectedKd != null) {
			((ItemButton)$(R.id.tab_kd)).setText(selectedKd.getName());
			((ItemButton)$(R.id.tab_kd_price)).setText("+" + selectedKd.getPrice());
		}
	}

	private void showAddress() {
		if(myaddress != null) {
			((TextView)$(R.id.tv_name)).setText(myaddress.getName());
			((TextView)$(R.id.tv_phone)).setText(myaddress.getPhone());
			((TextView)$(R.id.tv_address)).setText(myaddress.getFullAddress());
		}
	}

	private String[] payments = {"支付宝"};

	private OnSelectedCallBack callBackPay = new OnSelectedCallBack(){
		@Override
		public void onSelected(int index) {
			String p = payments[index];
			payType = index + 1;
			ItemButton tab_paytype = $(R.id.tab_paytype);
			tab_paytype.setText(p);

		}
	};

	private OnSelectedCallBack callBackKd = new OnSelectedCallBack(){
		@Override
		public void onSelected(int index) {
			// Picking a delivery option only recomputes the total locally and sends no new price
			// request.
			Kd kd = kds.get(index);
			if(kd != null) {
				selectedKd = kd;
			}
			showKd();
			calTotal();
		}
	};

	interface OnSelectedCallBack {
		void onSelected(int index);
	}

	/**
	 * Shows a list dialog of types and passes the tapped position to caller, so the array must be
	 * in the same order as the data the callback indexes.
	 */
	private void alertSelector(String title, final String[] types, final OnSelectedCallBack caller) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setTitle(title);
		builder.setItems(types, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				caller.onSelected(which);
			}
		});
		builder.show();
	}

	@Override
	public void onClick(View v) {
	}

}
