/*
 * Shows one video's details: the title passed in the launching intent is shown at once, and when
 * an id is also passed, a GET request for that id is queued on the app's request queue. Its
 * handler later replaces the title with the movie's own title and fills the content view with the
 * movie intro rendered from HTML. When the id extra is missing or empty, nothing is requested and
 * the screen shows only the passed title.
 */
package cn.zaldavia.tfboys.module.video.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BaseActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.SingleResp;
import cn.zaldavia.tfboys.entity.Movie;
import cn.zaldavia.tfboys.utils.HtmlUtils;
import cn.zaldavia.tfboys.utils.ToastUtils;

public class VideoViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);

        // Either extra may be absent, in which case getStringExtra returns null.
        String id = getIntent().getStringExtra("key_id");
        String title = getIntent().getStringExtra("key_title");

        showLeftBtn();
        setTitle(title);

        ((TextView)$(R.id.tv_title)).setText(title);

        if (!TextUtils.isEmpty(id)) {
            loadData(id);
        }
    }

    /**
     * The request runs asynchronously through app.addRequest, so onSuccess fires later and can
     * overwrite the title set in onCreate.
     */
    private void loadData(String id) {
        ApiRequest.Builder<SingleResp<Movie>> builder = new ApiRequest.Builder<SingleResp<Movie>>(){}
                .get()
                .url("http://www.site.example/Api/videoshow")
                .addParam("id",id)
                .handler(new ApiHandler<SingleResp<Movie>>() {
                    @Override
                    protected void onError(int code, String error) {
                        // Errors only show the message as a short toast and leave the views as
                        // they are.
                        ToastUtils.showShort(app, error);
                    }

                    @Override
                    public void onSuccess(SingleResp<Movie> resp) {
                        // A null response or null data leaves the screen as onCreate set it.
                        if(resp == null || resp.data == null){
                            return;
                        }

                        Movie movie = resp.data;
                        ((TextView)$(R.id.tv_title)).setText(movie.getTitle());
                        ((TextView)$(R.id.tv_content)).setText(HtmlUtils.fromHtml($(R.id.tv_content),movie.getIntro()));
                    }
                });

        app.addRequest(builder.build());
    }
}
