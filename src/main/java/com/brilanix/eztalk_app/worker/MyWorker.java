package com.brilanix.eztalk_app.worker;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.work.CoroutineWorker;
import androidx.work.WorkerParameters;

import com.brilanix.eztalk_app.service.push.PushService;

import coroutines.Completion;

import dispatch.TaskRunner;

import execution.OrderedExecutor;

import foreground.ForegroundStartTask;
import foreground.ForegroundStarter;

import java.util.UUID;

import jobs.ForegroundDetails;
import jobs.RetryResult;
import jobs.SuccessResult;

import notify.NotificationBuilder;

import tasks.ExecutorTask;

public final class MyWorker extends CoroutineWorker {
   public final Context appContext;

   public MyWorker(Context context, WorkerParameters workerParams) {
      super(context, workerParams);
      this.appContext = context;
   }

   @Override
   public final Object doWork(Completion completion) {
      Context context = this.appContext;
      Log.i("eztalk", "handle delay work to start foreground.");

      try {
         Notification notice = this.createNotification();
         // From API 34 on the remote messaging service type is requested as well.
         int serviceType = Build.VERSION.SDK_INT >= 34 ? 519 : 7;
         // The notification id is fixed, so every run shows its notification under the same id.
         ForegroundDetails foregroundInfo = new ForegroundDetails(102, notice, serviceType);
         // Promote this work to the foreground before starting the push service.
         WorkerParameters params = this.b;
         ForegroundStarter foregroundStarter = params.d;
         Context applicationContext = this.a;
         UUID workId = params.a;
         OrderedExecutor executor = (OrderedExecutor)foregroundStarter.taskExecutor.backgroundExecutor;
         ForegroundStartTask startTask = new ForegroundStartTask(foregroundStarter, workId, foregroundInfo, applicationContext);
         TaskRunner.runTask(new ExecutorTask(4, executor, startTask));
         context.startForegroundService(new Intent(context, PushService.class));
      } catch (Exception e) {
         // If promotion throws first, the push service is never started. Errors from either step
         // are logged and the work is retried.
         Log.e("eztalk", e.toString());
         return new RetryResult();
      }

      return new SuccessResult();
   }

   /**
    * This builds the notification shown while the work runs in the foreground. On API 26 and later
    * it only appears if the boot_worker_channel channel already exists.
    */
   public final Notification createNotification() {
      NotificationBuilder builder = new NotificationBuilder(this.a, "boot_worker_channel");
      String title = "启动作业";
      builder.contentTitle = NotificationBuilder.limitLength(title);
      String text = "启动准备中.";
      builder.contentText = NotificationBuilder.limitLength(text);
      builder.notification.icon = 2131558400;
      Notification notification = builder.build();
      return notification;
   }
}
