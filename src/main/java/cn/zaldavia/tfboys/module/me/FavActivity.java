/*
 * Lists the user's favorites, relying on BaseListActivity for paging and refresh while supplying
 * the layout, the row adapter and the page request. Each row shows a title and a picture. Tapping
 * the row, the picture or the title opens a browser page or a product page, depending on the
 * favorite's type. The delete control drops the row from datas at once and sends a delete request
 * whose result is only shown as a toast. reqData merges each page into datas: it clears the list
 * when the page is 1 or lower and appends otherwise.
 */
package cn.zaldavia.tfboys.module.me;

import android.os.Bundle;
import android.view.View;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BaseListActivity;
import cn.zaldavia.tfboys.activity.BrowserActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.PagerResp;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.entity.Fav;
import cn.zaldavia.tfboys.entity.shop.Product;
import cn.zaldavia.tfboys.module.shop.ProductViewActivity;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ToastUtils;

public class FavActivity extends BaseListActivity<Fav> {
    @Override
    public int getLayoutId() {
        return R.layout.activity_fav_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLeftBtn();
        setTitle("我的收藏");
    }

    @Override
    protected CommonAdapter<Fav> getAdapter() {
        // The adapter is built once and cached in the inherited field. It wraps datas, the same
        // list reqData fills and the delete control edits.
        if (adapter == null) {
            adapter = new CommonAdapter<Fav>(this, R.layout.simple_fav_item, datas) {
                @Override
                protected void exchangeData(CommonViewHolder holder, final Fav fav) {
                    holder.setText(R.id.tv_content, fav.getTitle());
                    holder.setImageUrl(R.id.iv_adapter_list_pic, fav.getPic(), R.mipmap.default_image);
                    // Type "1" opens a video page in the browser, type "2" opens a product
                    View.OnClickListener itemClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only the types "1" and "2" do anything. Any other value, including
                            // null, makes the tap a no-op, because equalsIgnoreCase(null) returns
                            // false.
                            if("1".equalsIgnoreCase(fav.getType())){
                                BrowserActivity.show(FavActivity.this,fav.getTitle(),"http://www.fanclub.example/m/video.html?id="+fav.getAid());
                            }else if("2".equalsIgnoreCase(fav.getType())){
                                Product product = new Product();
                                // aid must be a decimal number here, because Long.parseLong throws
                                // NumberFormatException on anything else, including null.
                                product.setId(Long.parseLong(fav.getAid()));
                                product.setTitle(fav.getTitle());
                                Bundle args = new Bundle();
                                // The product page gets both the id as a string and a partly
                                // filled Product holding only the id and the title.
                                args.putString("id", "" + product.getId());
                                args.putSerializable("product", product);
                                go(ProductViewActivity.class, args);
                            }
                        }
                    };
                    // One shared listener means a tap on the whole row, the picture or the title
                    // behaves the same way.
                    holder.getConvertView().setOnClickListener(itemClickListener);
                    holder.setOnClickListener(R.id.iv_adapter_list_pic,itemClickListener);
                    holder.setOnClickListener(R.id.tv_content,itemClickListener);
                    holder.setOnClickListener(R.id.layout_delete, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The row leaves datas immediately. Neither callback in reqDelFav puts
                            // it back, so a failed delete still shows the row as gone.
                            datas.remove(holder.getPosition());
                            // The delete uses the favorite's own id, not the aid used for
                            // navigation.
                            reqDelFav(fav.getId());
                            notifyDataSetChanged();
                        }
                    });

                }
            };
        }
        return adapter;
    }


    public void reqDelFav(String id) {
        ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>() {
        }.get().url("http://www.fanclub.example/Lapi/delsc").addParam("id", "" + id).handler(new ApiHandler<RespBase>() {
            @Override
            protected void onError(int code, String error) {
                ToastUtils.showShort(app, error);
            }

            @Override
            public void onSuccess(RespBase resp) {
                // There are three outcomes: no response, a response flagged as an error whose own
                // message is shown, or success.
                if (resp == null) {
                    ToastUtils.showShort(FavActivity.this, "出现错误!");
                } else if (resp.isError()) {
                    ToastUtils.showShort(FavActivity.this, resp.getErrorMessage());
                } else {
                    ToastUtils.showShort(FavActivity.this, "删除成功!");
                }
            }
        });
        app.addRequest(builder.build());
    }

    @Override
    protected void reqData(int page) {
        ApiRequest.Builder<PagerResp<Fav>> builder = new ApiRequest.Builder<PagerResp<Fav>>() {
        }.get().url("http://www.fanclub.example/Lapi/sc").addParam("page", "" + page).handler(new ApiHandler<PagerResp<Fav>>() {
            @Override
            protected void onError(int code, String error) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                ToastUtils.showShort(app, error);
            }

            @Override
            protected void onSuccess(PagerResp<Fav> resp) {
                // For example, page 4 with totlepage 2 clamps to 2 and appends. A first page, or
                // totlepage 0, clears datas before adding rows.
                totalPage = resp.totlepage;
                currentPage = resp.page;
                if (currentPage > totalPage) {
                    currentPage = totalPage;
                }
                if (currentPage <= 1) {
                    datas.clear();//page = 1为刷新
                }
                if (resp.data != null && !resp.data.isEmpty()) {
                    datas.addAll(resp.data);
                }
                adapter.notifyDataSetChanged();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Unlike the refresh spinner, load-more is marked complete unconditionally after a
                // successful page.
                listView.onLoadMoreComplete();
            }
        });
        app.addRequest(builder);
    }
}
