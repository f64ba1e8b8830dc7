/*
 * Receives a downloaded bitmap with its status and the resource index given.
 */
package com.elriren.glorioso117.Interfaces;

import android.graphics.Bitmap;

public interface IResponseDownloadBitmap
{
    void responseDownloadBitmap(int status, int resourceIndex, Bitmap bitmap);
}
