/*
 * Plays one remote track at a time with MediaPlayer, driven by broadcasts on
 * Constant.SERVER_RECEIVER_ACTION, and reports back on Constant.ACTIVITY_RECEIVER_ACTION. The
 * receiver is registered in onCreate and unregistered in onDestroy. Every signal it receives,
 * known or not, is followed by a state broadcast, and so are preparation and completion. mState,
 * mUrl and mMusic together describe the current track and are what each state broadcast carries.
 */
package cn.zaldavia.tfboys.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.text.TextUtils;

import cn.zaldavia.tfboys.Constant;
import cn.zaldavia.tfboys.entity.Music;

import java.io.IOException;

/**
 * Plays the music the screens ask for through "server_receiver" broadcasts and reports its state
 * through "activity_receiver" broadcasts.
 */
public class MusicServer extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private MediaPlayer mPlayer;
    /**
     * Stays STOP until a player has been prepared; PLAY and PAUSE are set only while mPlayer
     * exists.
     */
    private int mState = Constant.STOP;
    /**
     * Empty until a track is requested, and kept after stop. A later request for the same URL
     * therefore finds mPlayer null and starts the track fresh.
     */
    private String mUrl = "";
    private Music mMusic;

    private BroadcastReceiver mServerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A signal that matches no case falls through to the state broadcast below.
            switch (intent.getIntExtra(Constant.SERVER_SIGNAL, -1)) {
                case Constant.UPDATE_MUSIC_STATE:
                    play(intent.getStringExtra("url"));
                    break;
                case Constant.STOP_PLAY_MUSIC:
                    stop();
                    break;
                case Constant.REPLAY:
                    // Replay is ignored when stopped and while a player is still preparing,
                    // because the state is STOP in both cases.
                    if (mPlayer != null && mState != Constant.STOP) {
                        mPlayer.seekTo(0);
                        mPlayer.start();
                        mState = Constant.PLAY;
                    }
                    break;
            }
            // Sent after every signal, so the screens get the state even when nothing changed.
            // After a new URL it still reads STOP, and PLAY is sent later from onPrepared.
            sendState();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Pairs with the unregister in onDestroy, which keeps the receiver tied to the service's
        // lifetime.
        registerReceiver(mServerReceiver, new IntentFilter(Constant.SERVER_RECEIVER_ACTION));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mServerReceiver);
        // Releases any player still held, so it is not left running after the service is gone.
        stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 同一地址切换播放/暂停，新地址重新播放
     */
    private void play(String url) {
        // 没有mp3的推送也会发信号6
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The same URL with a live player only toggles, so PLAY becomes PAUSE and PAUSE becomes
        // PLAY. While the player is still preparing the state is STOP, so the request does
        // nothing.
        if (mPlayer != null && TextUtils.equals(url, mUrl)) {
            if (mState == Constant.PLAY) {
                mPlayer.pause();
                mState = Constant.PAUSE;
            } else if (mState == Constant.PAUSE) {
                mPlayer.start();
                mState = Constant.PLAY;
            }
            return;
        }
        // Releases the old player before mPlayer is replaced, so only one track plays at a time.
        stop();
        mUrl = url;
        // Set before preparation succeeds, so the state broadcasts report this URL even if it
        // fails.
        mMusic = new Music(url);
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        try {
            mPlayer.setDataSource(url);
            // Prepares asynchronously so a remote stream does not block the main thread; playback
            // starts in onPrepared.
            mPlayer.prepareAsync();
        } catch (IOException e) {
            // setDataSource failed, so the half-built player is released and the state returns to
            // STOP.
            stop();
        }
    }

    private void stop() {
        if (mPlayer != null) {
            // Frees the native player. The reference is then cleared so later calls see that there
            // is no player.
            mPlayer.release();
            mPlayer = null;
        }
        mState = Constant.STOP;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        mState = Constant.PLAY;
        sendState();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // At the end of a track the player is released rather than rewound. REPLAY is then
        // ignored, and the same URL starts over through play.
        stop();
        sendState();
    }

    /**
     * mMusic goes into the Intent as an extra, so Music must be Serializable or Parcelable; it is
     * null before the first track is requested.
     */
    private void sendState() {
        Intent intent = new Intent(Constant.ACTIVITY_RECEIVER_ACTION);
        intent.putExtra(Constant.ACTIVITY_SIGNAL, Constant.UPDATE_PLAY_ACTIVITY);
        intent.putExtra(Constant.MUSIC_STATE, mState);
        intent.putExtra(Constant.CURRENT_MUSIC, mMusic);
        intent.putExtra(Constant.CURRENT_URL, mUrl);
        sendBroadcast(intent);
    }
}
