/*
 * Starts image sync for every broadcast received, without looking at the intent's action or
 * extras.
 */
package com.rendania.client.image_sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MediaChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ImageServiceHelper.startImageSync(context);
    }
}
