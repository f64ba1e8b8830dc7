/*
 * Turns incoming push messages into system notifications. onMessageReceived parses the JSON string
 * sent under "message_content", logs its fields and hands the parsed object to sendNotification.
 * sendNotification builds a notification that opens DialogPushMessage, passing the message, photo
 * URL and is_new flag as extras. Both methods read fixed keys, so a missing key throws a
 * JSONException that is caught and printed, and no notification is shown.
 */
package com.elriren.glorioso117.PushMessages;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.elriren.glorioso117.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMListenerService extends GcmListenerService {

    private static final String TAG = "AppGcmListenerService";

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // The payload must carry title, message, url_photo, is_new, vibrate and sound keys, all of
        // which are read below.
        String strData = data.getString("message_content");

        Log.d(TAG, "From: " + from);

        JSONObject jsonContent=null;

        try {
            jsonContent = new JSONObject(strData);
            if (jsonContent != null) {
                Log.d(TAG, "Title: " + jsonContent.getString("title"));
                Log.d(TAG, "Message: " + jsonContent.getString("message"));
                Log.d(TAG, "Photo: " + jsonContent.getString("url_photo"));
                boolean bIsNew = jsonContent.getBoolean("is_new");

                Log.d(TAG, "Is New: " + (bIsNew ? "TRUE" : "FALSE"));
            }else
                Log.d(TAG, "Content Message is Null");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (from.startsWith("/topics/")) {
            // message received from some topic.
        } else {
            // normal downstream message.
        }

        // jsonContent is non-null whenever the constructor succeeded, even if a later getString
        // threw. In that case sendNotification fails on the same key.
        if(jsonContent != null)
            sendNotification(jsonContent);
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     */
    private void sendNotification(JSONObject jsonContent)
    {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("message", jsonContent.getString("message"));
            bundle.putString("url_photo", jsonContent.getString("url_photo"));
            bundle.putBoolean("is_new", jsonContent.getBoolean("is_new"));

            Intent intent = new Intent(this, DialogPushMessage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);

            // FLAG_UPDATE_CURRENT replaces the extras of an existing request-code-0 PendingIntent,
            // so the dialog shows the newest message. FLAG_ONE_SHOT allows the intent to fire only
            // once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            // The pattern is a 0 ms delay, 100 ms of vibration, then a 1000 ms pause.
            long[] vibrate_pattern= new long[] { 0,100,1000 };

            if(!jsonContent.getBoolean("vibrate"))
            {
                // All zeros means no vibration at all.
                vibrate_pattern[0] = 0; vibrate_pattern[1] = 0; vibrate_pattern[2] = 0;
            }

            jsonContent.getBoolean("sound");

            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.logo_g117)
                    .setContentTitle(jsonContent.getString("title"))
                    .setContentText(jsonContent.getString("message"))
                    .setAutoCancel(true)
                    .setVibrate( vibrate_pattern )
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The fixed id 0 makes each new notification replace the previous one instead of
            // stacking.
            notificationManager.notify(0, notificationBuilder.build());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
