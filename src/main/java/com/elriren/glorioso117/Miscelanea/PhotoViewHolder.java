/*
 * Row holder for a RecyclerView list of photos that finds the row's image view and caption once,
 * when the row is created, so each bind reuses them.
 */
package com.elriren.glorioso117.Miscelanea;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriren.glorioso117.R;

public class PhotoViewHolder extends RecyclerView.ViewHolder
{
    public ImageView imgImagen = null;
    public TextView txtCaption = null;

    public PhotoViewHolder(View itemView)
    {
        super(itemView);
        imgImagen = (ImageView)itemView.findViewById(R.id.imageCromo);
        txtCaption = (TextView)itemView.findViewById(R.id.txtCaption);
    }

}
