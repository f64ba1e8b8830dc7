/*
 * Feeds an expandable list whose groups are OptionDetails and whose children are
 * SuboptionPrograms, found through each group's map key. Each child row has two buttons. Their
 * icons and labels follow the shared PlayingProgramAudio state for that row and the downloaded
 * flag in GlobalVars.g_listAllPrograms. Button presses become fireEvent calls on the registered
 * ICallBack, carrying a code and the row's positions packed into a string. Nothing is sent until
 * setCallBackToActions has been called, and the child highlight is set from outside through
 * setSelectedChildItem.
 */
package com.elriren.glorioso117.ArrayAdapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriren.glorioso117.CustomControls.BtnItemPrograms;
import com.elriren.glorioso117.CustomControls.WrapperBtnInListItem;
import com.elriren.glorioso117.GlobalsAndConstants.ElementsApp.OptionDetails;
import com.elriren.glorioso117.GlobalsAndConstants.ElementsApp.SuboptionPrograms;
import com.elriren.glorioso117.GlobalsAndConstants.GlobalVars;
import com.elriren.glorioso117.Interfaces.ICallBack;
import com.elriren.glorioso117.Multimedia.PlayingProgramAudio;
import com.elriren.glorioso117.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adaptadores de datos para las listas de opciones de la seccion de programas de Radio Galega
 */
public class AdapterOptions extends BaseExpandableListAdapter {
    private int                                 m_positionSelected = -1;
    private Context                             m_context = null;
    /**
     * Groups in display order. The group position indexes this list directly and also the outer
     * list of GlobalVars.g_listAllPrograms, so both must keep the same order, and each child list
     * must match the inner list at that position.
     */
    private ArrayList<OptionDetails>            m_arrayOptionsParent = null;
    /**
     * Child lists keyed by each group's getKeyToMap(). Elements are cast to SuboptionPrograms when
     * a child row is drawn, so every element must be one.
     */
    private HashMap<String, List<Object>>       m_maplistOptionsChild = null;
    /**
     * Stays null until setCallBackToActions is called; while null, both button handlers send
     * nothing.
     */
    private ICallBack                           m_callback = null;
    /**
     * With m_selectedChildPosition, names the one child row drawn with the pressed background; -1
     * in both matches no row.
     */
    private int                                 m_selectedGroupPosition = -1;
    private int                                 m_selectedChildPosition = -1;

    public AdapterOptions(Context cx, ArrayList<OptionDetails> arrayOptionsParent, HashMap<String, List<Object>> optionsChild) {
        m_context = cx;
        m_arrayOptionsParent = arrayOptionsParent;
        m_maplistOptionsChild = optionsChild;
        m_selectedGroupPosition = -1;
        m_selectedChildPosition = -1;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflamos la vista
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(m_context);
            convertView = inflater.inflate(R.layout.item_programalistview, parent, false);
        }

        OptionDetails optionParent = m_arrayOptionsParent.get(groupPosition);

        if (optionParent != null) {
            TextView textView = (TextView) convertView.findViewById(R.id.title);
            textView.setTypeface(GlobalVars.g_fontSketch);

            TextView textSubview = (TextView) convertView.findViewById(R.id.subtitle);
            textSubview.setTypeface(GlobalVars.g_fontKentuckyRegular);

            ImageView  imageView  = (ImageView) convertView.findViewById(R.id.list_image);

            if (textView != null && optionParent.getText() != null)
                textView.setText(optionParent.getText());

            if (textSubview != null && optionParent.getSubtext() != null)
                textSubview.setText(optionParent.getSubtext());

            if (imageView != null){
                // Groups 0 and 1 always show the bundled headphones logo. Other groups use the
                // option's own image, or none. A recycled view drops what its last group showed.
                if (groupPosition == 0 || groupPosition == 1){
                    imageView.setImageDrawable(null);
                    imageView.setBackgroundResource(R.drawable.mini_logo_rg_auriculares);
                }
                else {
                    Bitmap btmImage = optionParent.getImage(m_context);
                    // Clears the logo background left from group 0 or 1 when this view is reused
                    // for another group.
                    imageView.setBackgroundResource(0);
                    imageView.setImageBitmap(btmImage);
                }
            }
        }

