package com.elriren.glorioso117.GlobalsAndConstants;

import com.elriren.glorioso117.GlobalsAndConstants.ElementsApp.OptionDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The options of the programs screen and, by each option's key, its suboptions.
 */
public class AppOptions
{
    public static ArrayList<OptionDetails> gProgramOptions = new ArrayList<OptionDetails>();
    public static HashMap<String, List<Object>> gMapSuboptionsOptions = new HashMap<String, List<Object>>();
}
