/*
 * Builds a bottom popup where the user picks one value in each of up to three option rows plus a
 * Guige row, sets a quantity, and then buys or adds to the cart. setProduct rebuilds every row
 * from the Product, preselects the first entry of each and records the choices in the str_v
 * fields. Picking a Guige also updates the price and stock text and clamps the quantity through
 * changeGuige. Add stops at the current stock and reduce stops at 1. Buy now goes to the
 * OnItemClickListener, while add to cart sends a GET request with the product id, quantity and the
 * four selections, then notifies the listener and dismisses on success.
 */
package cn.zaldavia.tfboys.module.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.app.MyApp;
import cn.zaldavia.tfboys.entity.shop.Guige;
import cn.zaldavia.tfboys.entity.shop.Product;
import cn.zaldavia.tfboys.utils.ToastUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * Acts as its own click listener for the quantity, buy, cart and close controls, and as the
 * popup's dismiss listener.
 */
public class DingdanPopWindow implements OnDismissListener, OnClickListener{

	/**
	 * Step applied to the quantity by each add or reduce tap.
	 */
	private final int ADDORREDUCE = 1;
	private PopupWindow popupWindow;
	private ImageView del, image;
	private TextView add, reduce, num, price;
	private TextView buyNow, addCartNow, tv_store;
	
	
	/**
	 * The layout_nX containers are shown or hidden per row, tv_nX show the row titles, and ly_nX
	 * hold the clickable value chips that setProduct rebuilds.
	 */
	private LinearLayout layout_n1,layout_n2,layout_n3,layout_n0;
	private TextView tv_n1,tv_n2,tv_n3,tv_n0;
	
	private LinearLayout ly_n1,ly_n2,ly_n3,ly_n0;
	
	/**
	 * str_v1 to str_v3 hold the chosen chip's index in its row as a decimal string ("0" for the
	 * first), and str_v0 holds the chosen Guige's id; an empty string means the row had no values,
	 * and addToCart sends it as such.
	 */
	private String str_v1 = "";
	private String str_v2 = "";
	private String str_v3 = "";
	private String str_v0 = "";
	
	public String getV1() {
		return str_v1;
	}

	public void setV1(String v1) {
		this.str_v1 = v1;
	}

	public String getV2() {
		return str_v2;
	}

	public void setV2(String v2) {
		this.str_v2 = v2;
	}

	public String getV3() {
		return str_v3;
	}
	
	public String getV0(){
		return str_v0;
	}

	public void setV3(String v3) {
		this.str_v3 = v3;
	}


	/**
	 * The current Guige drives the price, stock text and quantity limit; it is null when the
	 * product has no Guige entries.
	 */
	private Product product = null;
	private Guige selectGuige = null;
	
	/**
	 * Must be set before buy now is tapped or a cart request succeeds, since both call it without
	 * a null check.
	 */
	private OnItemClickListener listener;
	private Context context;
	
	/**
	 * Inflates the popup layout once and wires the fixed controls; the option chips are created
	 * later by setProduct. The window spans the parent width and wraps its content height.
	 */
	public DingdanPopWindow(Context context) {
		super();
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_popwindow, null);
		
		image = (ImageView) view.findViewById(R.id.iv_adapter_grid_pic);
		price = (TextView) view.findViewById(R.id.tv_price);

		add = (TextView) view.findViewById(R.id.pop_add);
		reduce = (TextView) view.findViewById(R.id.pop_reduce);
		num = (TextView) view.findViewById(R.id.pop_num);
		
		buyNow = (TextView) view.findViewById(R.id.btn_buy);
		addCartNow = (TextView) view.findViewById(R.id.btn_addcart);
		del = (ImageView) view.findViewById(R.id.pop_del);
		
		tv_store = (TextView)view.findViewById(R.id.tv_store);
		