        // A group equal to m_positionSelected takes the pressed gradient. Otherwise even groups
        // are blue and odd ones white, e.g. group 3 gives 3 % 2 = 1 and is drawn white.
        if (m_context != null){
            if (m_positionSelected == groupPosition){
                convertView.setBackground(m_context.getResources().getDrawable(R.drawable.gradient_pressed));
            }else{
                if (groupPosition%2 == 0)
                    convertView.setBackground(m_context.getResources().getDrawable(R.drawable.gradient_blue));
                else
                    convertView.setBackground(m_context.getResources().getDrawable(R.drawable.gradient_white));
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose key has no list in the map reports zero children, so it expands to nothing
        // instead of failing.
        return (m_maplistOptionsChild.get(m_arrayOptionsParent.get(groupPosition).getKeyToMap()) != null)?
                 m_maplistOptionsChild.get(m_arrayOptionsParent.get(groupPosition).getKeyToMap()).size() : 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


    @Override
    public Object getGroup(int groupPosition) {
        return m_arrayOptionsParent.get(groupPosition);
    }


    @Override
    public int getGroupCount() {
        return m_arrayOptionsParent.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are just positions and change whenever the data moves, so they are reported as not
        // stable.
        return false;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parentview) {
        SuboptionPrograms subOption = (SuboptionPrograms) getChild(groupPosition,childPosition);

        View rowView = convertView;
        WrapperBtnInListItem holder;

        // A fresh row is inflated without a parent and gets a holder bound to this group and
        // child, stored as the row's tag.
        if (convertView == null){
            LayoutInflater vi = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = vi.inflate(R.layout.subitem_programalistview, null);
            holder = new WrapperBtnInListItem(rowView,groupPosition,childPosition);
            rowView.setTag(holder);
        }else{
            holder = (WrapperBtnInListItem) rowView.getTag();

            if (holder != null){
                // A recycled row keeps the holder of the row it last showed. When its positions
                // differ, a new holder is made, so the holder always carries the group and child
                // this row now shows.
                if ((holder.getParentId() != groupPosition) ||
                        (holder.getChildId() != childPosition)){
                    holder = new WrapperBtnInListItem(rowView,groupPosition,childPosition);
                    rowView.setTag(holder);
                }
            }
        }

        TextView textContent = (TextView)rowView.findViewById(R.id.content_child);
        if (textContent != null) {
            textContent.setText(subOption.getDescrPrograma());
            textContent.setTypeface(GlobalVars.g_fontSketch);
        }
        TextView textDescription = (TextView)rowView.findViewById(R.id.description_child);
        if (textDescription != null) {
            // A null detail is shown as empty text, so a reused row does not keep the previous
            // child's detail.
            if (subOption.getDetailPrograma() != null)
                textDescription.setText(subOption.getDetailPrograma());
            else
                textDescription.setText("");

            textDescription.setTypeface(GlobalVars.g_fontKentuckyRegular);
        }
        if (m_context != null){
            // Only the exact pair stored by setSelectedChildItem is highlighted. Every other child
            // gets the normal gradient, which also resets recycled rows.
            if (m_selectedGroupPosition == groupPosition && m_selectedChildPosition == childPosition){
                rowView.setBackground(m_context.getResources().getDrawable(R.drawable.subitem_progs_gradient_pressed));
            }else{
                rowView.setBackground(m_context.getResources().getDrawable(R.drawable.subitem_progs_gradient_normal));
            }
        }

        Button btnDownload = holder.getButton(R.id.bnt_download);
        if (btnDownload != null){
            // Listeners are set again on each bind. The handlers take the positions from the
            // pressed button itself, not from this call's arguments.
            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnDownloadPressed(v);
                }
            });
        }

