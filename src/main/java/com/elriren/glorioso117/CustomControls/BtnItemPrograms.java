/*
 * A button that carries the group and child positions of the list row it belongs to, and while it
 * is pressed its text shifts to the bottom as a visual press effect.
 */
package com.elriren.glorioso117.CustomControls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

public class BtnItemPrograms extends Button {

    /**
     * Both positions stay -1 until setPositions is called.
     */
    private int m_groupParent = -1;
    private int m_childItem = -1;

    public BtnItemPrograms(Context context) {
        super(context);
    }

    public BtnItemPrograms(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BtnItemPrograms(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPositions(int in_groupParent, int in_childItem) {
        m_groupParent = in_groupParent;
        m_childItem = in_childItem;
    }

    public int getGroupParent() {
        return m_groupParent;
    }

    public int getChildItem() {
        return m_childItem;
    }

    @Override
    public void setPressed(boolean pressed) {
        // Gravity is changed only when the pressed state actually flips, so repeated calls with
        // the same state leave it alone.
        if (pressed != isPressed()) {
            // move the text down while the button is pressed
            setGravity(pressed ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.CENTER);
        }
        super.setPressed(pressed);
    }
}
