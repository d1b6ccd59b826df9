/*
 * Robolectric tests for PurchaseAckHandler, the callback that resumes a suspended coroutine with a
 * billing outcome. Each case goes through await, which suspends inside runBlocking, hands a new
 * handler to the test's lambda and returns whatever value the handler resumes with, or throws what
 * it resumes with. The cases cover acknowledgement success and failure with logging off and on,
 * the two consume callbacks, and task completion with a result, an exception or a cancellation.
 * IapLog.enabled is shared static state and is reset after each test.
 */
package app.billing;

import static org.junit.Assert.*;


import E0.BillingResult;

import app.bridge.ChunkBuffer;
import app.iap.flow.IapLog;
import app.tasks.Task;
import app.tasks.TaskCompleter;

import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.function.Consumer;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CancellableContinuationKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseAckHandlerTest {

    /** Suspends a coroutine on a handler, as the billing calls do, and returns what it resumes with. */
    private static Object await(Consumer<PurchaseAckHandler> callback) throws InterruptedException {
        // Blocks the test thread until the continuation resumes; a lambda that never triggers the
        // handler would never return.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) ->
                CancellableContinuationKt.suspendCancellableCoroutine(k -> {
                    callback.accept(new PurchaseAckHandler(k));
                    return Unit.INSTANCE;
                }, c));
    }

    private static BillingResult result(int code, String message) {
        ChunkBuffer builder = new ChunkBuffer(0);
        builder.responseCode = code;
        builder.debugMessage = message;
        return builder.toBillingResult();
    }

    /**
     * Logging is a process-wide flag, so turning it off after each test keeps later tests from
     * seeing logged messages.
     */
    @After
    public void disableLog() {
        IapLog.enabled.set(false);
    }

    @Test
    public void acknowledgeResumesWithWhetherItSucceeded() throws Exception {
        assertEquals(true, await(h -> h.onAcknowledge(result(0, ""))));
        assertEquals(false, await(h -> h.onAcknowledge(result(6, "boom"))));
        // With logging off, a failed acknowledgement writes nothing under the module's tag.
        assertTrue(ShadowLog.getLogsForTag("OpenIapModule").isEmpty());
        // Only the first callback decides the result: the later failure is ignored and the value
        // stays true.
        assertEquals(true, await(h -> {
            h.onAcknowledge(result(0, ""));
            h.onAcknowledge(result(6, "late"));
        }));

        IapLog.enabled.set(true);
        assertEquals(false, await(h -> h.onAcknowledge(result(6, "boom"))));
        // Once logging is on, the failure's debug message is logged under the OpenIapModule tag.
        assertEquals("Failed to acknowledge purchase: boom", ShadowLog.getLogsForTag("OpenIapModule").get(0).msg);
    }

    @Test
    public void consumeCallbacksResumeWithTheirOutcome() throws Exception {
        BillingResult outcome = result(0, "");
        // onResult resumes with the very same BillingResult instance; the token is not part of the
        // value.
        assertSame(outcome, await(h -> h.onResult(outcome, "tok")));
        // onEmptyResult resumes with an empty string rather than with the result.
        assertEquals("", await(h -> h.onEmptyResult(outcome)));
    }

    @Test
    public void onCompleteResumesWithTheTaskOutcome() throws Exception {
        Task task = new Task();
        assertEquals("tok", await(h -> {
            // Runnable::run runs the listener on the completing thread, so setResult resumes the
            // coroutine before await returns.
            task.addOnCompleteListener(Runnable::run, h);
            task.setResult("tok");
        }));
        Task failed = new Task();
        // The task fails with an IOException, and the handler passes it on through the coroutine,
        // so await throws that same exception.
        new TaskCompleter(Runnable::run, null, failed).setException(new IOException("io"));
        assertEquals("io", assertThrows(IOException.class, () -> await(h -> h.onComplete(failed))).getMessage());
        Task cancelled = new Task();
        // A task finished through complete() makes the handler resume with a
        // CancellationException.
        new TaskCompleter(Runnable::run, null, cancelled).complete();
        assertThrows(CancellationException.class, () -> await(h -> h.onComplete(cancelled)));
    }
}
