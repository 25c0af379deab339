/*
 * Saves a music file to the app's external music directory. startService puts title and url into
 * the Intent. onStartCommand then builds the target file and passes a FileRequest to
 * MyApp.addRequest, which stops this start when the request ends.
 */
package cn.zaldavia.tfboys.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.webkit.MimeTypeMap;

import cn.zaldavia.tfboys.app.MyApp;

import java.io.File;

/**
 * Downloads a music file to the app's external music dir.
 */
public class DownloadMusicService extends Service {

    public static void startService(Context ctx, String id, String title, String url) {
        Intent intent = new Intent(ctx, DownloadMusicService.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        ctx.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String url = intent.getStringExtra("url");
        // Names the file after the title plus the URL's extension: title "song" with a URL ending
        // in "a.mp3" gives "song.mp3", and a URL without an extension gives "song.".
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_MUSIC),
                intent.getStringExtra("title") + "." + MimeTypeMap.getFileExtensionFromUrl(url));
        // stopSelf with this startId does not stop the service while a later start is still
        // pending.
        MyApp.getApp().addRequest(new FileRequest(this, startId, url, file));
        // Not sticky, so a killed process does not bring the service back with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
