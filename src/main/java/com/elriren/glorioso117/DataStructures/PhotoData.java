/*
 * Plain holder for a photo bitmap, its caption and its url.
 */
package com.elriren.glorioso117.DataStructures;

import android.graphics.Bitmap;

public class PhotoData {
    public Bitmap bmpPhoto = null;
    public String strCaption = "";
    public String urlPhoto;
}
