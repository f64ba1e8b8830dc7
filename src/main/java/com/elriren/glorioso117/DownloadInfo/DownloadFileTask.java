package com.elriren.glorioso117.DownloadInfo;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.elriren.glorioso117.Interfaces.IResponseDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the URL given to execute() into the file m_fileName. The result string is null on
 * success or cancel, and otherwise describes the error.
 */
class DownloadFileTask extends AsyncTask<String, Integer, String> {
    // Member
    private Context context;
    private PowerManager.WakeLock m_WakeLock;
    private IResponseDownload m_responseCallBack = null;
    private int m_response_code = 0;
    private int m_typeTransaction = 0;
    private String m_fileName = null;
    // Methods
    public DownloadFileTask(Context context, IResponseDownload response_callback,
                            int type_transaction, String file_name) {
        this.context = context;
        m_responseCallBack = response_callback;
        m_typeTransaction = type_transaction;
        m_fileName = file_name;
    }
    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.addRequestProperty("Cache-Control", "no-cache");
            // expect HTTP 200 OK, so we don`t mistakenly save error report  instead of the file
            connection.connect();
            // Stored before the status check so the callback also gets non-200 codes. It is 0
            // when the connection or the transfer fails.
            m_response_code = connection.getResponseCode();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode() + " "
                        + connection.getResponseMessage();
            }
            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();
            // download the file
            input = connection.getInputStream();
            // Opened only after a 200 reply, so a failed request never creates or truncates the
            // target file.
            output = new FileOutputStream(m_fileName);
            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // allow canceling
                if (isCancelled()) {
                    input.close();
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            // Any failure is turned into the result string instead of being thrown. A transfer cut
            // off after the 200 reply is no success for the callback, and its partial file goes.
            m_response_code = 0;
            if (output != null)
                new File(m_fileName).delete();
            return e.toString();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }
            if (connection != null)
                connection.disconnect();
        }
        return null;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // take CPU lock to prevent CPU from going off if the user
        // presses the power button during download
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        m_WakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        // Taken on the UI thread before the background work starts, and released in onPostExecute
        // or, for a cancelled task, in onCancelled.
        m_WakeLock.acquire();
    }
    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
    }
    @Override
    protected void onPostExecute(String result) {
        // Only the status code and transaction type reach the caller; the result string is not
        // passed on.
        m_responseCallBack.responseDownloadFile(m_response_code, m_typeTransaction);
        m_WakeLock.release();
    }
    @Override
    protected void onCancelled(String result) {
        m_WakeLock.release();
    }
}