		tv_n1 = (TextView)view.findViewById(R.id.tv_n1_name);
		tv_n2 = (TextView)view.findViewById(R.id.tv_n2_name);
		tv_n3 = (TextView)view.findViewById(R.id.tv_n3_name);
		tv_n0 = (TextView)view.findViewById(R.id.tv_n0_name);
		
		
		layout_n1 = (LinearLayout)view.findViewById(R.id.layout_n1);
		layout_n2 = (LinearLayout)view.findViewById(R.id.layout_n2);
		layout_n3 = (LinearLayout)view.findViewById(R.id.layout_n3);
		layout_n0 = (LinearLayout)view.findViewById(R.id.layout_n0);
		
		ly_n1 = (LinearLayout)view.findViewById(R.id.ly_n1);
		ly_n2 = (LinearLayout)view.findViewById(R.id.ly_n2);
		ly_n3 = (LinearLayout)view.findViewById(R.id.ly_n3);
		ly_n0 = (LinearLayout)view.findViewById(R.id.ly_n0);
		
		add.setOnClickListener(this);
		reduce.setOnClickListener(this);
		buyNow.setOnClickListener(this);
		addCartNow.setOnClickListener(this);
		del.setOnClickListener(this);

		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
		// A background drawable is set so that the outside-touch dismissal configured in
		// showAtBottom takes effect.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOnDismissListener(this);
	}
	
	public Product getProduct() {
		// Returns a fresh empty Product on each call while none is set, so callers get default
		// values rather than null, but changes made to that object are not kept.
		return product!=null ? product : new Product();
	}

	@SuppressLint("NewApi")
	public void setProduct(Product product) {
		this.product = product;
		this.str_v1 = "";
		this.str_v2 = "";
		this.str_v3 = "";
		this.str_v0 = "";
		this.selectGuige = null;
		if(product != null){
			price.setText(product.getPriceString());
			// The image is loaded only when a thumbnail exists; otherwise the previous image
			// stays.
			if(!TextUtils.isEmpty(product.getThumb())){
				Glide.with(context).load(product.getPhotoOrDefault()).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter()
				.crossFade().into(image);
			}
			
			final String[] v1s = product.getN1Values();
			if(v1s!=null && v1s.length > 0){
				layout_n1.setVisibility(View.VISIBLE);
				tv_n1.setText(product.getN1());
				ly_n1.removeAllViews();
				for(int x=0;x<v1s.length;x++){
					String value = v1s[x];
					TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.simple_text, null);
					
					// Only the first chip finds str_v1 empty, so it becomes the default selection
					// with index "0", and every later chip gets the plain background. For values
					// {S, M, L}, str_v1 stays "0" until another chip is tapped; tapping L gives
					// "2".
					if(TextUtils.isEmpty(str_v1)){
						this.str_v1 = ""+x;
						tv.setBackground(context.getResources().getDrawable(R.drawable.yuanjiao_choice));//默认选中第一个
					}else{
						tv.setBackground(context.getResources().getDrawable(R.drawable.yuanjiao)); ;
					}
					
					tv.setTag(x);
					tv.setText(value);
					tv.setClickable(true);
					tv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The tag index is stored, as in rows two and three, and the
							// highlight loop below compares by tag to match.
							str_v1 = ""+v.getTag();
							v.setBackground(context.getResources().getDrawable(R.drawable.yuanjiao_choice));
							
							//恢复其他TextView的默认背景
							for(int x=0;x<ly_n1.getChildCount();x++){
								if(ly_n1.getChildAt(x) instanceof TextView){
									if(!str_v1.equals(""+ly_n1.getChildAt(x).getTag())){
										ly_n1.getChildAt(x).setBackground(context.getResources().getDrawable(R.drawable.yuanjiao));
									}
								}
							}
						}
					});
					ly_n1.addView(tv);
				}
			}else{
				layout_n1.setVisibility(View.GONE);
			}
			
			
			// Same rebuild and first-chip default as the first row, applied to the second option.
			final String[] v2s = product.getN2Values();
			if(v2s!=null && v2s.length > 0){
				layout_n2.setVisibility(View.VISIBLE);
				tv_n2.setText(product.getN2());
				ly_n2.removeAllViews();
				for(int x=0;x<v2s.length;x++){
					String value = v2s[x];
					final TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.simple_text, null);
					if(TextUtils.isEmpty(str_v2)){
						this.str_v2 = ""+x;
						tv.setBackground(context.getResources().getDrawable(R.drawable.yuanjiao_choice));//默认选中第一个
					}else{
						tv.setBackground(context.getResources().getDrawable(R.drawable.yuanjiao)); ;
					}
					
					tv.setTag(x);
					tv.setText(value);
					tv.setClickable(true);
					tv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							str_v2 = v.getTag().toString();
							v.setBackground(context.getResources().getDrawable(R.drawable.yuanjiao_choice));
							
							//恢复其他TextView的默认背景
							for(int x=0;x<ly_n2.getChildCount();x++){
								if(ly_n2.getChildAt(x) instanceof TextView){
									if(!str_v2.equals(""+ly_n2.getChildAt(x).getTag())){
										ly_n2.getChildAt(x).setBackground(context.getResources().getDrawable(R.drawable.yuanjiao));
									}
								}
							}
						}
					});
					ly_n2.addView(tv);
				}
			}else{
				layout_n2.setVisibility(View.GONE);
			}
			
			// Third option row, built the same way.
			final String[] v3s = product.getN3Values();
			if(v3s!=null && v3s.length > 0){
				layout_n3.setVisibility(View.VISIBLE);
				tv_n3.setText(product.getN3());
				ly_n3.removeAllViews();
				for(int x=0;x<v3s.length;x++){
					String value = v3s[x];
					final TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.simple_text, null);
					if(TextUtils.isEmpty(str_v3)){
						this.str_v3 = ""+x;
						tv.setBackground(context.getResources().getDrawable(R.drawable.yuanjiao_choice));//默认选中第一个
					}else{
						tv.setBackground(context.getResources().getDrawable(R.drawable.yuanjiao)); ;
					}
					
					tv.setTag(x);
					tv.setText(value);
					tv.setClickable(true);
					tv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							str_v3 = v.getTag().toString();
							v.setBackground(context.getResources().getDrawable(R.drawable.yuanjiao_choice));
							
							//恢复其他TextView的默认背景
							for(int x=0;x<ly_n3.getChildCount();x++){
								if(ly_n3.getChildAt(x) instanceof TextView){
									if(!str_v3.equals(""+ly_n3.getChildAt(x).getTag())){
										ly_n3.getChildAt(x).setBackground(context.getResources().getDrawable(R.drawable.yuanjiao));
									}
								}
							}
							
						}
					});
					ly_n3.addView(tv);
				}
			}else{
				layout_n3.setVisibility(View.GONE);
			}
			
			// The Guige row stores ids rather than indexes in its tags and selection, and choosing
			// one also changes the price and stock.
			final List<Guige> guiges = product.getGuiges();
			if(guiges !=null && guiges.size() > 0){
				layout_n0.setVisibility(View.VISIBLE);
				ly_n0.removeAllViews();
				for(Guige guige : guiges){
					final TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.simple_text, null);
					// The first Guige is preselected and applied right away, so the price and
					// stock show its values before any tap; its price replaces the product price
					// set above.
					if(TextUtils.isEmpty(str_v0)){
						this.str_v0 = ""+guige.getId();
						this.selectGuige = guige;
						changeGuige();
						tv.setBackground(context.getResources().getDrawable(R.drawable.yuanjiao_choice));//默认选中第一个
					}else{
						tv.setBackground(context.getResources().getDrawable(R.drawable.yuanjiao)); ;
					}
					tv.setText(guige.getName());
					tv.setTag(guige.getId());
					tv.setClickable(true);
					tv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							str_v0 = v.getTag().toString();
							// Finds the Guige whose id matches the tapped tag; with duplicate ids
							// each match is applied in turn and the last one wins.
							for(Guige g : guiges){
								if(str_v0.equalsIgnoreCase(""+g.getId())){
									selectGuige = g;
									changeGuige();
								}
							}
							v.setBackground(context.getResources().getDrawable(R.drawable.yuanjiao_choice));
							
							//恢复其他TextView的默认背景
							for(int x=0;x<ly_n0.getChildCount();x++){
								if(ly_n0.getChildAt(x) instanceof TextView){
									if(!str_v0.equals(""+ly_n0.getChildAt(x).getTag())){
										ly_n0.getChildAt(x).setBackground(context.getResources().getDrawable(R.drawable.yuanjiao));
									}
								}
							}
						}
					});
					ly_n0.addView(tv);
				}
			}else{
				layout_n0.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Shows the selected Guige's price and stock, and lowers the quantity to the stock when the
	 * quantity is higher. Example: quantity 5 with stock 3 shows the warning and sets 3, and stock
	 * 0 sets 0. Expects the quantity text to hold an integer, because Integer.valueOf throws
	 * otherwise.
	 */
	private void changeGuige(){
		
		if(selectGuige!=null){
			price.setText(selectGuige.getPriceString());
			if(selectGuige.getStore() < Integer.valueOf(num.getText().toString())){
				ToastUtils.showShort(context, "商品数量不足!");
				num.setText(""+selectGuige.getStore());
			}
			tv_store.setText("库存:"+selectGuige.getStore());
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onDismiss() {
	}

	/**
	 * Shows the popup anchored to the bottom of the parent's window. Focus and outside-touch are
	 * applied after showing, and update() makes them take effect on the already visible window.
	 */
	public void showAtBottom(View parent) {
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	/**
	 * Closes the popup; the close button and a successful cart request both use it.
	 */
	public void dissmiss() {
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		
		// The selected Guige's stock takes priority. The product-level stock is used only when no
		// Guige row exists; before a product is set, getProduct's empty Product gives 0.
		int store = selectGuige!=null ? selectGuige.getStore() : getProduct().getStore();
		
		switch (v.getId()) {
		case R.id.pop_add:
			// Example: with quantity 3 and stock 3, 3 + 1 = 4 exceeds the stock, so the quantity
			// stays 3 and a toast is shown.
			if(Integer.valueOf(num.getText().toString()) + ADDORREDUCE <= store){
				String num_add = (Integer.valueOf(num.getText().toString()) + ADDORREDUCE) + "";
				num.setText(num_add);
			}else{
				Toast.makeText(context, "数量超出库存了!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.pop_reduce:
			// Decrementing stops at 1, also when a switch to a sold-out Guige has clamped the
			// quantity to 0.
			if(Integer.valueOf(num.getText().toString()) > 1){
				String num_reduce = (Integer.valueOf(num.getText().toString()) - ADDORREDUCE) + "";
				num.setText(num_reduce);
			}else{
				Toast.makeText(context, "数量不能小于1", Toast.LENGTH_SHORT).show();
			}		
			break;
		case R.id.btn_buy:
			// Buying is left to the listener, which can read getNum, getProduct and the getV
			// values.
			listener.onClickBuyNow();
			break;
		case R.id.btn_addcart:
			addToCart();
			break;
		case R.id.pop_del:
			dissmiss();
			break;
		}
	}

	/**
	 * An empty quantity text counts as 1.
	 */
	public int getNum() {
		return !TextUtils.isEmpty(num.getText()) ? Integer.parseInt(num.getText().toString()) : 1;
	}

	/**
	 * Sends the product id, quantity and all four selections as query parameters and queues the
	 * request on the app's request queue. The listener is notified only on success, and errors
	 * show their message as a toast.
	 */
	private void addToCart(){
		
		ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>() {
		}
		.get()
		.url("http://www.shop.example/Mallapi/joincart")
		.addParam("id", ""+getProduct().getId())
		.addParam("number", ""+getNum())
		.addParam("s1", getV1())
		.addParam("s2", getV2())
		.addParam("s3", getV3())
		.addParam("s0", getV0())
		.handler(new ApiHandler<RespBase>() {
			@Override
			protected void onError(int code, String error) {
				ToastUtils.showShort(context, error);
			}
			
			@Override
			protected void onSuccess(RespBase resp) {
				// The listener runs before the popup is dismissed.
				listener.onClickAddToCart();
				dissmiss();
			}
		});
		MyApp.getApp().addRequest(builder);
	}
	
	/**
	 * Callback for the two purchase actions; add to cart is reported only after the request
	 * succeeds.
	 */
	public interface OnItemClickListener {
		public void onClickBuyNow();
		public void onClickAddToCart();
	}
}
