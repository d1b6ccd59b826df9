/*
 * Connects a Flutter event channel to the activity's bluetooth plugin. onListen hands the plugin
 * the EventSink, and onCancel clears it with null. For id 13 the target must be the MainActivity.
 * Any other id throws IllegalStateException from both methods, so the handler works only when
 * constructed with 13.
 */
package events;

import com.norlatia.supervoice.MainActivity;

import io.flutter.plugin.common.EventChannel;

/**
 * Stream handlers of the app's event channels; the id picks which one (13: bluetooth_udisk/events).
 */
public final class EventStreamHandler implements EventChannel.StreamHandler {
    public final int id;
    public final Object target;

    public EventStreamHandler(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        switch (id) {
            case 13:
                ((MainActivity) target).bluetoothPlugin.setEventSink(events);
                return;
            default:
                throw new IllegalStateException("unknown stream handler " + id);
        }
    }

    @Override
    public void onCancel(Object arguments) {
        switch (id) {
            case 13:
                ((MainActivity) target).bluetoothPlugin.setEventSink(null);
                return;
            default:
                throw new IllegalStateException("unknown stream handler " + id);
        }
    }
}
