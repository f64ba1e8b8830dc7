/*
 * Stand-in for Google Play services' InstanceIDListenerService (the push host). Each start of the
 * service is what the push host sends when the token changes: it is handed to onTokenRefresh().
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service
{
    public void onTokenRefresh()
    {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
