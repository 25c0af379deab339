// Stand-in for the microblog share API handle; the app keeps it and calls nothing on it.
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {
}
