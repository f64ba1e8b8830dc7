package com.elriren.glorioso117.GlobalsAndConstants;

import android.graphics.Typeface;

import com.elriren.glorioso117.DataStructures.ElementProgram;
import com.elriren.glorioso117.DataStructures.ItemMainListView;
import com.elriren.glorioso117.MainActivity;
import com.elriren.glorioso117.Multimedia.StreamingRadio;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared across the app: the main activity, the radio, the fonts and the downloaded
 * programs and news.
 */
public class GlobalVars
{
    public static MainActivity g_instanceMainActivity = null;
    public static StreamingRadio g_streamingRadio = null;
    public static Typeface g_fontSketch = null;
    public static Typeface g_fontKentuckyRegular = null;
    public static boolean g_grantedWriteExternalStorage = false;
    /**
     * Four lists: last program, RG programs, programs and special programs.
     */
    public static List<List<ElementProgram>> g_listAllPrograms = null;
    public static String g_strUrlForDownloadRadioProgs = null;
    public static String g_strUrlForDownloadNewsResources = null;
    public static ArrayList<ItemMainListView> g_listAllNews = new ArrayList<ItemMainListView>();
    public static ArrayList<String> g_listAllFilesNews = new ArrayList<String>();
    public static boolean g_firstloadedNews = false;
}