        Button btnPlay = holder.getButton(R.id.bnt_play);
        if (btnPlay != null){
            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnPlayPressed(v);
                }
            });
        }

        if (btnDownload != null && btnPlay!= null){
            // A row matches the player only when both positions equal the player's and its status
            // is not 0. Status 1 draws the stop and pause icons and status 2 the stop and play
            // icons, each with the text cleared. Any other row falls back to the labelled
            // selectors.
            if (PlayingProgramAudio.getGroupId() == groupPosition &&
                    PlayingProgramAudio.getChildId() == childPosition &&
                    PlayingProgramAudio.getStatusPlayer() != 0){

                if (PlayingProgramAudio.getStatusPlayer() == 1){
                    btnDownload.setText("");
                    btnPlay.setText("");
                    btnDownload.setBackgroundResource(R.drawable.small_stop);
                    btnPlay.setBackgroundResource(R.drawable.small_pause);
                }else if (PlayingProgramAudio.getStatusPlayer() == 2){
                    btnDownload.setText("");
                    btnPlay.setText("");
                    btnDownload.setBackgroundResource(R.drawable.small_stop);
                    btnPlay.setBackgroundResource(R.drawable.small_play);
                }
            }else{ //Puede que hayan cambiado de fila expandida o que no exista
                btnDownload.setBackgroundResource(R.drawable.btn_red_selector);
                btnPlay.setBackgroundResource(R.drawable.btn_green_selector);

                // The label comes from g_listAllPrograms at the same group and child. For example,
                // a downloaded program shows Del, and pressing it sends code 3 in
                // btnDownloadPressed.
                if (GlobalVars.g_listAllPrograms.get(groupPosition).get(childPosition).getIsDownloaded())
                    btnDownload.setText("Del");
                else
                    btnDownload.setText("Down");

                btnPlay.setText("Play");

            }
        }
        return rowView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    //--------------------------------------------------------------------------------------------------------------
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount, this does not check for a missing list, so it only works for
        // groups whose key is present in the map.
        return m_maplistOptionsChild.get(m_arrayOptionsParent.get(groupPosition).getKeyToMap()).get(childPosition);
    }

    //--------------------------------------------------------------------------------------------------------------
    private void btnPlayPressed(View btn) {
        // The view must be a BtnItemPrograms, since the group and child positions are read from
        // it.
        BtnItemPrograms objbtn = (BtnItemPrograms) btn;
        int groupParent = objbtn.getGroupParent();
        int childItem = objbtn.getChildItem();

        if (m_callback != null) {
            // On the row the player already holds, status 1 sends code 5 and status 2 sends code 2
            // for this row.
            if (PlayingProgramAudio.getGroupId() == groupParent && PlayingProgramAudio.getChildId() == childItem &&
                    PlayingProgramAudio.getStatusPlayer() != 0) {
                if (PlayingProgramAudio.getStatusPlayer() == 1)
                    m_callback.fireEvent(1, 5, buildExtraData(groupParent, childItem));
                else if (PlayingProgramAudio.getStatusPlayer() == 2)
                    m_callback.fireEvent(1, 2, buildExtraData(groupParent, childItem));
            }
            else {
                // On any other row, a player in status 1 first gets code 4 for the row it is on,
                // and then code 2 is sent for the pressed row. This order makes the old row's
                // event always come before the new one.
                if (PlayingProgramAudio.getStatusPlayer() == 1)
                    m_callback.fireEvent(1, 4,
                            buildExtraData(PlayingProgramAudio.getGroupId(), PlayingProgramAudio.getChildId()));

                m_callback.fireEvent(1, 2,
                        buildExtraData(groupParent, childItem));
            }
        }
    }

    //--------------------------------------------------------------------------------------------------------------
    private void btnDownloadPressed(View btn) {
        BtnItemPrograms objbtn = (BtnItemPrograms) btn;
        int groupParent = objbtn.getGroupParent();
        int childItem = objbtn.getChildItem();

        if (m_callback != null) {
            // On the player's row the download button shows a stop icon, and status 1 and status 2
            // both send code 4.
            if (PlayingProgramAudio.getGroupId() == groupParent && PlayingProgramAudio.getChildId() == childItem &&
                    PlayingProgramAudio.getStatusPlayer() != 0) {
                if (PlayingProgramAudio.getStatusPlayer() == 1)
                    m_callback.fireEvent(1, 4,
                            buildExtraData(groupParent, childItem));
                else if (PlayingProgramAudio.getStatusPlayer() == 2)
                    m_callback.fireEvent(1, 4,
                            buildExtraData(groupParent, childItem));
            }
            else {
                // Otherwise the code follows the downloaded flag: 3 when already downloaded and 1
                // when not, matching the Del and Down labels.
                if (GlobalVars.g_listAllPrograms.get(groupParent).get(childItem).getIsDownloaded())
                    m_callback.fireEvent(1, 3, buildExtraData(groupParent, childItem));
                else
                    m_callback.fireEvent(1, 1, buildExtraData(groupParent, childItem));
            }
        }
    }

    //--------------------------------------------------------------------------------------------------------------
    //Build de extra data string to send to the activity callback
    private String buildExtraData(int iParent, int iChild){
        // Each position is padded to at least two digits, e.g. group 3 and child 12 give "0312". A
        // position of 100 or more takes three digits and lengthens the string.
        return (String.format("%02d",iParent) + String.format("%02d",iChild));
    }

    //--------------------------------------------------------------------------------------------------------------
    public void setSelectedChildItem(int iParent, int iChild){
        // Only stores the pair and notifies nothing, so the highlight appears on the next redraw
        // of the child rows.
        m_selectedGroupPosition = iParent;
        m_selectedChildPosition = iChild;
    }

    //--------------------------------------------------------------------------------------------------------------
    public void setCallBackToActions(ICallBack cb){
        m_callback = cb;
    }
};
