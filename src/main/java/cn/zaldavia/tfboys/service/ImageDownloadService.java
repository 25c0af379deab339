/*
 * Saves an image to the app's external pictures directory. start puts the url into the Intent.
 * onStartCommand names the file after the URL's last path segment and passes a FileRequest to
 * MyApp.addRequest.
 */
package cn.zaldavia.tfboys.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import cn.zaldavia.tfboys.app.MyApp;

import java.io.File;

/**
 * Saves a picture to the app's external pictures dir.
 */
public class ImageDownloadService extends Service {

    public static void start(Context ctx, String url) {
        Intent intent = new Intent(ctx, ImageDownloadService.class);
        intent.putExtra("url", url);
        ctx.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String url = intent.getStringExtra("url");
        // For ".../img/a.jpg?x=1" the name is "a.jpg", because the query is not part of the path;
        // two URLs with the same last segment write to the same file.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), Uri.parse(url).getLastPathSegment());
        MyApp.getApp().addRequest(new FileRequest(this, startId, url, file));
        // Not sticky, so the service is not restarted with a null intent after the process is
        // killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
