/*
 * Shows one article: the title passed in the launching intent appears at once, and if an id is
 * also passed the article is fetched by id. On success, the article's title and HTML body replace
 * what is on screen; on error, the message is toasted.
 */
package cn.zaldavia.tfboys.module.family.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BaseActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.SingleResp;
import cn.zaldavia.tfboys.entity.Article;
import cn.zaldavia.tfboys.utils.HtmlUtils;
import cn.zaldavia.tfboys.utils.ToastUtils;

public class ArticleViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_view);
        // Either extra may be absent; a null title leaves the header and title view empty unless a
        // fetch later fills them.
        String id = getIntent().getStringExtra("key_id");
        String title = getIntent().getStringExtra("key_title");
        showLeftBtn();
        setTitle(title);
        TextView t = $(R.id.tv_title);
        t.setText(title);
        // With an empty or null id no request is queued, so the screen keeps only the intent title
        // and an empty body.
        if(!TextUtils.isEmpty(id)){
            loadData(id);
        }

    }

    private void loadData(String id) {
        ApiRequest.Builder<SingleResp<Article>> builder = new ApiRequest.Builder<SingleResp<Article>>(){}.get()
                .url("http://www.fanclub.example/Api/articleshow")
                .addParam("id",id)
                .handler(new ApiHandler<SingleResp<Article>>() {
                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.showShort(app,error);
                    }

                    @Override
                    public void onSuccess(SingleResp<Article> resp) {
                        // A null response or null data leaves the intent title in place and the
                        // body blank.
                        if(resp != null && resp.data != null){
                            Article article = resp.data;
                            TextView title = $(R.id.tv_title);
                            title.setText(article.getTitle());

                            TextView content = $(R.id.tv_content);
                            content.setText(HtmlUtils.fromHtml(content, article.getContent()));
                        }
                    }
                });
        app.addRequest(builder.build());
    }
}
