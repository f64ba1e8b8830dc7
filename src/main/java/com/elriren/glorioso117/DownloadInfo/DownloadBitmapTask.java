/*
 * Fetches one image over HTTP on a background thread and returns it to the caller's callback on
 * the main thread. doInBackground records a status in m_status as it goes. onPostExecute then
 * passes that status, the index from the constructor and the bitmap on together.
 */
package com.elriren.glorioso117.DownloadInfo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.elriren.glorioso117.Interfaces.IResponseDownloadBitmap;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the image at the URL given to execute() and hands it to the callback with the index
 * given here. The status is 0 on success, otherwise the HTTP code, or -1 when nothing was read.
 */
public class DownloadBitmapTask extends AsyncTask<String, Void, Bitmap> {
    // Member
    private IResponseDownloadBitmap m_responseCallBack = null;
    private int m_resourceIndex = 0;
    /**
     * Stays -1 when the connection throws or the body does not decode into an image.
     */
    private int m_status = -1;
    // Methods
    public DownloadBitmapTask(IResponseDownloadBitmap response_callback, int resource_index) {
        m_responseCallBack = response_callback;
        m_resourceIndex = resource_index;
    }
    @Override
    protected Bitmap doInBackground(String... sUrl) {
        InputStream input = null;
        HttpURLConnection connection = null;
        Bitmap bitmap = null;
        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                m_status = connection.getResponseCode();
                return null;
            }
            input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            if (bitmap != null)
                m_status = 0;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }
            if (connection != null)
                connection.disconnect();
        }
        return bitmap;
    }
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Runs on the main thread; the bitmap is null whenever the status is not 0.
        m_responseCallBack.responseDownloadBitmap(m_status, m_resourceIndex, bitmap);
    }
}
