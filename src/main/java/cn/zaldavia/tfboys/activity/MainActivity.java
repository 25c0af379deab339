/*
 * Hosts five tab fragments in one container and switches them with hide and show, keeping a tab
 * view array and a fragment array indexed the same way through currentTabIndex. At startup it sets
 * up the push SDK, starts the music service or sends it a signal, uploads the push client id and
 * asks the app for version info. The music service is driven only by broadcasts that carry an int
 * signal plus optional extras. The unread-mail badge is refreshed on every onStart, and a location
 * callback posts coordinates for logged-in users. Pressing back twice within two seconds closes
 * all activities.
 */
package cn.zaldavia.tfboys.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zaldavia.tfboys.Constant;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.api.resp.RespMailNum;
import cn.zaldavia.tfboys.api.resp.RespVersion;
import cn.zaldavia.tfboys.app.MyApp;
import cn.zaldavia.tfboys.entity.Notify;
import cn.zaldavia.tfboys.fragment.TabHome;
import cn.zaldavia.tfboys.fragment.TabMe;
import cn.zaldavia.tfboys.log.Logger;
import cn.zaldavia.tfboys.module.alarm.service.AlarmKlaxon;
import cn.zaldavia.tfboys.module.family.TabFamily;
import cn.zaldavia.tfboys.module.fans.TabFans;
import cn.zaldavia.tfboys.module.shop.TabShop;
import cn.zaldavia.tfboys.service.MusicServer;
import cn.zaldavia.tfboys.service.PushIntentService;
import cn.zaldavia.tfboys.service.PushService;
import cn.zaldavia.tfboys.utils.ActivitiesManager;
import cn.zaldavia.tfboys.utils.PackageUtils;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.video.util.Utils;
import cn.zaldavia.tfboys.widget.TabItemView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.igexin.sdk.PushManager;

public class MainActivity extends BaseActivity implements BDLocationListener {
    /**
     * Sizes both arrays; indices 0 to 4 must match the id-to-index mapping in onTabClicked.
     */
    private static final int TAB_COUNT = 5;

    private Fragment[] fragments;
    /**
     * Starts at 0, which matches initViews selecting tabs[0] and initFragments adding only the
     * home fragment.
     */
    private int currentTabIndex;
    private TabItemView[] tabs;
    private TextView newPublishFlag;
    private TextView unreadMsgNumber;


    private LocationClient locationClient;

