package cn.zaldavia.tfboys.service;

import android.app.Service;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Volley request that writes the body of the answer to a file, then stops the download service
 * that asked for it, whether the download worked or not.
 */
class FileRequest extends Request<File> {
    private final File file;
    private final Service service;
    private final int startId;

    FileRequest(Service service, int startId, String url, File file) {
        // No error listener is passed; deliverError is overridden instead.
        super(Method.GET, url, null);
        this.service = service;
        this.startId = startId;
        this.file = file;
        // Caching is off, so each start downloads the file again.
        setShouldCache(false);
    }

    @Override
    protected Response<File> parseNetworkResponse(NetworkResponse response) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(response.data);
            out.close();
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        }
        // The null cache entry matches setShouldCache(false).
        return Response.success(file, null);
    }

    @Override
    protected void deliverResponse(File response) {
        // stopSelf(startId) stops the service only if no later start has come in.
        service.stopSelf(startId);
    }

    @Override
    public void deliverError(VolleyError error) {
        service.stopSelf(startId);
    }
}
