/*
 * Receives callbacks from the push SDK's intent service, turning each transmitted payload into a
 * stored notification record and a status-bar notification, and uploading the push client id to
 * the server whenever one is issued. onReceiveMessageData acknowledges the message, parses the
 * payload JSON with Gson into a Notify, merges it into the local LitePal table keyed by objid, and
 * posts a notification whose tap broadcasts that record to ShowNotificationReceiver.
 * onReceiveClientId saves the id in AppConfig and queues an upload request through the MyApp
 * instance held since construction. The other callbacks only log, and command results are sent to
 * the tag or feedback handler according to their action value.
 */
package cn.zaldavia.tfboys.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.app.AppConfig;
import cn.zaldavia.tfboys.app.MyApp;
import cn.zaldavia.tfboys.entity.Notify;
import cn.zaldavia.tfboys.log.Logger;
import cn.zaldavia.tfboys.receiver.ShowNotificationReceiver;
import cn.zaldavia.tfboys.utils.LogUtils;

import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

import java.util.List;

import org.litepal.crud.DataSupport;

public class PushIntentService extends GTIntentService
{
    /**
     * Both are fetched once at construction and reused by onReceiveClientId and reqUpdateClientId
     * for the login state, the device id and the request queue.
     */
    protected MyApp app;
    protected AppConfig config;
    public PushIntentService()
    {
        this.app = MyApp.getApp();
        this.config = AppConfig.getInstance();
    }

    @Override
    public void onReceiveServicePid(Context context, int pid)
    {
        Logger.d("onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message)
    {
        String appid = message.getAppid();
        String taskid = message.getTaskId();
        String messageid = message.getMessageId();
        byte[] payload = message.getPayload();
        String pkg = message.getPkgName();
        String cid = message.getClientId();

        // Acknowledges this task and message to the SDK before the payload is handled; the boolean
        // result is only logged.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Logger.d("call sendFeedbackMessage = " + (result ? "success" : "failed"));
        Logger.d("onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid);

        if (payload == null)
        {
            Logger.e("receiver payload = null");
        } else
        {
            // The bytes are decoded with the platform default charset before being parsed as JSON.
            String data = new String(payload);
            Logger.e("GET_MSG_DATA" + data);

            // 存储通知消息
            Gson gson = new Gson();
            Notify notify = gson.fromJson(data, Notify.class);

            // Merges by objid. When a row already exists, the first match is overwritten and its
            // unread count carried forward plus one, so a stored count of 2 becomes 3. Otherwise a
            // new row is inserted with a count of 1.
            List<Notify> notifies = DataSupport.where("objid=?", notify.getObjid()).find(Notify.class);
            if (notifies != null && !notifies.isEmpty())
            {
                Notify record = notifies.get(0);
                notify.setUnreaded(record.getUnreaded() + 1);
                // update(id) writes this Notify's fields into the row with that id, so the
                // existing row takes the new content instead of a second row being inserted.
                notify.update(record.getId());
            } else
            {
                notify.setUnreaded(1);
                if (!notify.save())
                {
                    //TODO : 存储通知消息错误
                }
            }

            // Fallback title when the payload has none: type 1 gives a birthday reminder, 99 a
            // system notice, and any other type a generic notice.
            String title = notify.getTitle();
            if (TextUtils.isEmpty(title))
            {
                switch (notify.getType())
                {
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

            boolean isSilent = false;

            if (!isSilent)
            {
                //在通知栏显示通知
                Intent notifyIntent = new Intent(context, ShowNotificationReceiver.class);
                // A tap broadcasts to ShowNotificationReceiver, with the stored Notify carried as
                // the "notify" extra.
                notifyIntent.putExtra("notify", notify);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
                // its extras, so the pending tap always carries the latest message.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setContentTitle(title).setContentText(notify.getInfo())
                        .setTicker(title).setWhen(System.currentTimeMillis())
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setOngoing(false).setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentIntent(pendingIntent).setSmallIcon(R.mipmap.ico_push);
                Logger.i("showNotification");
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The fixed id 2 makes each new message replace the previous notification in the
                // status bar instead of adding another one.
                manager.notify(2, builder.build());
            }
        }

        Log.d("GTIntentService", "----------------------------------------------------------------------------------------------");

    }

    @Override
    public void onReceiveClientId(Context context, String clientid)
    {
        Logger.e("onReceiveClientId -> " + "clientid = " + clientid);
        // The id is stored locally before the upload, so it is kept even if the request fails.
        config.setClientId(clientid);
        reqUpdateClientId(clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online)
    {
        Logger.d("onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage)
    {
        Logger.d("onReceiveCommandResult -> " + cmdMessage);

        // The action value decides which message subtype the command is cast to; any other action
        // is only logged above.
        int action = cmdMessage.getAction();

        if (action == 10009)
        {
            setTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10006)
        {
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    private void setTagResult(SetTagCmdMessage setTagCmdMsg)
    {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        String text = "设置标签失败, 未知异常";
        // Maps the result code to log text. Codes without a case keep the default unknown-error
        // text. The outcome is only logged and nothing else changes.
        switch (Integer.valueOf(code))
        {
            case 0:
                text = "设置标签成功";
                break;

            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                text = "设置标签失败, 标签重复";
                break;

            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                text = "设置标签失败, 未知异常";
                break;

            case 20006:
                text = "设置标签失败, tag 为空";
                break;

            case 20008:
                text = "还未登陆成功";
                break;

            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;

            case 20010:
                text = "已存 tag 超过限制";
                break;

            default:
                break;
        }

        Logger.d("settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg)
    {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        Logger.d("onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

    /**
     * Registers the client id with the server, sending the device id, the client id and the member
     * id, or an empty user id when not logged in. The built request is queued on app, and both
     * success and error are only logged.
     */
    private void reqUpdateClientId(final String cid)
    {
        ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>()
        {
        }.post().url("https://api.example/Api/updategetui")
                .addParam("device_id", config.getDeviceId())
                .addParam("clientid", cid)
                .addParam("userid", app.login ? "" + app.member.getId() : "")
                .handler(new ApiHandler<RespBase>()
                {
                    @Override
                    protected void onError(int code, String error)
                    {
                        LogUtils.e(error);
                    }

                    @Override
                    public void onSuccess(RespBase respBase)
                    {
                        Logger.d("clientId upload ok." + cid);
                    }
                });
        app.addRequest(builder.build());
    }
}
