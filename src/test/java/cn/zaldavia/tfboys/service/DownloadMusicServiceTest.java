package cn.zaldavia.tfboys.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import server.ApiServer;

/** DownloadMusicService saves the song from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadMusicServiceTest {
    private final ApiServer server = ApiServer.start(0);

    @After
    public void tearDown() {
        System.clearProperty("tfboys.server");
        server.stop();
    }

    @Test
    public void storesTheFile() throws Exception {
        System.setProperty("tfboys.server", "http://127.0.0.1:" + server.port());
        DownloadMusicService.startService(RuntimeEnvironment.getApplication(), "401", "专辑·梦想起航", "http://www.app.example/audio/m401.wav");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        DownloadMusicService service = Robolectric.buildService(DownloadMusicService.class, started).create().startCommand(0, 1).get();
        for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        File file = new File(service.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "401_m401.wav");
        assertTrue(file.exists());
        assertEquals("RIFF", new String(Files.readAllBytes(file.toPath()), 0, 4, "US-ASCII"));
    }
}
