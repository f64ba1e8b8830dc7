/*
 * Receives the status of a file or buffer download, buffers with content.
 */
package com.elriren.glorioso117.Interfaces;

public interface IResponseDownload
{
    void responseDownloadFile(int status, int typeTransaction);
    void responseDownloadBuffer(int status, int typeTransaction, String content);
}
