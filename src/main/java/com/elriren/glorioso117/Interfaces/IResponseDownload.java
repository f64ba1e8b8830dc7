package com.elriren.glorioso117.Interfaces;

/**
 * Callback for a finished download of a file or a text buffer.
 */
public interface IResponseDownload
{
    void responseDownloadFile(int responseStatusOK, int typeObject);
    void responseDownloadBuffer(int responseStatusOK, int typeObject, String message);
}
