/*
 * Stand-in for Google Play services' InstanceID, which no registry here serves. It hands out one
 * token per app install, made on first use and kept in the app's preferences; no Google server is
 * asked.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID
{
    private final SharedPreferences m_prefs;

    private InstanceID(Context context)
    {
        m_prefs = context.getSharedPreferences("com.google.android.gms.iid.stub", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context)
    {
        return new InstanceID(context.getApplicationContext());
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException
    {
        String key = "token|" + authorizedEntity + "|" + scope;
        String token = m_prefs.getString(key, null);
        if (token == null)
        {
            token = UUID.randomUUID().toString();
            m_prefs.edit().putString(key, token).commit();
        }
        return token;
    }
}