    private TextView newTalkFlag;
    /**
     * Registered in onResume and unregistered in onPause, so it listens only while the screen is
     * in the foreground.
     */
    private BroadcastReceiver newNotifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals("cn.zaldavia.tfboys.action.ACTION_NEW_NOTIFY")) {

            }
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy, so it stays active for the whole life
     * of the activity.
     */
    private BroadcastReceiver newVersionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final RespVersion.Version version = (RespVersion.Version) intent.getSerializableExtra(Constant.KEY_VERSION);
            // A newer server code, for example 12 against an installed 11, shows the download
            // dialog. For an equal or older code, the up-to-date toast appears only when KEY_BOOL
            // is true, so a check made without that flag stays silent.
            if (version.versionCode > PackageUtils.getPackageVersionCode(context)) {
                new AlertDialog.Builder(MainActivity.this).setTitle("发现新版本 " + version.versionName)
                        .setMessage(version.info)
                        .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the version's URL with whatever app handles ACTION_VIEW
                                // for it.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.url)));
                            }
                        }).setNegativeButton("取消", null).show();
            } else if (intent.getBooleanExtra(Constant.KEY_BOOL, false)) {
                ToastUtils.showShort(app, "已是最新版本");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered before updateAll below sends the version request.
        registerReceiver(newVersionReceiver, new IntentFilter("cn.zaldavia.tfboys.action.ACTION_NEW_VERSION"));

        ((TabItemView) $(R.id.tab_gift)).setVisibility(View.GONE);
        // The push SDK is initialised with PushService first, then PushIntentService is registered
        // on the same instance.
        PushManager.getInstance().initialize(app, PushService.class);

        PushManager.getInstance().registerPushIntentService(app, PushIntentService.class);


        initViews();
        initFragments();

        // If the music service is not running it is started. Otherwise it is told to replay the
        // position from the intent, which becomes -1 only if the extra is present but not an int,
        // or just to refresh its playing state.
        if (!Utils.isMusicServerRunning(this))
            startMusicServer();
        else {
            Intent it = getIntent();
            if (it.hasExtra(Constant.MUSIC_POS)) {
                int position = it.getIntExtra(Constant.MUSIC_POS, -1);
                Bundle data = new Bundle();
                data.putInt(Constant.MUSIC_POS, position);
                sendBroadcastToServer(Constant.REPLAY, data);
            } else
                sendBroadcastToServer(Constant.UPDATE_PLAY_ACTIVITY);
        }

        updateAll();
        // A launch intent carrying a Notify passes its mp3 URL to the music service with
        // UPDATE_MUSIC_STATE.
        Notify notify = (Notify) getIntent().getSerializableExtra("notify");
        if (notify != null) {
            Logger.d("NoticeBundle is not null");
            Bundle data = new Bundle();
            data.putString("url", notify.getMp3());
            sendBroadcastToServer(Constant.UPDATE_MUSIC_STATE, data);
        } else {
            Logger.d("NoticeBundle is null");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible, so the badge is refreshed when the
        // user returns from another screen.
        reqUnreadMessages();
    }

    /**
     * Starts AlarmKlaxon, asks the user to exempt the app from battery optimisation when it is not
     * already exempt, then binds to the service. Any exception from the exemption step is printed
     * and does not stop the bind.
     */
    private void initAlarmService() {
        startService(new Intent(MainActivity.this, AlarmKlaxon.class));
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            try {
                Intent intent = new Intent();
                String packageName = getPackageName();
                PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + packageName));
                    startActivityForResult(intent, Constant.REQUEST_IGNORE_BATTERY_CODE);
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
        // BIND_AUTO_CREATE creates the service if it is not running; mConnection's callbacks are
        // empty, so the binding only holds the connection.
        Intent i = new Intent(this, AlarmKlaxon.class);
        i.setAction("android.intent.action.DaemonService");
        bindService(i, mConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

    };

    /**
     * Both overloads send SERVER_RECEIVER_ACTION with the signal int. The second also merges the
     * bundle into the extras and accepts a null bundle.
     */
    private void sendBroadcastToServer(int signal) {
        Intent it = new Intent();
        it.setAction(Constant.SERVER_RECEIVER_ACTION);
        it.putExtra(Constant.SERVER_SIGNAL, signal);
        sendBroadcast(it);
    }

    private void sendBroadcastToServer(int signal, Bundle data) {
        Intent it = new Intent();
        it.setAction(Constant.SERVER_RECEIVER_ACTION);
        it.putExtra(Constant.SERVER_SIGNAL, signal);
        if (data != null)
            it.putExtras(data);
        sendBroadcast(it);
    }

    private void startMusicServer() {
        Intent it = new Intent(this, MusicServer.class);
        startService(it);
    }

    /**
     * 0 makes the first press always count as a first press, since the current time is far more
     * than 2000 ms after 0.
     */
    private long latestBackTime = 0;

    @Override
    public void onBackPressed() {
        // Presses at t and t+1500 ms exit; presses at t and t+2500 ms only show the toast again
        // and restart the window.
        if (System.currentTimeMillis() - latestBackTime > 2000) {
            latestBackTime = System.currentTimeMillis();
            ToastUtils.showShort(app, R.string.toast_press_again_exit);
        } else {
            // All tracked activities are closed before the default back handling finishes this
            // one.
            ActivitiesManager.getInstance().closeAllActivity();
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(newNotifyReceiver, new IntentFilter("cn.zaldavia.tfboys.action.ACTION_NEW_NOTIFY"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(newNotifyReceiver);
        Bundle data = new Bundle();
        // Pausing sends STOP_PLAY_MUSIC with an empty bundle; onDestroy sends the same signal
        // again with an inline intent.
        sendBroadcastToServer(Constant.STOP_PLAY_MUSIC, data);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(newVersionReceiver);
        Intent it = new Intent();
        it.setAction(Constant.SERVER_RECEIVER_ACTION);
        it.putExtra(Constant.SERVER_SIGNAL, Constant.STOP_PLAY_MUSIC);
        sendBroadcast(it);
        super.onDestroy();
    }

    /**
     * Only the home fragment is added at start. The others are added lazily by onTabClicked the
     * first time they are shown and are hidden afterwards rather than removed, so each keeps its
     * state.
     */
    private void initFragments() {
        Fragment fHome = new TabHome();
        Fragment fInfo = new TabFamily();
        Fragment fAnswer = new TabFans();
        Fragment fGift = new TabShop();
        Fragment fMe = new TabMe();

        fragments = new Fragment[TAB_COUNT];
        fragments[0] = fHome;
        fragments[1] = fInfo;
        fragments[2] = fAnswer;
        fragments[3] = fGift;
        fragments[4] = fMe;

        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fHome)
                .show(fHome)
                .commit();
    }


    private void initViews() {
        newPublishFlag = $(R.id.has_new_publish);
        unreadMsgNumber = $(R.id.unread_msg_number);
        tabs = new TabItemView[TAB_COUNT];
        tabs[0] = $(R.id.tab_home);
        tabs[1] = $(R.id.tab_info);
        tabs[2] = $(R.id.tab_answer);
        tabs[3] = $(R.id.tab_gift);
        tabs[4] = $(R.id.tab_me);
        // Marks home as selected to match currentTabIndex 0.
        tabs[0].setSelected(true);
    }

    /**
     * An index out of range, or a call made before initViews has filled tabs, is ignored.
     */
    public void showTab(int index) {
        if (tabs != null && index >= 0 && index < tabs.length)
            onTabClicked(tabs[index]);
    }

    /**
     * Maps a tab view id to its index and ignores any other id. Tapping the current tab skips the
     * transaction but still re-applies the selection.
     */
    public void onTabClicked(View view) {
        int index = 0;
        switch (view.getId()) {
            case R.id.tab_home:
                index = 0;
                break;
            case R.id.tab_info:
                index = 1;
                break;
            case R.id.tab_answer:
                index = 2;
                break;
            case R.id.tab_gift:
                index = 3;
                break;
            case R.id.tab_me:
                index = 4;
                break;
            default:
                return;
        }

        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            // For example, going from 0 to 2 the first time hides TabHome, adds TabFans and shows
            // it; a later return to 0 only hides and shows.
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                trx.add(R.id.container, fragments[index]);
            }
            trx.show(fragments[index]).commit();
        }

        // Selection is moved before currentTabIndex is updated, because the old index is needed to
        // clear the previous tab.
        tabs[currentTabIndex].setSelected(false);
        tabs[index].setSelected(true);
        currentTabIndex = index;


    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        Logger.e("onReceiveLocation");
        // Only the GPS and network location types and type 66 are handled; any other type is
        // dropped.
        switch (bdLocation.getLocType()) {
            case BDLocation.TypeGpsLocation:
            case 66:
            case BDLocation.TypeNetWorkLocation:
                // Only a fix that has an address is reported, and the client is then stopped, so a
                // started session sends one update.
                if (bdLocation.getAddress() != null) {
                    reqUpdateGPS(bdLocation.getLatitude(), bdLocation.getLongitude());
                    if (locationClient.isStarted())
                        locationClient.stop();
                }

                break;
            default:
                break;
        }

    }

    /**
     * Runs once from onCreate: uploads the push client id and asks the app for version info with
     * the flag false.
     */
    private void updateAll() {
        reqUploadClientId();
        app.reqVersionInfo(false);
    }

    /**
     * Does nothing unless the user is logged in; it sends the user id, the token and both
     * coordinates as strings, and only logs the outcome.
     */
    private void reqUpdateGPS(double latitude, double longitude) {
        if (app.login) {
            ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>() {
            }
                    .post()
                    .url("http://www.fanclub.example/c/updategps")
                    .addParam("userid", app.member.getId() + "")
                    .addParam("token", app.token)
                    .addParam("latitude", String.valueOf(latitude))
                    .addParam("longitude", String.valueOf(longitude))
                    .clazz(RespBase.class)
                    .handler(new ApiHandler<RespBase>() {
                        @Override
                        protected void onError(int code, String error) {
                            Logger.e(error);
                        }

                        @Override
                        public void onSuccess(RespBase respBase) {
                            Logger.d("gps update ok.");
                        }
                    });
            app.addRequest(builder.build());
        }
    }

    /**
     * Logged-in users only. The count is written into the badge, which is visible only when the
     * count is above 0.
     */
    private void reqUnreadMessages() {

        if (app.login) {
            ApiRequest.Builder<RespMailNum> builder = new ApiRequest.Builder<RespMailNum>() {
            }
                    .get()
                    .url("http://www.fanclub.example/Lapi/getmailnum")
                    .clazz(RespMailNum.class)
                    .handler(new ApiHandler<RespMailNum>() {
                        @Override
                        protected void onError(int code, String error) {
                            Logger.e(error);
                        }

                        @Override
                        public void onSuccess(RespMailNum resp) {
                            unreadMsgNumber.setText(resp.count + "");
                            ((TextView) $(R.id.unread_msg_number)).setVisibility(resp.count >0?View.VISIBLE:View.INVISIBLE);
                        }
                    });
            app.addRequest(builder.build());
        }
    }

    /**
     * Skipped while no push client id is stored. A logged-out user sends an empty userid along
     * with the client id.
     */
    private void reqUploadClientId() {
        if (!TextUtils.isEmpty(config.getClientId())) {
            ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>() {
            }
                    .get()
                    .url("https://www.fanclub.example/Api/updategetui")
                    .addParam("userid", app.login ? ("" + app.member.getId()) : "")
                    .addParam("token", app.token)
                    .addParam("clientid", config.getClientId())
                    .handler(new ApiHandler<RespBase>() {
                        @Override
                        protected void onError(int code, String error) {
                            Logger.e(error);
                        }

                        @Override
                        public void onSuccess(RespBase respBase) {
                            Logger.d("clientId upload ok." + config.getClientId());
                        }
                    });
            MyApp.getApp().addRequest(builder.build());
        }
    }


    /**
     * Shows a notification with a fixed text, using R.string.app_name as its id so that
     * cancelNotification can remove it. Assigning flags replaces the builder's flags with no-clear
     * and ongoing.
     */
    private void setNotification() {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

        int icon = R.mipmap.ico_push;
        CharSequence tickerText = "";
        long when = System.currentTimeMillis();

        Notification notification = new Notification.Builder(getApplicationContext())
                .setSmallIcon(icon)
                .setContentTitle("")
                .setContentText("安全锁已打开")
                .setTicker(tickerText)
                .setWhen(when)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(null)
                .build();

        notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        mNotificationManager.notify(R.string.app_name, notification);
    }


    /**
     * Cancels by the same id that setNotification used.
     */
    private void cancelNotification() {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
        mNotificationManager.cancel(R.string.app_name);
    }

}
