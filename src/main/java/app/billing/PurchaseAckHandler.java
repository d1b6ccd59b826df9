/*
 * Turns billing and task callbacks into the result of one suspended coroutine. Each callback
 * resumes the shared continuation in its own way: an acknowledge result becomes a boolean, a
 * billing result is passed on as the object, an empty result becomes an empty string, and a
 * finished task becomes its result, a wrapped failure or a cancel. The listener callbacks check
 * that the continuation is still active before resuming it, but onComplete resumes or cancels
 * without that check.
 */
package app.billing;

import E0.BillingResult;

import androidx.annotation.NonNull;

import kotlinx.coroutines.CancellableContinuation;
import app.bridge.AcknowledgeListener;
import app.bridge.BillingResultListener;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import app.iap.flow.IapLog;

import app.tasks.OnCompleteListener;
import app.tasks.Task;


public final class PurchaseAckHandler implements OnCompleteListener, AcknowledgeListener, BillingResultListener {
    /**
     * Every callback resumes this same continuation, so whichever callback fires first decides its
     * value.
     */
    public final CancellableContinuation continuation;

    public PurchaseAckHandler(CancellableContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public void onAcknowledge(BillingResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        // Any nonzero code counts as a failure. The debug message is logged, and the continuation
        // resumes with false instead of an exception.
        if (result.responseCode != 0) {
            IapLog.error("Failed to acknowledge purchase: " + result.debugMessage, "OpenIapModule");
            if (continuation.isActive()) {
                continuation.resumeWith(false);
            }
        } else if (continuation.isActive()) {
            continuation.resumeWith(true);
        }
    }

    @Override
    public void onResult(@NonNull BillingResult outcome, @NonNull String empty) {
        Intrinsics.checkNotNullParameter(outcome, "outcome");
        // The second argument is checked for null but never read.
        Intrinsics.checkNotNullParameter(empty, "<unused var>");
        if (continuation.isActive()) continuation.resumeWith(outcome);
    }

    public void onEmptyResult(@NonNull BillingResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        if (continuation.isActive()) continuation.resumeWith("");
    }

    @Override
    public void onComplete(@NonNull Task task) {
        Exception exception = task.getException();
        // With no exception, a canceled task cancels the continuation with no cause, and any other
        // task hands its result through as it is.
        if (exception == null) {
            if (task.cancelled)
                continuation.cancel(null);
            else
                continuation.resumeWith(task.getResult());
        } else
            continuation.resumeWith(ResultKt.createFailure(exception));
    }
}
