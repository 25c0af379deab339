/*
 * Handles push broadcasts. One action carries a JSON payload that is parsed into a Notify, merged
 * into the local database by its objid and shown as status-bar notifications. Another carries the
 * push client id, which is stored in the app config and posted to the server together with the
 * device id and, when logged in, the member id. The payload path posts two notifications: one
 * whose tap goes through ShowNotificationReceiver and one whose tap opens MainActivity directly,
 * both carrying the Notify.
 */
package cn.zaldavia.tfboys.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.MainActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.app.AppConfig;
import cn.zaldavia.tfboys.app.MyApp;
import cn.zaldavia.tfboys.entity.Notify;
import cn.zaldavia.tfboys.log.Logger;
import cn.zaldavia.tfboys.utils.LogUtils;

import com.google.gson.Gson;

import java.util.List;

import org.litepal.crud.DataSupport;

public class GetuiPushReceiver extends BroadcastReceiver {

    /**
     * App and config singletons are taken once, when the receiver instance is created.
     */
    protected MyApp app = MyApp.getApp();
    protected AppConfig config = AppConfig.getInstance();
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Logger.d("getui onReceive");
            Bundle bundle = intent.getExtras();
            // The action code picks the branch; any value other than the two handled ones is
            // ignored.
            int action = bundle.getInt("action");
            switch (action) {
                case 10001:
                    byte[] payload = bundle.getByteArray("payload");
                    if (payload != null) {
                        // Decoded with the platform default charset.
                        String data = new String(payload);

                        Logger.e("GET_MSG_DATA" + data);

                        Gson gson = new Gson();
                        Notify notify = gson.fromJson(data, Notify.class);

                        // 查询notify是否存在覆盖记录
                        List<Notify> notifies = DataSupport.where("objid=?", notify.getObjid()).find(Notify.class);
                        // When a row with the same objid exists, the new message is written over
                        // the first such row and its unread count becomes the old count plus one,
                        // e.g. 2 becomes 3; otherwise a new row is saved with a count of 1.
                        if(notifies != null && !notifies.isEmpty()){
                            Notify tmp = notifies.get(0);
                            notify.setUnreaded(tmp.getUnreaded()+1);
                            notify.update(tmp.getId());
                        }else{
                            notify.setUnreaded(1);
                            // 是否存档
                            if (!notify.save()) {
                                // A failed save breaks out of the outer switch, so no notification
                                // is shown for that message.
                                break;
                            }
                        }

                        // An empty title is replaced by one picked from the type: types 1 and 99
                        // have their own titles and every other type gets a generic one.
                        String title = notify.getTitle();
                        if (TextUtils.isEmpty(title)) {
                            switch (notify.getType()) {
                                case 1:
                                    title = "生日提醒";
                                    break;
                                case 99:
                                    title = "系统通知";
                                    break;
                                default:
                                    title = "通知";
                                    break;
                            }
                        }

                        // 是否免打扰
                        boolean silent = false;
                        if (!silent) {
                            Intent notifyIntent = new Intent(
                                    context, ShowNotificationReceiver.class);
                            notifyIntent.putExtra("notify", notify);
                            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending
                            // broadcast, so each new message replaces the extras the previous one
                            // put there.
                            PendingIntent pendingIntent = PendingIntent
                                    .getBroadcast(context, 0, notifyIntent,
                                            PendingIntent.FLAG_UPDATE_CURRENT);

                            android.support.v7.app.NotificationCompat.Builder builder = new android.support.v7.app.NotificationCompat.Builder(
                                    context);
                            builder.setContentTitle(title)
                                    .setContentText(notify.getInfo())
                                    .setTicker(title)
                                    .setWhen(System.currentTimeMillis())
                                    .setPriority(android.support.v7.app.NotificationCompat.PRIORITY_HIGH)
                                    .setOngoing(false)
                                    .setAutoCancel(true)
                                    .setDefaults(Notification.DEFAULT_ALL)
                                    .setContentIntent(pendingIntent)
                                    .setSmallIcon(R.mipmap.ico_push);
                            Log.i("repeat", "showNotification");
                            // 设置通知的事件消息
                            NotificationManager notificationManager = (NotificationManager) context
                                    .getSystemService(Context.NOTIFICATION_SERVICE);
                            // Posted under id 2, so a new message replaces the one shown earlier
                            // under this id instead of stacking.
                            notificationManager.notify(2, builder.build());

                            // 2.获取NotificationManager实例
                            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat
                                    .from(context);
                            //意图 点击通知后要进行的意图
                            Intent mainIntent = new Intent(context, MainActivity.class);
                            mainIntent.putExtra("notify", notify);
                            // Request code 8 with FLAG_UPDATE_CURRENT likewise makes each message
                            // update the extras of the same pending activity intent.
                            PendingIntent mainPendingIntent = PendingIntent.getActivity(context, 8, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                            // 3.实例化builder
                            android.support.v4.app.NotificationCompat.Builder compatBuilder = new android.support.v4.app.NotificationCompat.Builder(context);
                                    compatBuilder.setContentTitle(title)
                                    .setContentText(notify.getInfo())
                                    .setTicker(title)
                                    .setWhen(System.currentTimeMillis())
                                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                                    .setOngoing(false)
                                    .setAutoCancel(true)
                                    .setDefaults(Notification.DEFAULT_ALL)
                                    .setSmallIcon(R.mipmap.ico_push);
                            //点击通知后要进行的操作
                            compatBuilder.setContentIntent(mainPendingIntent);
                            // Overrides the setOngoing(false) in the chain above, so this
                            // notification is built as ongoing.
                            compatBuilder.setOngoing(true);

                            // 4.创建Notification
                            Notification n = compatBuilder.build();
                            // Replaces every flag the builder set, including those from
                            // auto-cancel and ongoing, with this fixed value.
                            n.flags = 134217744;
                            // 5.通过通知管理器来发起通知。如果id不同，则每click，在status哪里增加一个提示
                            notificationManagerCompat.notify(0, n);
                        }

                    }
                    break;
                case 10002:
                    // 获取ClientID(CID)
                    // 第三方应用需要将CID上传到第三方服务器，并且将当前用户帐号和CID进行关联，以便日后通过用户帐号查找CID进行消息推送
                    String cid = bundle.getString("clientid");
                    // Stored locally before the upload, so the id is kept even if the request
                    // fails.
                    config.setClientId(cid);
                    reqUpdateClientId(cid);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * userid is sent as an empty string when no member is logged in; errors are only logged and
     * the upload is not retried.
     */
    private void reqUpdateClientId(final String cid){
        ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>(){}
                .post()
                .url("https://www.site.example/Api/updategetui")
                .addParam("device_id",config.getDeviceId())
                .addParam("clientid",cid)
                .addParam("userid",app.login ? "" + app.member.getId() : "")
                .handler(new ApiHandler<RespBase>() {
                    @Override
                    protected void onError(int code, String error) {
                        LogUtils.e(error);
                    }

                    @Override
                    public void onSuccess(RespBase respBase) {
                        LogUtils.d("clientId upload ok." + cid);
                    }


                });

        app.addRequest(builder.build());
    }

    /**
     * Builds a PendingIntent that opens the app's launcher activity with the given flags, using
     * request code 0.
     */
    private PendingIntent getDefalutIntent(Context context, int flags) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, flags);

        return pendingIntent;
    }
}
