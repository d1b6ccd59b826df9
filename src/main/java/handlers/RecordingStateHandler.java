/*
 * While a Flutter listener is attached, the current EventSink is kept in the public sink field,
 * and it is set to null on cancel. Only id 13 does this. For any other id both calls do nothing.
 */
package handlers;

import io.flutter.plugin.common.EventChannel;

public final class RecordingStateHandler implements EventChannel.StreamHandler {
    public final int id;
    public Object sink;

    public RecordingStateHandler(int id) {
        this.id = id;
    }

    @Override
    public final void onListen(Object arguments, EventChannel.EventSink events) {
        switch (this.id) {
            case 13:
                this.sink = events;
                return;
        }
    }

    @Override
    public final void onCancel(Object arguments) {
        switch (this.id) {
            case 13:
                this.sink = null;
                return;
        }
    }
}
