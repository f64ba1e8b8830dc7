package com.elriren.glorioso117.GlobalsAndConstants.ElementsApp;

import com.elriren.glorioso117.DataStructures.ElementProgram;
import com.elriren.glorioso117.Utils.Utils;

/**
 * One program row of an option. The row shows its program alone: the list index and position where
 * the program sits in GlobalVars.g_listAllPrograms are the row's own group and child positions.
 */
public class SuboptionPrograms
{
    private ElementProgram m_program = null;

    public SuboptionPrograms(ElementProgram program, int indexList, int position)
    {
        m_program = program;
    }

    public String getDescrPrograma()
    {
        return (m_program.getComents() != null ? m_program.getComents() : m_program.getName());
    }

    /**
     * The date in human form and the duration, or null without a date.
     */
    public String getDetailPrograma()
    {
        if (m_program.getDate() == null)
            return null;
        String detail = Utils.convertDateToHumanFormat(m_program.getDate());
        return (m_program.getDuration() != null ? detail + "  " + m_program.getDuration() : detail);
    }
}
