/*
 * Tests Task with its TaskCompleter, its listener queue TransactionHelper, success continuations
 * and MainThreadExecutor. A Task completes once, with a result, an exception or cancellation;
 * queued listeners then run on their own executors, and later completion attempts either throw
 * TaskStateException or are ignored. Direct executors keep most tests synchronous, so the order of
 * calls can be asserted.
 */
package app.tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.bridge.BridgeHandle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    private static TaskCompleter completer(Task task) {
        // A direct executor makes completion run inline, so each assertion can follow the call.
        return new TaskCompleter(Runnable::run, null, task);
    }

    @Test
    public void listenersRunOnceEachOnTheirExecutorInOrder() {
        List<String> log = new ArrayList<>();
        // Logs every dispatch, so the log shows one executor pass per listener.
        Executor executor = r -> {
            log.add("executor");
            r.run();
        };
        Task task = new Task();
        task.addOnCompleteListener(executor, t -> log.add("A" + t.getResult()));
        task.addOnCompleteListener(executor, t -> log.add("B" + t.getResult()));
        assertTrue(log.isEmpty());
        task.setResult(7);
        task.addOnCompleteListener(executor, t -> log.add("C" + t.getResult()));
        // Flushing again after completion still leaves each listener run once, in the order
        // registered.
        task.listeners.flush(task);
        assertEquals(List.of("executor", "A7", "executor", "B7", "executor", "C7"), log);
    }

    @Test
    public void completionRules() {
        Task task = new Task();
        assertEquals("Exception must not be null",
                assertThrows(NullPointerException.class, () -> completer(task).setException(null)).getMessage());
        task.setResult(7);
        // Completing a finished task throws, and the message names the outcome already held, here
        // "result 7".
        assertEquals("Complete with: result 7",
                assertThrows(TaskStateException.class, () -> completer(task).setException(new IOException())).getMessage());

        Task failed = new Task();
        IOException io = new IOException("io");
        completer(failed).setException(io);
        // getResult wraps the stored exception in CompletionException, and a late setResult
        // carries the same exception as its cause.
        assertSame(io, assertThrows(CompletionException.class, failed::getResult).getCause());
        assertSame(io, assertThrows(TaskStateException.class, () -> failed.setResult(1)).getCause());

        Task cancelled = new Task();
        List<Task> seen = new ArrayList<>();
        cancelled.addOnCompleteListener(Runnable::run, seen::add);
        // complete() with no result or exception cancels; the second call is ignored instead of
        // throwing, so the listener sees one completion.
        completer(cancelled).complete();
        completer(cancelled).complete();
        assertEquals(1, seen.size());
        assertThrows(CancellationException.class, cancelled::getResult);
    }

    @Test
    public void reentrantFlushLeavesTheQueueToTheRunningLoop() {
        // A queue of its own lets the test call flush from inside a listener it is running.
        TransactionHelper queue = new TransactionHelper();
        Task task = new Task();
        queue.flush(task);
        List<String> log = new ArrayList<>();
        queue.enqueue(t -> {
            log.add("first");
            queue.enqueue(t2 -> log.add("second"));
            // This inner flush returns without running "second"; the outer loop runs it after the
            // current listener ends.
            queue.flush(t);
            log.add("first done");
        });
        queue.flush(task);
        assertEquals(List.of("first", "first done", "second"), log);
    }

    private static Task chain(Task source, BridgeHandle continuation) {
        // The continuation is attached before source completes, so setResult(2) triggers it; a
        // source already complete is left alone.
        Task next = source.onSuccessTask(Runnable::run, continuation);
        if (!source.complete) {
            source.setResult(2);
        }
        return next;
    }

    @Test
    public void successContinuationChain() {
        Task inner = new Task();
        // Source result 2 is doubled into inner, so next adopts 4.
        assertEquals(4, chain(new Task(), r -> {
            inner.setResult((Integer) r * 2);
            return inner;
        }).getResult());

        Task failing = new Task();
        Task next = chain(new Task(), r -> failing);
        // next stays pending until the returned task completes, then takes on its failure.
        assertFalse(next.complete);
        completer(failing).setException(new IOException("inner"));
        assertEquals("inner", next.getException().getMessage());
        Task cancelling = new Task();
        next = chain(new Task(), r -> cancelling);
        completer(cancelling).complete();
        // A cancelled inner task cancels next as well.
        assertTrue(next.cancelled);
        // A continuation that returns null fails next with this message.
        assertEquals("Continuation returned null", chain(new Task(), r -> null).getException().getMessage());

        Task failed = new Task();
        completer(failed).setException(new IOException("source"));
        // next carries the source's exception, not the already completed inner's result.
        assertEquals("source", chain(failed, r -> inner).getException().getMessage());
    }

    @Test
    public void mainThreadExecutorPostsToTheMainLooperOrRunsOnThePool() throws Exception {
        List<Thread> ran = new ArrayList<>();
        // The no-argument executor posts to the main looper, so nothing runs until it is idled.
        new MainThreadExecutor().execute(() -> ran.add(Thread.currentThread()));
        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Looper.getMainLooper().getThread()), ran);

        ExecutorService pool = Executors.newSingleThreadExecutor();
        // With a pool the runnable runs on the pool's thread; awaitTermination waits for it before
        // the threads are compared.
        new MainThreadExecutor(pool).execute(() -> ran.add(Thread.currentThread()));
        pool.shutdown();
        assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
        assertNotSame(ran.get(0), ran.get(1));
    }
}
