/*
 * A broadcast receiver that starts PushService as a foreground service on every intent it
 * receives.
 */
package com.brilanix.eztalk_app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brilanix.eztalk_app.service.push.PushService;

public final class AlarmReceiver extends BroadcastReceiver {
   @Override
   public final void onReceive(Context context, Intent intent) {
      Log.i("eztalk", "received alarm start event.");

      try {
         // Any exception from the start request is logged and swallowed, so the broadcast still
         // completes normally.
         context.startForegroundService(new Intent(context, PushService.class));
      } catch (Exception e) {
         Log.e("eztalk", e.toString());
      }

   }
}
