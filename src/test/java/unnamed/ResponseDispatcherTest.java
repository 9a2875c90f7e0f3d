/*
 * Each test builds a ResponseDispatcher with a different constructor number and fills its untyped
 * owner, payload and extra fields with the objects that case works on. The cases are upload
 * results, sgtm upload results, throttled API telemetry, task cancellation, cloning, component
 * building and event logging. Outcomes are read from ShadowLog entries and from the call lists and
 * fields of the fakes.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ResponseDispatcherTest {
    /**
     * Returns the newest message logged under the tag, failing if none was logged.
     */
    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void uploadResult() {
        MeasurementService s = new MeasurementService();
        // With batching on, a finished upload removes the batch's row from the pending queue; rows
        // 1 and 2 both belong to app.
        s.config.batching = true;
        s.queue.pending.put(1L, "app");
        s.queue.pending.put(2L, "app");
        ResponseDispatcher d = new ResponseDispatcher(5);
        d.owner = s;
        d.payload = "app";
        d.extra = new UploadBatch(1);
        s.uploadRunning = true;
        d.onUploadFinished("u", 204, null, null, null);
        assertFalse(s.uploadRunning);
        d.extra = new UploadBatch(2);
        // Once batches 1 and 2 have both succeeded nothing is pending, and the success is logged
        // with appId and status.
        d.onUploadFinished("u", 200, null, null, null);
        assertTrue(s.queue.pending.isEmpty());
        assertEquals("Successfully uploaded batch from upload queue. appId, status: app, 200", lastLog("FA"));
        s.queue.pending.put(3L, "app");
        d.extra = new UploadBatch(3);
        // A 500 response logs the first 32 bytes of the 100-byte body as the error text.
        d.onUploadFinished("u", 500, null, "b".repeat(100).getBytes(), null);
        assertEquals("Network upload failed. Will retry later. appId, status, error: app, 500, "
                + "b".repeat(32), lastLog("FA"));
        s.uploadRunning = true;
        // An exception is appended after the status and also ends the upload. Row 3 has now failed
        // twice, once with 500 and once with the IOException, so its failure count is 2.
        d.onUploadFinished("u", 200, new IOException("down"), null, null);
        assertTrue(lastLog("FA").endsWith("app, 200, java.io.IOException: down"));
        assertFalse(s.uploadRunning);
        assertEquals(2, (int) s.queue.failures.get(3L));
        // The three-argument constructor passes the status, appId and batch list straight to
        // handleUploadResult.
        new ResponseDispatcher(s, "app", new ArrayList<>(Arrays.asList("b1"))).onUploadFinished("u", 204, null, null, null);
        // The first finish uploads the batch and the next three schedule the next batch, each
        // wrapped in beginUpload and endUpload.
        assertEquals(Arrays.asList("beginUpload", "uploadBatch(app)", "endUpload",
                "beginUpload", "scheduleNextBatch", "endUpload", "beginUpload", "scheduleNextBatch", "endUpload",
                "beginUpload", "scheduleNextBatch", "endUpload", "handleUploadResult(204, app, [b1])"), s.calls);
    }

    @Test
    public void sgtmResult() throws Exception {
        AppComponent c = new AppComponent(RuntimeEnvironment.getApplication());
        TaskScheduler scheduler = c.taskScheduler();
        SgtmUploadTask task = new SgtmUploadTask();
        task.component = c;
        UploadRow row = new UploadRow();
        row.rowId = 7;
        row.attempt = 2;
        // Status 304 counts as success, 503 as backoff and 500 as failure.
        int[] codes = {304, 503, 500};
        UploadStatus[] expected = {UploadStatus.SUCCESS, UploadStatus.BACKOFF, UploadStatus.FAILURE};
        for (int i = 0; i < codes.length; i++) {
            AtomicReference<Object> result = new AtomicReference<>();
            ResponseDispatcher d = new ResponseDispatcher(6);
            d.payload = task;
            d.owner = row;
            d.extra = result;
            int code = codes[i];
            // The callback runs on the scheduler's executor, and the test waits on result for up
            // to five seconds. It holds result's monitor before queuing the task, so a notify
            // cannot come before the wait.
            synchronized (result) {
                scheduler.executor.execute(() -> d.onSgtmUploadResult(code, null, null));
                result.wait(5000);
            }
            assertEquals(expected[i], result.get());
            // An empty task queued behind the callback's work makes sure the status of row 7 is
            // written before it is read.
            scheduler.executor.submit(() -> {}).get();
            assertEquals(expected[i].code, scheduler.rows.get(7L).status);
        }
        // Only the 500 response is logged as a failure, with the row id, the status and a null
        // exception.
        assertEquals("[sgtm] Upload failed for row_id. response, exception: 7, 500, null",
                ShadowLog.getLogsForTag("FA").get(4).msg);
    }

    @Test
    public void throttle() {
        // Clearing the static instance makes getInstance build a fresh one for this component.
        ResponseDispatcher.instance = null;
        AppComponent c = new AppComponent(RuntimeEnvironment.getApplication());
        ResponseDispatcher d = ResponseDispatcher.getInstance(c);
        assertSame(d, ResponseDispatcher.getInstance(c));
        UploadClient client = (UploadClient) d.extra;
        assertEquals("measurement:api", client.options.instanceName);
        // The first send goes out at once with method key 36301, status 500 and latency 12.
        d.sendThrottled(500, 12, 1L, 2L);
        ApiSettingsBuilder sent = client.requests.get(0).invocations.get(0);
        assertEquals(Arrays.asList(36301, 500, 12), Arrays.asList(sent.methodKey, sent.statusCode, sent.latencyMillis));
        long first = SystemClock.elapsedRealtime();
        // The last-send time stays -1 until the client's task completes and is then set to the
        // current elapsed realtime.
        assertEquals(-1L, ((AtomicLong) d.owner).get());
        client.tasks.get(0).complete(null, null);
        assertEquals(first, ((AtomicLong) d.owner).get());
        // At exactly 30 minutes a send is still suppressed; one millisecond later it goes through,
        // so more than 30 minutes must pass between sends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        d.sendThrottled(500, 12, 1L, 2L);
        assertEquals(1, client.requests.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        d.sendThrottled(500, 12, 1L, 2L);
        assertEquals(2, client.requests.size());
    }

    @Test
    public void cancelCloneLogEventAndComponents() throws Exception {
        ScheduledExecutorService pool = Executors.newSingleThreadScheduledExecutor();
        CountDownLatch started = new CountDownLatch(1);
        AtomicReference<Boolean> interrupted = new AtomicReference<>(false);
        // The task signals that it started, sleeps 200 ms and records whether it was interrupted.
        ScheduledFuture<?> future = pool.schedule(() -> {
            started.countDown();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                interrupted.set(true);
            }
        }, 0, TimeUnit.MILLISECONDS);
        started.await();
        TaskRegistry registry = new TaskRegistry();
        registry.activeTasks.put("k", future);
        ResponseDispatcher d = new ResponseDispatcher(8);
        d.payload = registry;
        d.extra = "k";
        d.owner = future;
        // Cancellation must remove the key from the registry and cancel the future without
        // interrupting the running task. Waiting for the pool to end shows the sleep finished
        // normally.
        d.onCancelled(new Task());
        pool.shutdown();
        assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
        assertTrue(future.isCancelled() && registry.activeTasks.isEmpty() && !interrupted.get());

        ClientCopy source = new ClientCopy();
        source.values.add("v");
        ClientCopy item = new ClientCopy();
        ResponseDispatcher d4 = new ResponseDispatcher(4);
        d4.payload = source;
        d4.owner = new ArrayList<>(Arrays.asList(item));
        // The clone copies deeply: payload gets its own values list with equal contents, extra
        // becomes a separate copy of the source, and each item of the owner list is copied.
        ResponseDispatcher copy = (ResponseDispatcher) d4.clone();
        ClientCopy copied = (ClientCopy) copy.payload;
        assertTrue(copied.values != source.values && copied.values.equals(source.values));
        assertTrue(copy.extra != copied && ((ClientCopy) copy.extra).values.equals(source.values));
        assertNotSame(item, ((List<?>) copy.owner).get(0));

        List<Runnable> queued = new ArrayList<>();
        ExecutorProvider work = new ExecutorProvider((Executor) queued::add);
        ResponseDispatcher provider = new ResponseDispatcher(10);
        provider.payload = new DispatcherProvider(Runnable::run);
        provider.extra = new SchedulerProvider();
        provider.owner = work;
        // Building the components queues one task on the work executor without running it; running
        // that task by hand counts exactly one run.
        ClientComponents components = (ClientComponents) provider.get();
        assertEquals(0, work.runs);
        queued.get(0).run();
        assertEquals(1, work.runs);

        ResponseDispatcher logger = new ResponseDispatcher(11);
        logger.owner = components;
        logger.payload = new EventPriority("cct", null, null);
        logger.extra = new SourceContext("proto");
        // An event whose first argument is null is rejected with "Null priority" and nothing is
        // scheduled.
        logger.logEvent(new LogEvent(null, new ProtoEvent("id")));
        assertEquals("Null priority", lastLog("TRuntime"));
        assertTrue(components.dispatchers.scheduled.isEmpty());
        Timestamp timestamp = new Timestamp();
        logger.logEvent(new LogEvent(timestamp, new ProtoEvent("id")));
        // A scheduled entry holds the priority, now carrying the event's timestamp, and the record
        // for the FCM transport, whose payload is the encoded event with id "id".
        Object[] scheduled = components.dispatchers.scheduled.get(0);
        assertSame(timestamp, ((EventPriority) scheduled[0]).timestamp);
        EventRecord record = (EventRecord) scheduled[1];
        assertEquals("FCM_CLIENT_EVENT_LOGGING", record.transportName);
        assertArrayEquals(new byte[] {0x0A, 2, 'i', 'd'}, record.encodedPayload.bytes);
    }
}
