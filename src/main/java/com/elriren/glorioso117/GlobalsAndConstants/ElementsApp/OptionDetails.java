/*
 * Holds the texts of one option of the programs screen and the key that links it to its
 * suboptions; the key stays null until setKeyToMap is called.
 */
package com.elriren.glorioso117.GlobalsAndConstants.ElementsApp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elriren.glorioso117.R;

/**
 * One option of the programs screen: its text, its subtext and the key of its suboptions.
 */
public class OptionDetails
{
    private String m_text = null;
    private String m_subtext = null;
    private String m_keyToMap = null;

    public OptionDetails(String text, String subtext)
    {
        m_text = text;
        m_subtext = subtext;
    }

    public String getText()
    {
        return m_text;
    }

    public String getSubtext()
    {
        return m_subtext;
    }

    public void setKeyToMap(String keyToMap)
    {
        m_keyToMap = keyToMap;
    }

    public String getKeyToMap()
    {
        return m_keyToMap;
    }

    /**
     * Every option returns the same logo, decoded into a new Bitmap on each call.
     */
    public Bitmap getImage(Context context)
    {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_g117);
    }
}
