/*
 * Starts the download service with an id, title and audio URL, then builds and runs the started
 * service by hand and waits until it stops itself before checking the saved file.
 */
package cn.zaldavia.tfboys.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

import cn.zaldavia.tfboys.AppTest;

/** DownloadMusicService saves the song from the stand-in server under its title. */
public class DownloadMusicServiceTest extends AppTest {
    @Test
    public void storesTheFile() throws Exception {
        DownloadMusicService.startService(app(), "401", "专辑·梦想起航", "http://www.app.example/audio/m401.wav");
        // Under Robolectric, startService only records the intent, so the service is built from it
        // and started here.
        Intent started = shadowOf(app()).getNextStartedService();
        DownloadMusicService service = Robolectric.buildService(DownloadMusicService.class, started).create().startCommand(0, 1).get();
        await(shadowOf(service)::isStoppedBySelf);
        File file = new File(service.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "专辑·梦想起航.wav");
        assertTrue(file.exists());
        // A WAV file begins with the ASCII bytes RIFF, so this shows audio bytes were written
        // rather than an empty file.
        assertEquals("RIFF", new String(Files.readAllBytes(file.toPath()), 0, 4, "US-ASCII"));
    }
}
