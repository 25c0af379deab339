/*
 * Opens the system content picker for images and copies the chosen content into a new file in the
 * cache directory. It returns that file's absolute path in the extra "big", then finishes.
 */
package cn.zaldavia.tfboys.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择图片：从相册选一张图片，复制到缓存文件，结果 extra "big" 为该文件路径
 */
public class PickPhoto extends Activity {

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker starts only on first creation. After the activity is recreated, the pending
        // result still arrives without a second picker being opened.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The name carries the current milliseconds, so each pick gets its own file in the
            // cache directory.
            File file = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file);
                byte[] buf = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
                out.close();
                setResult(RESULT_OK, new Intent().putExtra("big", file.getAbsolutePath()));
            } catch (IOException e) {
                // A failed copy reports RESULT_CANCELED and no path.
                setResult(RESULT_CANCELED);
            }
        }
        // This runs on every path. When the picker was cancelled or returned no data, setResult is
        // never called, so the caller sees the default RESULT_CANCELED.
        finish();
    }
}
