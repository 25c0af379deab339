/*
 * Opens a screen with a back button and a title, and loads a URL into its web view, both read from
 * the starting Intent's extras.
 */
package cn.zaldavia.tfboys.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.zaldavia.tfboys.Constant;
import cn.zaldavia.tfboys.R;

/**
 * 用于浏览 Web HTML
 */
public class BrowserActivity extends BaseBrowserActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        // Extras use the same Constant keys that show writes; a missing extra reads as null.
        String title = getIntent().getStringExtra(Constant.KEY_TITLE);
        String url = getIntent().getStringExtra(Constant.KEY_URL);
        showLeftBtn();
        setTitle(title);
        initWebView(url);
    }

    /**
     * @param context Context
     */
    public static void show(Context context, String url) {
        // The title defaults to an empty string.
        show(context,"", url);
    }

    /**
     * @param context Context
     * @param title 标题
     * @param url   链接地址
     */
    public static void show(Context context, String title, String url) {
        Bundle args = new Bundle();
        args.putString(Constant.KEY_TITLE, title);
        args.putString(Constant.KEY_URL, url);
        Intent intent = new Intent(context, BrowserActivity.class);
        if(args != null){
            intent.putExtras(args);
        }
        context.startActivity(intent);
    }

}
