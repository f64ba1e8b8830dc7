package com.elriren.glorioso117.ArrayAdapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriren.glorioso117.DataStructures.ItemMainListView;
import com.elriren.glorioso117.DownloadInfo.DownloadBitmapTask;
import com.elriren.glorioso117.GlobalsAndConstants.GlobalVars;
import com.elriren.glorioso117.Interfaces.IResponseDownloadBitmap;
import com.elriren.glorioso117.R;
import com.elriren.glorioso117.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter del listado de items que se muestra en el listado principal del Acercaweb (Main Acercaweb ListView)
 */
public class AdapterMainListView  extends ArrayAdapter<ItemMainListView> implements IResponseDownloadBitmap {
    ArrayList<ItemMainListView>         list_data = null;
    int                                 layoutResourceId;    // id del definicion del XML que define como se coloca el item en pantalla
    Context                             context;             // Contexto de la actividad o fragment que crea este adapter
    /**
     * Icons are cached by row position, not by icon name. If the list is reordered or replaced, a
     * cached bitmap stays tied to its old position.
     */
    Map<Integer, Bitmap>                mapIcons = new HashMap<Integer, Bitmap>(); // map con los bitmaps de los iconos de la lista ya descargados
    /**
     * Static, so one selection is shared by all instances of this adapter and outlives any one of
     * them.
     */
    static int                          m_positionSelected = -1;                               // Item seleccionado en el listado

    //-------------------------------------------------------------------------------------
    public AdapterMainListView(Context context, int layoutResourceId, ArrayList<ItemMainListView> data) {
        super(context, layoutResourceId, data);

        this.layoutResourceId   = layoutResourceId;
        this.context            = context;
        this.list_data          = data;
    }

    //-------------------------------------------------------------------------------------
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps whatever the previous row set on it, so each field below is
        // overwritten on every call.
        if (convertView == null) {
            //inflate the layout
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutResourceId, parent, false);
        }

        // Alpha 170 of 255 gives both backgrounds the same partial transparency. The selected row
        // is dark grey (60,60,60) and the others are white.
        if (position == m_positionSelected)
            convertView.setBackgroundColor(Color.argb(170, 60, 60, 60));
        else
            convertView.setBackgroundColor(Color.argb(170, 255, 255, 255));

        // object item based on the position
        if (list_data != null) {
            ItemMainListView objectItem = list_data.get(position);

            ImageView dealImage = (ImageView) convertView.findViewById(R.id.dealImg);
            if (dealImage != null) {
                // A null or empty icon name always shows the bundled logo and never starts a
                // download.
                if (objectItem.getIcon() == null || objectItem.getIcon().length() == 0) {
                    dealImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_g117));
                }
                else {
                    // A cache miss clears the icon of a recycled row and starts a download keyed by
                    // this same position. responseDownloadBitmap later stores the result under that
                    // key and redraws.
                    Bitmap bitmap = mapIcons.get(position);
                    if (bitmap != null)
                        dealImage.setImageBitmap(bitmap);
                    else {
                        dealImage.setImageDrawable(null);
                        //Download icon for the deal
                        String urlIcon = GlobalVars.g_strUrlForDownloadNewsResources + objectItem.getIcon();
                        // The icon name is appended to the base URL as given.
                        new DownloadBitmapTask(this, position).execute(urlIcon);
                    }
                }
            }

            TextView dealTitle = (TextView) convertView.findViewById(R.id.dealTitle);
            if (dealTitle != null)
                dealTitle.setText(objectItem.getTitle());

            TextView dealSubtitle = (TextView) convertView.findViewById(R.id.dealSubtitle);
            if (dealSubtitle != null)
                dealSubtitle.setText(objectItem.getSubTitle());

            TextView dealDate = (TextView) convertView.findViewById(R.id.dealDate);
            if (dealDate != null)
                dealDate.setText(Utils.convertDateToHumanFormat(objectItem.getDate()));

            TextView dealHour = (TextView) convertView.findViewById(R.id.dealHour);
            if (dealHour != null)
                dealHour.setText(Utils.convertTimeToHumanFormat(objectItem.getTime()));
        }

        return convertView;
    }

    //-------------------------------------------------------------------------------------
    public void SetItemSelected(int iSelected) {
        m_positionSelected = iSelected;
    }

    //-------------------------------------------------------------------------------------
    @Override
    public int getCount() {
        // A null data list counts as zero rows, so getView is not asked for any position.
        return (list_data != null) ? list_data.size() : 0;
    }

    //-------------------------------------------------------------------------------------
    @Override
    public void responseDownloadBitmap(int statusToUpdate, int idxRow, Bitmap bmpImage) {
        // Only status 0 with a bitmap is cached. Other results leave the position empty, so the
        // next getView for it downloads again.
        if (statusToUpdate == 0 && bmpImage != null) {
            mapIcons.put(idxRow, bmpImage);
            notifyDataSetChanged();
        }
    }
} //AdapterMainListView
