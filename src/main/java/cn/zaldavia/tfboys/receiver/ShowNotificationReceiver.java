/*
 * Receives the tap on a push notification and routes it. If the app process is alive, it opens
 * MainActivity with the Notify and broadcasts the message's mp3 url with the update-music-state
 * signal to the receiver listening for Constant.SERVER_RECEIVER_ACTION. Otherwise it starts the
 * app through its launch intent and carries the Notify along as an extra.
 */
package cn.zaldavia.tfboys.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.zaldavia.tfboys.Constant;
import cn.zaldavia.tfboys.activity.MainActivity;
import cn.zaldavia.tfboys.entity.Notify;
import cn.zaldavia.tfboys.utils.SystemUtils;

public class ShowNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("NotificationReceiver", "onReceive");
        // The Notify placed in the pending broadcast by the push receiver; its mp3 url is read
        // below.
        Notify notify = (Notify) intent.getSerializableExtra("notify");

        // 检查app程序是否存在
        if (SystemUtils.isAppAlive(context, "cn.zaldavia.tfboys")) {
            Log.i("NotificationReceiver", "the app process is alive");

            Intent newIntent = new Intent(context, MainActivity.class);
            newIntent.putExtra("notify", notify);
            // NEW_TASK is required because the activity is started from a receiver context rather
            // than from an activity.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Intent[] intents = {newIntent};
            context.startActivities(intents);

            // 发送广播, 发送消息给server
            Bundle args = new Bundle();
            args.putString("url", notify.getMp3());
            sendBroadcastToServer(context, Constant.UPDATE_MUSIC_STATE, args);
        } else {//app进程已死
            Log.i("NotificationReceiver", "the app process is dead");
            Intent newIntent = context.getPackageManager().getLaunchIntentForPackage("cn.zaldavia.tfboys");
            // Starts the launcher activity in a new task, as a launch from the home screen would.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle args = new Bundle();
            args.putSerializable("notify", notify);
            newIntent.putExtras(args);
            context.startActivity(newIntent);
        }
    }

    /**
     * The signal goes in as its own extra and any extras in args are added beside it; a null args
     * sends the signal alone.
     */
    private void sendBroadcastToServer(Context context, int signal, Bundle args) {
        Intent startIntent = new Intent();
        startIntent.setAction(Constant.SERVER_RECEIVER_ACTION);
        startIntent.putExtra(Constant.SERVER_SIGNAL, signal);
        if (args != null) {
            startIntent.putExtras(args);
        }
        context.sendBroadcast(startIntent);
    }
}
