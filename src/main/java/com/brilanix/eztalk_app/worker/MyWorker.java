/*
 * Work that promotes itself to the foreground with a notification and then asks the system to
 * start PushService as a foreground service. doWork sends the promotion through WorkManager's
 * foreground updater on its background executor and then starts the service. It reports success,
 * or retry when either step throws, and createNotification supplies the notification used for the
 * promotion.
 */
package com.brilanix.eztalk_app.worker;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.app.NotificationCompat;
import androidx.work.CoroutineWorker;
import androidx.work.ForegroundInfo;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.ExecutorTask;
import androidx.work.impl.utils.ForegroundStartTask;
import androidx.work.impl.utils.SerialExecutorImpl;
import androidx.work.impl.utils.WorkForegroundUpdater;

import com.brilanix.eztalk_app.service.push.PushService;

import java.util.UUID;

import kotlin.coroutines.Continuation;

public final class MyWorker extends CoroutineWorker {
   /**
    * Held apart from the base class's context: doWork uses it to start the service, while the
    * promotion and the notification use the base class's mAppContext.
    */
   public final Context appContext;

   public MyWorker(Context context, WorkerParameters workerParams) {
      super(context, workerParams);
      this.appContext = context;
   }

   @Override
   public final Object doWork(Continuation<? super Result> completion) {
      Context context = this.appContext;
      Log.i("eztalk", "handle delay work to start foreground.");

      try {
         Notification notice = this.createNotification();
         // From API 34 on the remote messaging service type is requested as well.
         int serviceType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? 519 : 7;
         ForegroundInfo foregroundInfo = new ForegroundInfo(102, notice, serviceType);
         // Promote this work to the foreground before starting the push service.
         WorkerParameters params = this.mWorkerParams;
         WorkForegroundUpdater foregroundUpdater = params.mForegroundUpdater;
         Context applicationContext = this.mAppContext;
         UUID workId = params.mId;
         SerialExecutorImpl executor = foregroundUpdater.taskExecutor.backgroundExecutor;
         ForegroundStartTask startTask = new ForegroundStartTask(foregroundUpdater, workId, foregroundInfo, applicationContext);
         // The returned future is not awaited, so the promotion is only queued on the background
         // executor and the service start below does not wait for it to finish.
         CallbackToFutureAdapter.getFuture(new ExecutorTask(executor, startTask));
         context.startForegroundService(new Intent(context, PushService.class));
      } catch (Exception e) {
         // If promotion throws first, the push service is never started. Errors from either step
         // are logged and the work is retried.
         Log.e("eztalk", e.toString());
         return Result.retry();
      }

      return Result.success();
   }

   public final Notification createNotification() {
      NotificationCompat.Builder builder = new NotificationCompat.Builder(this.mAppContext, "boot_worker_channel");
      builder.setContentTitle("启动作业");
      builder.setContentText("启动准备中.");
      builder.setSmallIcon(2131558400);
      return builder.build();
   }
}
