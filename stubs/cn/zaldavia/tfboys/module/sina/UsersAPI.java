// Stand-in for the app's wrapper of the microblog users/show call. It answers, on the caller's
// thread, for the one account of the JVM system property weibo.account=uid,name,avatarUrl
// (see SsoHandler); any other uid gets onWeiboException.
package cn.zaldavia.tfboys.module.sina;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {
    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
    }

    public void show(long uid, RequestListener listener) {
        String account = System.getProperty("weibo.account", "");
        String[] a = account.split(",", 3);
        if (a.length < 3 || !a[0].equals(String.valueOf(uid))) {
            listener.onWeiboException(new WeiboException("user not found: " + uid));
            return;
        }
        try {
            listener.onComplete(new JSONObject().put("idstr", a[0]).put("name", a[1]).put("avatar_hd", a[2]).toString());
        } catch (JSONException e) {
            listener.onWeiboException(new WeiboException(e.getMessage()));
        }
    }
}
