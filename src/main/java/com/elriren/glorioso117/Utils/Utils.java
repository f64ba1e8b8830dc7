package com.elriren.glorioso117.Utils;

import android.os.Environment;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Helpers for files, dates and strings.
 */
public class Utils
{
    /**
     * The folder for downloaded programs, created when missing.
     */
    public static File getDefaultFolderForFilesDownloaded()
    {
        File folder = new File(Environment.getExternalStorageDirectory(), "Glorioso117");
        folder.mkdirs();
        return folder;
    }

    /**
     * "2026-12-14" gives "14/12/2026". A value in any other form is returned as it is, null as "".
     */
    public static String convertDateToHumanFormat(String date)
    {
        return reformat(date, "yyyy-MM-dd", "dd/MM/yyyy");
    }

    /**
     * "18:30:00" gives "18:30". A value in any other form is returned as it is, null as "".
     */
    public static String convertTimeToHumanFormat(String time)
    {
        return reformat(time, "HH:mm:ss", "HH:mm");
    }

    private static String reformat(String value, String from, String to)
    {
        if (value == null)
            return "";
        try
        {
            SimpleDateFormat parser = new SimpleDateFormat(from, Locale.US);
            parser.setLenient(false);
            return new SimpleDateFormat(to, Locale.US).format(parser.parse(value));
        }
        catch (ParseException e)
        {
            return value;
        }
    }

    public static String replaceString(String source, String target, String replacement)
    {
        return source.replace(target, replacement);
    }

    /**
     * The number without its leading zeros ("07" gives "7"), or null when the text is no number.
     */
    public static String zerotrimNumber(String number)
    {
        try
        {
            return String.valueOf(Integer.parseInt(number));
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    public static boolean removeFile(String pathToFile)
    {
        return new File(pathToFile).delete();
    }
}
