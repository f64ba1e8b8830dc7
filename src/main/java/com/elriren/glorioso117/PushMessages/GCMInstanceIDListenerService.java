/*
 * When the instance ID token is refreshed, starts GCMIntentService with token_refreshed set to
 * true to hand the refresh over to that service.
 */
package com.elriren.glorioso117.PushMessages;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class GCMInstanceIDListenerService extends InstanceIDListenerService
{
	private static final String TAG = "GCMInstanceIDListenerService";

	@Override
	public void onTokenRefresh()
	{
		Intent intent = new Intent(this, GCMIntentService.class);
		intent.putExtra("token_refreshed", true);
		startService(intent);
	}
}
