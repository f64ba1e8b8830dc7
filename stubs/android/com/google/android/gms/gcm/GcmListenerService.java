/*
 * Stand-in for Google Play services' GcmListenerService (the push host). Each start of the service
 * is a push message: its extras are the message's data, and the extra "from" names the sender.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service
{
    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Bundle data = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        String from = data.getString("from", "");
        data.remove("from");
        onMessageReceived(from, data);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
