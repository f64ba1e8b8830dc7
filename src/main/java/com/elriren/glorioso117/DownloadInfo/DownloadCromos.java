/*
 * Fetches a text response from a fixed url with a DownloadBufTask using transaction type 6. The
 * raw body goes unparsed to the callback given at construction, as event 4 with value 3.
 */
package com.elriren.glorioso117.DownloadInfo;

import android.content.Context;

import com.elriren.glorioso117.DataStructures.ItemMainListView;
import com.elriren.glorioso117.Interfaces.ICallBack;
import com.elriren.glorioso117.Interfaces.IResponseDownload;

import java.util.ArrayList;

public class DownloadCromos implements IResponseDownload {

    private Context m_context = null;
    private DownloadBufTask m_task_download = null;
    private ArrayList<ItemMainListView> m_listItemsNews = null;
    private ICallBack m_callBack = null;

    public DownloadCromos(Context in_context, ICallBack in_callBack) {
        super();
        m_context = in_context;
        m_callBack = in_callBack;
    }

    /**
     * Returns false without starting anything when no callback was given, since the response would
     * have no receiver; otherwise it returns true once the task is started.
     */
    public boolean download() {
        boolean bRet = true;
        if (m_callBack != null) {
            m_task_download = new DownloadBufTask(m_context, this, 6);
            if (m_task_download != null) {
                m_task_download.execute("http://www.club-site.example/g117/gcxviiGetAllPlayersImgs.php");
                return (bRet);
            }
        }
        return (false);
    }

    @Override
    public void responseDownloadFile(int in_status, int in_iTypeTransaction) {
        // nothing to do here
    }

    @Override
    public void responseDownloadBuffer(int in_status, int in_iTypeTransaction, String in_strContentResponse) {
        if (in_iTypeTransaction == 6 && in_status == 200) {
            //fire call back
            if (m_callBack != null) {
                m_callBack.fireEvent(4, 3, in_strContentResponse);
            }
        }
    }
}
