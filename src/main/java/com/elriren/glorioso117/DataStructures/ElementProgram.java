/*
 * Holds the text fields of one program entry plus a downloaded flag. The flag can be set directly,
 * or checkIsDownloaded can recompute it from whether a file with the entry's name exists in the
 * default download folder.
 */
package com.elriren.glorioso117.DataStructures;

import com.elriren.glorioso117.GlobalsAndConstants.GlobalVars;
import com.elriren.glorioso117.Utils.Utils;

import java.io.File;

public class ElementProgram {

    private String m_date = null;
    private String m_duration = null;
    private String m_name = null;
    private String m_coments = null;
    private String m_url = null;
    private boolean m_isDownloaded = false;

    public void setDate(String in_date) {
        m_date = in_date;
    }

    public String getDate() {
        return m_date;
    }

    public void setDuration(String in_duration) {
        m_duration = in_duration;
    }

    public String getDuration() {
        return m_duration;
    }

    public void setName(String in_name) {
        m_name = in_name;
    }

    public String getName() {
        return m_name;
    }

    public void setComents(String in_comentaries) {
        m_coments = in_comentaries;
    }

    public String getComents() {
        return m_coments;
    }

    public void setUrl(String in_url) {
        m_url = in_url;
    }

    public String getUrl() {
        return m_url;
    }

    public void setIsDownloaded(boolean in_isDownloaded) {
        m_isDownloaded = in_isDownloaded;
    }

    public boolean getIsDownloaded() {
        return m_isDownloaded;
    }

    /**
     * Resets the flag first, so the result is false whenever write storage permission is not
     * granted or the name is null. Otherwise the path is the download folder, a slash and the
     * name, so folder D and name a.mp3 give D/a.mp3, and the flag reflects whether that file
     * exists.
     */
    public boolean checkIsDownloaded() {
        m_isDownloaded = false;
        if (GlobalVars.g_grantedWriteExternalStorage) {
            if (m_name != null) {
                String strFolderFileDownloaded = Utils.getDefaultFolderForFilesDownloaded().toString();
                if (strFolderFileDownloaded != null) {
                    strFolderFileDownloaded = strFolderFileDownloaded + "/";
                    strFolderFileDownloaded = strFolderFileDownloaded + m_name;
                    File pFile = new File(strFolderFileDownloaded);
                    if (pFile.exists()) {
                        m_isDownloaded = true;
                    } else {
                        m_isDownloaded = false;
                    }
                }
            }
        }
        return (m_isDownloaded);
    }
}
