package com.elriren.glorioso117.ArrayAdapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elriren.glorioso117.R;
import com.elriren.glorioso117.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter de opiniones y reportajes a mostrar tras seleccionar un autor de la anterior lista.
 * En el ListView se muestra el nombre del artículo, que corresponde al fichero html
 */
public class AdapterOpinionsList extends ArrayAdapter<String> {
    ArrayList<String>           list_data = null;   // listado de los nombres de ficheros de opiniones
    int                         m_resourceId;       // id del XML que define el layout del item
    Context                     context;            // Contexto de la actividad o fragment que crea este adapter
    Map<Integer, Bitmap>        mapIcons = new HashMap<Integer, Bitmap>(); //No tenemos iconos a mostrar
    String                      m_idOpinator = null;// Opinador de los articulos que se muestra en este listado
    /**
     * Static, so the selection is shared by every instance of this adapter class.
     */
    static int                  m_positionSelected = -1;                   // Item seleccionado en el listado

    //-------------------------------------------------------------------------------------
    public AdapterOpinionsList(Context context, int resource, ArrayList<String> data) {
        super(context, resource, data);

        this.m_resourceId   = resource;
        this.context        = context;
        this.list_data      = data;
    }

    //-------------------------------------------------------------------------------------
    public void setOpinatorId(String idOpinator) {
        // This takes effect on the next getView; nothing is redrawn here.
        m_idOpinator = idOpinator;
    }

    //-------------------------------------------------------------------------------------
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            //inflate the layout
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(m_resourceId, parent, false);
        }

        // These are the same colours and alpha as the main news list.
        if (position == m_positionSelected)
            convertView.setBackgroundColor(Color.argb(170, 60, 60, 60));
        else
            convertView.setBackgroundColor(Color.argb(170, 255, 255, 255));

        // object item based on the position
        if (list_data != null) {
            String objectItem = list_data.get(position);

            TextView txtTitle = (TextView) convertView.findViewById(R.id.idlTitle);
            if (txtTitle != null)
                txtTitle.setText(Utils.replaceString(Utils.replaceString(objectItem,"_"," "), ".html", ""));

            TextView txtAuthor = (TextView) convertView.findViewById(R.id.idAuthor);
            if (txtAuthor != null) {
                // Without an opinator the text is cleared, so a recycled row does not keep an
                // earlier author. The leading spaces indent the "by".
                if (m_idOpinator != null)
                    txtAuthor.setText("   by " + m_idOpinator);
                else
                    txtAuthor.setText("");
            }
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
        // A null data list counts as zero rows.
        return (list_data != null) ? list_data.size() : 0;
    }
}
