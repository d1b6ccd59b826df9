/*
 * A coroutine body that pushes one boolean to the Flutter event sink held by a
 * RecordingStateHandler. invoke builds a fresh copy through create with the given completion and
 * runs invokeSuspend at once. That run sends the value only when a sink is currently set and
 * otherwise drops it.
 */
package app.recording;

import kotlin.ResultKt;

import io.flutter.plugin.common.EventChannel.EventSink;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import handlers.RecordingStateHandler;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

public final class SetEnabledContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean enabled;
    public final RecordingStateHandler streamHandler;

    @Override
    public final Object invoke(Object receiver, Object completion) {
        CoroutineScope scope = (CoroutineScope) receiver;
        SetEnabledContinuation setEnabledContinuation = (SetEnabledContinuation) create(scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        setEnabledContinuation.invokeSuspend(unit);
        return unit;
    }

    public SetEnabledContinuation(RecordingStateHandler streamHandler, boolean enabled, Continuation completion) {
        // The first argument is the lambda's arity, matching the two parameters of Function2.
        super(2, completion);
        this.streamHandler = streamHandler;
        this.enabled = enabled;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new SetEnabledContinuation(this.streamHandler, this.enabled, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // If the coroutine was resumed with a failure, this rethrows it before anything is sent.
        ResultKt.throwOnFailure(result);
        EventSink eventSink = (EventSink) this.streamHandler.sink;
        if (eventSink != null) {
            eventSink.success(Boolean.valueOf(this.enabled));
        }
        return Unit.INSTANCE;
    }
}
