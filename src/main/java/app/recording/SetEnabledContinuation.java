package app.recording;

import bridge.Results;

import channels.EventSink;

import continuations.Resumption;

import coroutines.SuspendBlock;

import functions.Callable2;

import handlers.RecordingStateHandler;

import scopes.Scope;

import units.UnitValue;

/**
 * Coroutine body that pushes the enabled flag to the stream handler's sink once.
 */
public final class SetEnabledContinuation extends SuspendBlock implements Callable2 {
    public final boolean enabled;
    public final RecordingStateHandler streamHandler;

    @Override
    public final Object invoke(Object p0, Object p1) {
        Scope scope = (Scope) p0;
        // Builds a fresh instance bound to the given completion, then runs its body with Unit.
        SetEnabledContinuation setEnabledContinuation = (SetEnabledContinuation) create((Resumption) p1, scope);
        UnitValue unit = UnitValue.INSTANCE;
        setEnabledContinuation.invokeBody(unit);
        return unit;
    }

    public SetEnabledContinuation(RecordingStateHandler streamHandler, boolean enabled, Resumption completion) {
        super(2, completion);
        this.streamHandler = streamHandler;
        this.enabled = enabled;
    }

    @Override
    public final Resumption create(Resumption completion, Object value) {
        return new SetEnabledContinuation(this.streamHandler, this.enabled, completion);
    }

    @Override
    public final Object invokeBody(Object obj) {
        // A failed resume result is rethrown before anything is sent.
        Results.throwIfFailure(obj);
        EventSink eventSink = (EventSink) this.streamHandler.sink;
        // With no sink attached, the value is dropped, not queued.
        if (eventSink != null) {
            eventSink.send(Boolean.valueOf(this.enabled));
        }
        return UnitValue.INSTANCE;
    }
}
