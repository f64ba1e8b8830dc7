/*
 * Row holder for a RecyclerView list that finds the row's text view once, so each bind reuses it
 * instead of searching again.
 */
package com.elriren.glorioso117.Miscelanea;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elriren.glorioso117.R;

public class OpinionViewHolder extends RecyclerView.ViewHolder
{

    public TextView txtOpinator = null;

    public OpinionViewHolder(View itemView)
    {
        super(itemView);
        txtOpinator = (TextView)itemView.findViewById(R.id.txtOpinator);
    }
}
