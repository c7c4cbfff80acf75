/*
 * Any broadcast this receiver gets, whatever its action, runs the same image sync start, which
 * starts the service or schedules jobs.
 */
package com.rendania.client.imagesync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Calls ImageServiceHelper.startImageSync when a broadcast is received.
 */
public class MediaChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ImageServiceHelper.startImageSync(context);
    }

}
