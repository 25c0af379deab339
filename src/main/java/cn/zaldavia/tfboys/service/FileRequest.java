package cn.zaldavia.tfboys.service;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Volley request that writes the body of the answer to a file.
 */
class FileRequest extends Request<File> {
    private final File file;
    private final Response.Listener<File> listener;

    FileRequest(String url, File file, Response.Listener<File> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.file = file;
        this.listener = listener;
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
        return Response.success(file, null);
    }

    @Override
    protected void deliverResponse(File response) {
        listener.onResponse(response);
    }
}
