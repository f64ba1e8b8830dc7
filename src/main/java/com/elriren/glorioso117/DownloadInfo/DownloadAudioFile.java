/*
 * Downloads one audio file from a url into a given file name through a DownloadFileTask, then
 * reports the outcome to an ICallBack as event code 3. The callback must be set with SetCallback
 * before the download ends, because the result is forwarded only if a callback is present at that
 * moment.
 */
package com.elriren.glorioso117.DownloadInfo;

import android.content.Context;

import com.elriren.glorioso117.Interfaces.ICallBack;
import com.elriren.glorioso117.Interfaces.IResponseDownload;

public class DownloadAudioFile implements IResponseDownload {

    private Context m_context = null;
    private ICallBack m_callbackToResponse = null;
    private DownloadFileTask m_taskFileDownloader = null;
    private String m_urlToDownload = null;
    private String m_strFileDownloaded = null;

    public DownloadAudioFile(Context in_context, String in_urlToDownload, String in_strFileDownloaded) {
        super();
        m_urlToDownload = in_urlToDownload;
        m_context = in_context;
        m_strFileDownloaded = in_strFileDownloaded;
    }

    public void SetCallback(ICallBack in_cb) {
        m_callbackToResponse = in_cb;
    }

    /**
     * The task gets this object as its response target and 3 as its transaction type; each call
     * creates and starts a new task.
     */
    public void DownloadFile() {
        m_taskFileDownloader = new DownloadFileTask(m_context, this, 3, m_strFileDownloaded);
        if (m_taskFileDownloader != null) {
            m_taskFileDownloader.execute(m_urlToDownload);
        }
    }

    //IResponseDownload methods
    @Override
    public void responseDownloadBuffer(int in_status, int in_iTypeTransaction, String in_strContentResponse) {
        //nothing to do
    }

    @Override
    public void responseDownloadFile(int in_status, int in_iTypeTransaction) {
        //notify the callback that the download has finished: 0 when the server sent the file
        if (m_callbackToResponse != null) {
            m_callbackToResponse.fireEvent(3, (in_status == 200) ? 0 : 1, null);
        }
    }

//end implementation of IResponseDownload
}
