// Stand-in for the microblog SDK's single sign-on. The account comes from the JVM system property
// weibo.account=uid,name,avatarUrl: authorize answers onComplete with that uid and a token valid
// for a day; with no such property it answers onCancel.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        String account = System.getProperty("weibo.account");
        if (TextUtils.isEmpty(account)) {
            listener.onCancel();
            return;
        }
        Bundle values = new Bundle();
        values.putString("uid", account.split(",", 3)[0]);
        values.putString("access_token", "token");
        values.putString("expires_in", "86400");
        listener.onComplete(values);
    }

    /**
     * Empty; the SDK forwards the activity result to the listener.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
