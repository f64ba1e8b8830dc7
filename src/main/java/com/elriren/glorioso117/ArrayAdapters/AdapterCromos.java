package com.elriren.glorioso117.ArrayAdapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elriren.glorioso117.DataStructures.PhotoData;
import com.elriren.glorioso117.DownloadInfo.DownloadBitmapTask;
import com.elriren.glorioso117.Interfaces.IResponseDownloadBitmap;
import com.elriren.glorioso117.Miscelanea.PhotoViewHolder;
import com.elriren.glorioso117.R;

import java.util.List;

/**
 * Adaptadores de datos de los listados de las imagenes del fragment de la seccion de Cromos
 */
public class AdapterCromos extends RecyclerView.Adapter<RecyclerView.ViewHolder>
                            implements IResponseDownloadBitmap
{
    /**
     * The list is held by reference, and downloaded bitmaps are cached into its items, so they
     * survive rebinds and setDataSource.
     */
    public List<PhotoData> m_PhotoList = null;

    public AdapterCromos(List<PhotoData> photoList) {
        m_PhotoList = photoList;
    }

    public void setDataSource(List<PhotoData> photoList) {
        m_PhotoList = photoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //Activity es un contexto!!
        Activity activity = (Activity) viewGroup.getContext();
        View v = activity.getLayoutInflater().inflate(R.layout.cromos_fragment_item ,viewGroup, false);
        return new PhotoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        PhotoViewHolder cvholder = (PhotoViewHolder) viewHolder;

        // A null bitmap starts a download on every bind until one is stored, and clears the image
        // that a recycled holder still shows. The row index is passed so the callback can find the
        // item again.
        if (m_PhotoList.get(i).bmpPhoto == null) {
            cvholder.imgImagen.setImageDrawable(null);
            new DownloadBitmapTask(this, i).execute(m_PhotoList.get(i).urlPhoto);
        }
        else
            cvholder.imgImagen.setImageBitmap(m_PhotoList.get(i).bmpPhoto);
        cvholder.txtCaption.setText(m_PhotoList.get(i).strCaption);
    }

    @Override
    public int getItemCount() {
        return m_PhotoList.size();
    }

    @Override
    public void responseDownloadBitmap(int statusToUpdate, int idxRow, Bitmap bmpImage) {
        // Only status 0 with a non-null bitmap is stored. Any other result leaves the item null,
        // so the next bind of that row downloads again.
        if (statusToUpdate == 0 && bmpImage != null) {
            m_PhotoList.get(idxRow).bmpPhoto = bmpImage;
            // This rebinds every row, so the bitmap reaches whichever holder now shows that index.
            notifyDataSetChanged();
        }
    }
}
