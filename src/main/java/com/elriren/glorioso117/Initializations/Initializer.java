/*
 * Sets up the app's shared state in GlobalVars and AppOptions. InitializerGlobalVars keeps the
 * context, creates the streaming radio player and loads two fonts from the assets.
 * InitializeOptionsApp rebuilds the list of five menu options. It then fills the map from each
 * option key to its suboptions, built from the program lists in GlobalVars.g_listAllPrograms,
 * which must already be loaded.
 */
package com.elriren.glorioso117.Initializations;

import android.content.Context;
import android.graphics.Typeface;

import com.elriren.glorioso117.GlobalsAndConstants.AppOptions;
import com.elriren.glorioso117.GlobalsAndConstants.ElementsApp.OptionDetails;
import com.elriren.glorioso117.GlobalsAndConstants.ElementsApp.SuboptionPrograms;
import com.elriren.glorioso117.GlobalsAndConstants.GlobalVars;
import com.elriren.glorioso117.Multimedia.StreamingRadio;

import java.util.ArrayList;
import java.util.List;

public class Initializer
{
    // **************************************************************
    // Members area
    // **************************************************************
    private Context m_context = null;
    // **************************************************************
    // Functions area
    // **************************************************************
    public void InitializerGlobalVars(Context context)
    {
        // With a null context nothing is created and the globals keep their previous values.
        if(context != null)
        {
            m_context = context;
            // Initialize StreamingRadio
            GlobalVars.g_streamingRadio = new StreamingRadio(this.m_context);

            // Initialize fonts
            GlobalVars.g_fontSketch = Typeface.createFromAsset(context.getAssets(), "Sketch_Block.ttf");
            // Asset names must match the files exactly, spaces included; Typeface.createFromAsset
            // throws when a file is missing.
            GlobalVars.g_fontKentuckyRegular= Typeface.createFromAsset(context.getAssets(), "Kentucky Fireplace Regular.ttf");
        }
    }

    public void InitializeOptionsApp()
    {
        // Clearing first stops a repeated call from adding a second set of five options.
        AppOptions.gProgramOptions.clear();

        OptionDetails optDet_Opt1 = new OptionDetails("Último Programa", "Escucha o descárgate nuestro último programa");
        OptionDetails optDet_Opt2 = new OptionDetails("Programas Anteriores", "Escucha o descárgate nuestros programas anteriores");
        OptionDetails optDet_Opt3 = new OptionDetails("Programas Antiguos", "Selecciona entre nuestros programas antiguos y descárgatelos");
        OptionDetails optDet_Opt4 = new OptionDetails("Programas Especiales", "Nuestros números especiales ");
        OptionDetails optDet_Opt5 = new OptionDetails("Secciones Programa", "Comentarios partidos, equipos rivales, desde la grada... ");

        // Keys are matched by exact string in IntitializeSuboptionsPrograms and become the map
        // keys, so a rename must change both places.
        optDet_Opt1.setKeyToMap("optUltimo");
        optDet_Opt2.setKeyToMap("optAnteriores");
        optDet_Opt3.setKeyToMap("optAntiguos");
        optDet_Opt4.setKeyToMap("optEspeciales");
        optDet_Opt5.setKeyToMap("optSecciones");

        // Add all options details into the list
        AppOptions.gProgramOptions.add(optDet_Opt1);
        AppOptions.gProgramOptions.add(optDet_Opt2);
        AppOptions.gProgramOptions.add(optDet_Opt3);
        AppOptions.gProgramOptions.add(optDet_Opt4);
        AppOptions.gProgramOptions.add(optDet_Opt5);

        // Runs last because it reads the options just added; these five yield four program lists
        // and one null entry.
        IntitializeSuboptionsPrograms();
    }

    public void IntitializeSuboptionsPrograms()
    {
        List<Object> listObj = null;
        // The map is never cleared, so keys from earlier runs stay until overwritten; with no
        // options it is left as it was.
        if(AppOptions.gProgramOptions.size() > 0)
        {
            for(int i = 0; i < AppOptions.gProgramOptions.size(); i++)
            {
                if(AppOptions.gProgramOptions.get(i).getKeyToMap().compareTo("optUltimo") == 0 ||
                        AppOptions.gProgramOptions.get(i).getKeyToMap().compareTo("optAnteriores") == 0 ||
                        AppOptions.gProgramOptions.get(i).getKeyToMap().compareTo("optAntiguos") == 0 ||
                        AppOptions.gProgramOptions.get(i).getKeyToMap().compareTo("optEspeciales") == 0)
                {
                    // Category index in g_listAllPrograms: optUltimo 0, optAnteriores 1,
                    // optAntiguos 2, optEspeciales 3, so that list needs at least four entries.
                    int nIndexProgram = 0;
                    if(AppOptions.gProgramOptions.get(i).getKeyToMap().compareTo("optUltimo") == 0)
                    {
                        nIndexProgram = 0;
                    }
                    else if(AppOptions.gProgramOptions.get(i).getKeyToMap().compareTo("optAnteriores") == 0)
                    {
                        nIndexProgram = 1;
                    }
                    else if(AppOptions.gProgramOptions.get(i).getKeyToMap().compareTo("optAntiguos") == 0)
                    {
                        nIndexProgram = 2;
                    }
                    else
                    {
                        nIndexProgram = 3;
                    }

                    listObj = new ArrayList<Object>();
                    for(int j = 0; j < GlobalVars.g_listAllPrograms.get(nIndexProgram).size(); j++)
                    {
                        // Each suboption records its program, the category index and its position;
                        // for example, the third program of optAntiguos gets indexes 2 and 2.
                        SuboptionPrograms sProgram = new SuboptionPrograms(GlobalVars.g_listAllPrograms.get(nIndexProgram).get(j), nIndexProgram,j);
                        listObj.add(sProgram);
                    }

                    AppOptions.gMapSuboptionsOptions.put(AppOptions.gProgramOptions.get(i).getKeyToMap(), listObj);
                }
                else
                {
                    // Any other key, here optSecciones, gets a null value, which readers of the
                    // map must handle.
                    AppOptions.gMapSuboptionsOptions.put(AppOptions.gProgramOptions.get(i).getKeyToMap(), null);
                }
            }
        }
    }
    // **************************************************************
}
