/*
 * Fetches the body of one url on a background thread into a string. When it completes, it hands
 * the HTTP status, the transaction type given at construction and the body to an
 * IResponseDownload. A partial wake lock is taken in onPreExecute and released in either
 * onPostExecute or onCancelled, so the CPU keeps running for the whole fetch. doInBackground
 * returns null on success or an error text, but the listener receives only the status and the
 * content.
 */
package com.elriren.glorioso117.DownloadInfo;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.elriren.glorioso117.Interfaces.IResponseDownload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadBufTask extends AsyncTask<String, Integer, String> {

    public DownloadBufTask(Context in_context, IResponseDownload in_responseCallBack, int in_typeTransaction) {
        super();
        context = in_context;
        m_responseCallBack = in_responseCallBack;
        m_typeTransaction = in_typeTransaction;
    }

    public void setTypeTransaction(int in_typeTransaction) {
        m_typeTransaction = in_typeTransaction;
    }

    @Override
    protected String doInBackground(String... sUrl) {

        InputStream input = null;
        HttpURLConnection connection = null;
        // Stays null on success and on cancellation; it is set only to an error description.
        String sRet = null;
        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.setUseCaches(false);
            connection.addRequestProperty("Cache-Control", "no-cache");
            connection.connect();

            // Stored before the body is read, so a non-200 status still reaches the listener; if
            // connecting throws, the code stays 0.
            m_response_code = connection.getResponseCode();
            //check the response from the web server, only HTTP 200 OK is read
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                sRet = "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
            } else {
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                byte[] data = new byte[4096];
                long total = 0;
                int count;
                // A new buffer on each run; it stays null when the status is not 200, and
                // onPostExecute turns that into an empty string.
                m_downloadContent = new StringBuffer("");
                // The bytes are decoded once they are all in, so that no character is split
                // between two reads.
                ByteArrayOutputStream received = new ByteArrayOutputStream();
                while ((count = input.read(data)) != -1) {
                    received.write(data, 0, count);
                    // allow canceling
                    if (isCancelled()) {
                        input.close();
                        return sRet;
                    }
                    // Progress is the total bytes read times 100 over the content length, so 2048
                    // bytes read of an 8192-byte body gives 25.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) {
                        // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    }
                }
                // ByteArrayOutputStream.toString decodes with the platform default charset.
                m_downloadContent.append(received.toString());
            }
        } catch (Exception e) {
            sRet = e.toString();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return sRet;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // take CPU lock to keep the CPU running during the download
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        m_WakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        m_WakeLock.acquire();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPostExecute(String result) {
        if (m_responseCallBack != null) {
            // If the body was not read, as on a non-200 status or an exception, the listener
            // receives an empty string, never null.
            String content = m_downloadContent != null ? m_downloadContent.toString() : "";
            m_responseCallBack.responseDownloadBuffer(m_response_code, m_typeTransaction, content);
        }
        //release the wake lock
        m_WakeLock.release();
    }

    @Override
    protected void onCancelled(String result) {
        //a cancelled task gets no onPostExecute: release the wake lock here
        m_WakeLock.release();
    }
    /**
     * Set once in the constructor; when it is null the result is dropped, but the wake lock is
     * still released.
     */
    private IResponseDownload m_responseCallBack = null;
    private StringBuffer m_downloadContent = null;
    private int m_response_code = 0;
    private int m_typeTransaction = 0; //just to identify the specific transaction
    private Context context;
    private PowerManager.WakeLock m_WakeLock;
}
