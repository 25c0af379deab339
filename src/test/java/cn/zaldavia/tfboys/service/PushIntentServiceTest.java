/*
 * Exercises the push path: a JSON payload handed to PushManager reaches the registered
 * PushIntentService, which keeps one Notify row per objid and posts a notification. Tapping it
 * starts MainActivity with the Notify and, when there is an mp3, asks the music service to play
 * it, with the app running or with no process listed. Further tests cover the older broadcast
 * receiver, client id upload, fallback titles and a null payload.
 */
package cn.zaldavia.tfboys.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.zaldavia.tfboys.AppTest;
import cn.zaldavia.tfboys.activity.MainActivity;
import cn.zaldavia.tfboys.app.AppConfig;
import cn.zaldavia.tfboys.entity.Notify;

/** Getui push through the stand-in PushManager: PushIntentService, the notification, ShowNotificationReceiver. */
public class PushIntentServiceTest extends AppTest {
    @Before
    public void setUp() {
        // Required first: both deliver methods do nothing and return false while no intent service
        // class is registered.
        PushManager.getInstance().registerPushIntentService(app(), PushIntentService.class);
    }

    private void push(String json) {
        PushManager.getInstance().deliverPayload(json == null ? null : json.getBytes(StandardCharsets.UTF_8));
        // Idling runs whatever the callback posted to the main looper before the test reads
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notify> stored(String objid) {
        return DataSupport.where("objid=?", objid).find(Notify.class);
    }

    private Notification shown() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Pushes here are posted under id 2, so each replaces the last and this returns the
        // latest.
        return shadowOf(nm).getNotification(2);
    }

    @Test
    public void payloadIsStoredAndShown() {
        push("{\"objid\":\"7\",\"type\":99,\"title\":\"新消息\",\"info\":\"你好\"}");
        List<Notify> rows = stored("7");
        assertEquals(1, rows.size());
        assertEquals("你好", rows.get(0).getInfo());
        assertEquals(1, rows.get(0).getUnreaded());
        Notification n = shown();
        assertEquals("新消息", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("你好", n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void tapOpensMainActivityWithTheNotifyAndPlaysItsMp3() throws Exception {
        push("{\"objid\":\"8\",\"type\":1,\"info\":\"生日快乐\",\"mp3\":\"http://www.app.example/audio/b.wav\"}");
        shown().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("8", ((Notify) started.getSerializableExtra("notify")).getObjid());
        // The last broadcast should be the play request: server signal 6 with the pushed mp3 as
        // its url.
        Intent toServer = shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1);
        assertEquals("server_receiver", toServer.getAction());
        assertEquals(6, toServer.getIntExtra("server_signal", 0));
        assertEquals("http://www.app.example/audio/b.wav", toServer.getStringExtra("url"));
    }

    @Test
    public void tapWhileTheAppIsDeadLaunchesItWithTheNotifyAndPlaysItsMp3() throws Exception {
        String mp3 = "http://www.app.example/audio/b.wav";
        // The music service is created with a playable 60-second entry for the mp3 so the cold
        // start can end in playback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Robolectric.buildService(MusicServer.class).create();
        // An empty process list makes the app look not running, so the tap takes the launching
        // path.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        push("{\"objid\":\"13\",\"type\":1,\"info\":\"生日快乐\",\"mp3\":\"" + mp3 + "\"}");
        shown().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        open(MainActivity.class, shadowOf(app()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the music service's last state report; state 1 with the pushed URL means it is
        // playing.
        Intent state = shadowOf(app()).getBroadcastIntents().stream()
                .filter(b -> "activity_receiver".equals(b.getAction())).reduce((a, b) -> b).get();
        assertEquals(1, state.getIntExtra("music_state", 0));
        assertEquals(mp3, state.getStringExtra("current_url"));
    }

    @Test
    public void legacyReceiverPostsTheNotificationThatOpensMainActivity() {
        app().sendBroadcast(new Intent("com.igexin.sdk.action.tfboys").putExtra("action", 10001)
                .putExtra("payload", "{\"objid\":\"14\",\"type\":99,\"info\":\"x\"}".getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // This receiver posts under id 0; the PendingIntent's saved intent shows where a tap goes
        // without sending it.
        Intent opens = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("14", ((Notify) opens.getSerializableExtra("notify")).getObjid());
    }

    @Test
    public void clientIdIsStoredAndUploaded() {
        PushManager.getInstance().deliverClientId("cid-42");
        assertEquals("cid-42", AppConfig.getInstance().getClientId());
        // Storing the id is immediate, but the upload request is polled for because it is not made
        // on this thread.
        await(() -> served("/Api/updategetui {clientid=cid-42,"));
    }

    @Test
    public void repeatedPushUpdatesTheRowAndCountsUnread() {
        push("{\"objid\":\"9\",\"type\":99,\"title\":\"a\",\"info\":\"first\"}");
        push("{\"objid\":\"9\",\"type\":99,\"title\":\"a\",\"info\":\"second\"}");
        List<Notify> rows = stored("9");
        assertEquals(1, rows.size());
        assertEquals("second", rows.get(0).getInfo());
        // The second push updates the same row instead of adding one: the text is replaced and
        // unread rises from 1 to 2.
        assertEquals(2, rows.get(0).getUnreaded());
    }

    @Test
    public void emptyTitleFallsBackByType() {
        push("{\"objid\":\"10\",\"type\":1,\"info\":\"x\"}");
        // Without a title, type 1, type 99 and any other type (here 5) each fall back to their own
        // default title.
        assertEquals("生日提醒", shown().extras.getString(Notification.EXTRA_TITLE));
        push("{\"objid\":\"11\",\"type\":99,\"info\":\"x\"}");
        assertEquals("系统通知", shown().extras.getString(Notification.EXTRA_TITLE));
        push("{\"objid\":\"12\",\"type\":5,\"info\":\"x\"}");
        assertEquals("通知", shown().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void emptyPayloadIsDropped() {
        push(null);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
    }
}
