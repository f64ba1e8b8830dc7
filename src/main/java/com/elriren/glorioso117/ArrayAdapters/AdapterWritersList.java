/*
 * Shows one row per key of a map from a name to a list of strings, and writes only the key into
 * the row. A row index is turned into a key by walking the map's key set. Row order is therefore
 * the map's own iteration order, which must not change between binds.
 */
package com.elriren.glorioso117.ArrayAdapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elriren.glorioso117.Interfaces.IResponseDownloadBitmap;
import com.elriren.glorioso117.Miscelanea.OpinionViewHolder;
import com.elriren.glorioso117.R;

import java.util.List;
import java.util.Map;

/**
 * Adaptadores de datos de los listados de los opinadores y entrevistas del fragment de la seccion de Opiniones
 * y Reportajes
 */
public class AdapterWritersList extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements IResponseDownloadBitmap
{
    Map<String, List<String>>    m_mapOpinions = null;

    public AdapterWritersList(Map<String, List<String>> opinions) {
        m_mapOpinions = opinions;
    }

    public void setDataSource(Map<String, List<String>> opinions) {
            // Replaces the map without notifying the view, so the counts and rows change on the
            // next redraw.
            m_mapOpinions = opinions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //Activity es un contexto!!
        Activity activity = (Activity) viewGroup.getContext();
        View v = activity.getLayoutInflater().inflate(R.layout.opinions_fragment_item ,viewGroup, false);
        return new OpinionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        OpinionViewHolder cvholder = (OpinionViewHolder) viewHolder;

        cvholder.txtOpinator.setText((getEntryKey(i)));
    }

    @Override
    public int getItemCount() {
        return m_mapOpinions.size();
    }

    @Override
    public void responseDownloadBitmap(int statusToUpdate, int idxRow, Bitmap bmpImage) {

    }

    //-------------------------------------------------------------------------------------
    public String getEntryKey(int iEntry) {
        String strOut = "";

        // Indexes that are negative or at least the map size give an empty string. Otherwise keys
        // are counted in iteration order; for keys iterating A, B, C, an index of 1 returns B. The
        // loop visits every key on each call.
        if (iEntry < m_mapOpinions.size() && iEntry >= 0) {
            int iCtr = 0;
            for (String name : m_mapOpinions.keySet()) {
                if ( iCtr == iEntry && strOut.length() == 0){
                    strOut = name;
                }
                iCtr++;
            }
        }
        return strOut;
    }
}
