/*
 * Drives the music service by broadcasting signal intents and reads back the state it broadcasts
 * in reply. setUp gives the test URL a 60000 ms duration with no preparation delay, so
 * Robolectric's media player can play it, and creates the service before any signal. Signal 6 with
 * a URL plays (state 1), the same URL again pauses (2) and resumes, signal 4 only reports, signal
 * 9 stops (3), and signal 6 without a URL changes nothing.
 */
package cn.zaldavia.tfboys.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import cn.zaldavia.tfboys.AppTest;
import cn.zaldavia.tfboys.entity.Music;

/** MusicServer driven by "server_receiver" signals, answering on "activity_receiver". */
public class MusicServerTest extends AppTest {
    private static final String URL = "http://www.app.example/audio/m401.wav";

    @Before
    public void setUp() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Robolectric.buildService(MusicServer.class).create();
    }

    /** Sends a signal and returns the last state the server reported. */
    private Intent signal(int signal, String url) {
        Intent it = new Intent("server_receiver").putExtra("server_signal", signal);
        if (url != null) it.putExtra("url", url);
        app().sendBroadcast(it);
        // Idling runs the queued broadcast so the service handles it and its reply is recorded
        // before being read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("activity_receiver", last.getAction());
        // Every reply is expected to carry activity signal 4, whatever signal was sent.
        assertEquals(4, last.getIntExtra("activity_signal", 0));
        return last;
    }

    @Test
    public void playsOnSignal6AndStopsOnSignal9() {
        Intent state = signal(6, URL);
        assertEquals(1, state.getIntExtra("music_state", 0));
        assertEquals(URL, state.getStringExtra("current_url"));
        assertEquals(URL, ((Music) state.getSerializableExtra("current_music")).getUrl());
        assertEquals(3, signal(9, null).getIntExtra("music_state", 0));
    }

    @Test
    public void sameUrlTogglesPauseAndPlay_stateOnSignal4() {
        signal(6, URL);
        assertEquals(2, signal(6, URL).getIntExtra("music_state", 0));
        assertEquals(2, signal(4, null).getIntExtra("music_state", 0));
        assertEquals(1, signal(6, URL).getIntExtra("music_state", 0));
    }

    @Test
    public void pushWithoutMp3LeavesTheMusicAlone() {
        signal(6, URL);
        assertEquals(1, signal(6, null).getIntExtra("music_state", 0));
    }
}
