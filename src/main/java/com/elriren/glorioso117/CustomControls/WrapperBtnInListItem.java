/*
 * Caches the buttons found inside one list row view and stamps each one with the row's group and
 * child positions when it is first looked up, so a click handler can read back which row a button
 * belongs to.
 */
package com.elriren.glorioso117.CustomControls;

import android.view.View;
import android.widget.Button;

import java.util.HashMap;
import java.util.Map;

public class WrapperBtnInListItem {

    private Button button;
    private View base;
    private int groupParent;
    private int childItem;
    Map<Integer, Button> mapButtons = new HashMap<Integer, Button>();

    public WrapperBtnInListItem(View base, int indexGrpParent, int indexChildItem) {
        super();
        this.base = base;
        this.groupParent = indexGrpParent;
        this.childItem = indexChildItem;
    }

    /**
     * The view found under idBtn must be a BtnItemPrograms, or the cast throws. Positions are set
     * only on the first lookup, so a later setValues does not reach buttons that are already
     * cached.
     */
    public Button getButton(int idBtn) {
        Button button = mapButtons.get(idBtn);
        if (button == null) {
            button = (Button) base.findViewById(idBtn);
            ((BtnItemPrograms) button).setPositions(groupParent, childItem);
            mapButtons.put(idBtn, button);
        }
        return (button);
    }

    public void setValues(int indexGrpParent, int indexChildItem) {
        groupParent = indexGrpParent;
        childItem = indexChildItem;
    }

    public int getParentId() {
        return (groupParent);
    }

    public int getChildId() {
        return (childItem);
    }

}
