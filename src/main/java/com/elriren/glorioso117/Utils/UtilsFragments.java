package com.elriren.glorioso117.Utils;

import android.support.v4.app.Fragment;

import com.elriren.glorioso117.GlobalsAndConstants.GlobalVars;

/**
 * Fragment navigation in the main activity.
 */
public class UtilsFragments
{
    /**
     * Shows the fragment in the container instead of the current one; Back returns to that one.
     */
    public static void replaceCurrentFragment(int idContainer, Fragment fragment)
    {
        GlobalVars.g_instanceMainActivity.getSupportFragmentManager().beginTransaction()
                .replace(idContainer, fragment)
                .addToBackStack(null)
                .commit();
    }
}
