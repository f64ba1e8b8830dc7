/*
 * Fetches the opinions feed as one text buffer and hands it, unparsed, to the ICallBack given at
 * construction. The request is a DownloadBufTask of type 7 with this object as callback.
 * responseDownloadBuffer forwards only replies of that type with status 200.
 */
package com.elriren.glorioso117.DownloadInfo;

import android.content.Context;

import com.elriren.glorioso117.DataStructures.ItemMainListView;
import com.elriren.glorioso117.Interfaces.ICallBack;
import com.elriren.glorioso117.Interfaces.IResponseDownload;

import java.util.ArrayList;

///////////////////////////////////////////////////////////////////////////////
// CLASS
///////////////////////////////////////////////////////////////////////////////
public class DownloadOpinions implements IResponseDownload{
    // Member
    private Context m_context = null;
    private DownloadBufTask m_task_download = null;
    private ICallBack m_callBack = null;
    private ArrayList<ItemMainListView> m_listItemsNews = null;
    // Methods
    public DownloadOpinions(Context context, ICallBack call_back){
        m_context = context;
        m_callBack = call_back;
    }
    /**
     * Returns false and requests nothing when no callback was given. A true result means only that
     * a request was started, not that it succeeded.
     */
    public boolean download(){
        boolean success = true;
        if(m_callBack != null) {
            m_task_download = new DownloadBufTask(m_context, this, 7);
            if (m_task_download != null) {
                m_task_download.execute("http://www.sports-news.example/api/getAllOpinions.php");
            } else {
                success = false;
            }
        }else {
            success = false;
        }
        return(success);
    }
    @Override
    public void responseDownloadFile(int response, int typeTransaction) {
    }
    @Override
    public void responseDownloadBuffer(int response, int typeTransaction, String strBuffer) {
        if(typeTransaction == 7) {
            // On any other status the callback is never called, so callers get no notice of a
            // failure.
            if (response == 200) {
                if(m_callBack != null){
                    m_callBack.fireEvent(4, 4, strBuffer);
                }
            }
        }
    }
}
