/*
 * Shows a checkout screen for the cart items passed in the intent, lets the user pick a payment
 * method and a delivery option from dialogs, loads the user's saved addresses, and submits an
 * order. onCreate builds the adapter, wires the click handlers, starts the address request and
 * then fills the items and totals. The dialog callbacks write payType and selectedKd, and the
 * address response writes myaddress. The submit handler reads all three and refuses to send an
 * order until the items, a delivery option and an address are all present. A successful response
 * that carries data closes the screen.
 */
package cn.zaldavia.tfboys.module.shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BaseActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.ListResp;
import cn.zaldavia.tfboys.api.resp.SingleResp;
import cn.zaldavia.tfboys.entity.Address;
import cn.zaldavia.tfboys.entity.Kd;
import cn.zaldavia.tfboys.entity.shop.CartItem;
import cn.zaldavia.tfboys.entity.shop.Order;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.ItemButton;
import cn.zaldavia.tfboys.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class BuynowBakActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Built lazily by getAdapter over the items list, so changing items and then calling
	 * notifyDataSetChanged redraws the rows.
	 */
	private CommonAdapter<CartItem> adapter;

	/**
	 * Builds the adapter only on the first call and returns that same instance afterwards, so
	 * onCreate and initView share one adapter.
	 */
	protected CommonAdapter<CartItem> getAdapter() {
		if (adapter == null)
			adapter = new CommonAdapter<CartItem>(this, R.layout.simple_buy_item,
					items) {
				@Override
				protected void exchangeData(CommonViewHolder holder,
											CartItem cartItem) {

					// Each row shows the title and spec joined by a space, the unit price, and the
					// quantity prefixed with X.
					holder.setText(R.id.tv_content,
							cartItem.getTitle() + " " + cartItem.getSpec());
					holder.setText(R.id.tv_price, "价格:" + cartItem.getPrice());
					holder.setText(R.id.tv_num, "X" + cartItem.getNum());
					holder.setImageUrl(R.id.iv_adapter_list_pic, cartItem.getThumb(),
							R.mipmap.default_image);
				}
			};
		return adapter;
	}

	private List<CartItem> items = new ArrayList<>();
	private List<Address> addrs = new ArrayList<>();
	private List<Kd> kds = new ArrayList<>();
	/**
	 * Stays null until the address response sets it, and the submit handler will not order while
	 * it is null.
	 */
	private Address myaddress;
	/**
	 * Stays null until a delivery option is picked in the dialog, and the submit handler will not
	 * order while it is null.
	 */
	private Kd selectedKd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_now_a);
		// Must run before initData, which calls notifyDataSetChanged on this field directly.
		adapter = getAdapter();
		initView();
		reqPeisong();
		reqMyAddr();
		initData();
	}

	/**
	 * The goods subtotal is written before the delivery fee is added, and only the total includes
	 * a positive fee. Example: 10.0 x 2 plus 5.0 x 1 shows 25.0, and with an 8.0 delivery option
	 * selected the total reads 33.0.
	 */
	private void calPrice() {
		double p = 0;
		for (CartItem item : items) {
			p += item.getPrice() * item.getNum();
		}
		((ItemButton) $(R.id.tab_price)).setText("" + p);
		if(selectedKd!=null && selectedKd.getPrice()>0){
			p += selectedKd.getPrice();
		}
		((TextView) $(R.id.tv_totalprice2)).setText("合计:" + p);
	}

	protected void initData() {

		// When the extra is absent, items stays empty, both totals show 0.0, and submitting is
		// refused.
		ListResp<CartItem> resp = (ListResp<CartItem>) getIntent().getSerializableExtra(
				"items");
		if (resp != null) {
			items.clear();
			items.addAll(resp.data);
			adapter.notifyDataSetChanged();
		}
		calPrice();
	}

	private NoScrollListView listView;

	private void initView() {
		listView = $(R.id.listview);
		listView.setAdapter(getAdapter());
		$(R.id.tab_paytype).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						alertSelector("请选择支付方式", payments, callBackPay);
					}
				});
		$(R.id.tab_kd).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(kds!=null){
							// The labels are built in the same order as kds, so the index the
							// dialog returns maps straight back into kds in callBackKd.
							String[] names = new String[kds.size()];
							for(int i=0;i<kds.size();i++){
								Kd kd = kds.get(i);
								names[i] = kd.getName();
							}
							alertSelector("请选择", names, callBackKd);
						}

					}
				});
		$(R.id.tv_buy_ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (items == null || items.size() == 0) {
							showTips(R.drawable.tips_error, "请选择购买的商品!");
							return;
						}
						if(selectedKd==null){
							showTips(R.drawable.tips_error,"请选择配送方式!");
							return;
						}
						if(myaddress==null){
							showTips(R.drawable.tips_error,"请选择送货地址!");
							return;
						}
						ApiRequest.Builder<SingleResp<Order>> builder = new ApiRequest.Builder<SingleResp<Order>>() {
						}.get();
						// items with a cart id are ordered from the cart, otherwise as a direct purchase
						if(items.get(0).getId()>0){
							// Every item's cart id is sent as a comma-separated list. For example,
							// ids 12 and 15 become "12,15".
							List<String> ids = new ArrayList<>();
							for(CartItem item : items){
								ids.add(""+item.getId());
							}
							builder.url("https://www.shop.example/Orderapi/docartorder")
									.addParam("addressid", "" + myaddress.getId())
									.addParam("kdid", "" + selectedKd.getId())
									.addParam("payment", "" + payType)
									.addParam("ids", TextUtils.join(",",ids));
						}else{
							// The direct-purchase path orders only the first item, using its goods
							// id, its quantity and its three spec values s1 to s3.
							CartItem item = items.get(0);
							builder.url("https://www.shop.example/Orderapi/dobuyorder")
									.addParam("addressid", "" + myaddress.getId())//地址ID
									.addParam("kdid", ""+selectedKd.getId()) //快递方式
									.addParam("id", "" + item.getGid()) //商品ID
									.addParam("num", "" + item.getNum())
									.addParam("s1", "" + item.getS1())
									.addParam("s2", "" + item.getS2())
									.addParam("payment", ""+payType)
									.addParam("s3", "" + item.getS3());
						}
						builder.handler(new ApiHandler<SingleResp<Order>>() {
							@Override
							protected void onError(int code, String error) {
								ToastUtils.showShort(app, error);
							}

							@Override
							public void onSuccess(SingleResp<Order> resp) {
								// The screen closes only when the response carries order data;
								// otherwise it stays open and shows no message.
								if (resp != null) {
									if (resp != null && resp.data != null) {
										addrs.clear();
										showToast("订单保存成功!");
										finish();
									}
								}

							}
						});
						app.addRequest(builder.build());
					}
				});
	}

	/**
	 * The dialog labels for payment; the chosen index plus one becomes payType.
	 */
	private String[] payments = {
			"支付宝",
	};

	private int payType = 1; // 支付方式

	private OnSelectedCallBack callBackPay = new OnSelectedCallBack() {

		@Override
		public void onSelected(int index) {
			String p = payments[index];
			// payType is 1-based, so the first entry maps to 1, which matches the default.
			payType = index + 1;
			((ItemButton) $(R.id.tab_paytype)).setText(p);
		}
	};

	private OnSelectedCallBack callBackKd = new OnSelectedCallBack() {

		@Override
		public void onSelected(int index) {
			// Stores the chosen option and then refreshes the delivery name and fee buttons.
			Kd kd = kds.get(index);
			if(kd!=null){
				selectedKd = kd;
			}
			showKd();
		}
	};

	private void showKd() {
		// Does nothing until an option has been chosen. The fee is shown with a leading plus sign.
		if (selectedKd != null) {
			((ItemButton) $(R.id.tab_kd)).setText(selectedKd.getName());
			((ItemButton) $(R.id.tab_kd_price)).setText("+" + selectedKd.getPrice()); //配送价格
		}
	}

	private void showAddress() {
		if (myaddress != null) {
			((TextView) $(R.id.tv_name)).setText(myaddress.getName());
			((TextView) $(R.id.tv_phone)).setText(myaddress.getPhone());
			((TextView) $(R.id.tv_address))
					.setText(myaddress.getFullAddress());
		}
	}

	interface OnSelectedCallBack{
		void onSelected(int index);
	}

	/**
	 * The clicked row's position is passed unchanged to caller, so types must be in the same order
	 * as the data that the callback indexes.
	 */
	private void alertSelector(String title, String[] types,
							   final OnSelectedCallBack caller) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setTitle(title);
		builder.setItems(types, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				caller.onSelected(which);
			}
		});

		builder.show();

	}

	@Override
	public void onClick(View v) {
	}

	public void reqMyAddr() {

		ApiRequest.Builder<ListResp<Address>> builder = new ApiRequest.Builder<ListResp<Address>>() {
		}.get().url("https://www.shop.example/Orderapi/address")
				.handler(new ApiHandler<ListResp<Address>>() {
					@Override
					protected void onError(int code, String error) {
						ToastUtils.showShort(app, error);
					}

					@Override
					public void onSuccess(ListResp<Address> resp) {
						if (resp != null) {
							if (resp != null && resp.data != null) {
								if (resp.data != null && resp.data.size() > 0) {
									addrs.clear();
									addrs.addAll(resp.data);
									// prefer the address flagged as default, else the first one
									for (Address address : resp.data) {
										// If several addresses are flagged, the last flagged one
										// wins, because the loop keeps overwriting myaddress.
										if ("1".equalsIgnoreCase(address
												.getIscheck()))
											myaddress = address;
									}
									// The fallback to the first entry applies only when nothing
									// has set myaddress yet.
									if (myaddress == null)
										myaddress = resp.data.get(0);
								}
								// Also runs for an empty list, and then shows nothing unless an
								// address was set earlier.
								showAddress();
							}
						}

					}
				});
		app.addRequest(builder.build());

	}

	public void reqPeisong() {
	}
}
