/* Stand-in for the Flutter embedding (not served here): the host of the app's native code, with only the members the app calls. */
package io.flutter.embedding.engine.dart;

import android.util.Log;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.Map;

/**
 * The messenger, and the Dart side that this stand-in plays: invokeMethod, listen, cancel and
 * send reach the handler bound to a channel as Dart's calls would.
 */
public final class DartExecutor implements BinaryMessenger {
    private final Map<String, Object> handlers = new HashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMessageHandler(String channel, Object handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public Object handlerFor(String channel) {
        return handlers.get(channel);
    }

    /**
     * A method call from Dart; with no handler on the channel it is not implemented. A handler that
     * throws answers Dart with an error, as a method channel does, and the app goes on.
     */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        Object handler = handlers.get(channel);
        if (handler instanceof MethodChannel.MethodCallHandler) {
            try {
                ((MethodChannel.MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments), result);
            } catch (RuntimeException e) {
                Log.e("MethodChannel#" + channel, "Failed to handle method call", e);
                result.error("error", e.getMessage(), Log.getStackTraceString(e));
            }
        } else {
            result.notImplemented();
        }
    }

    /** Dart listens on an event channel: returns false when nothing serves it. */
    public boolean listen(String channel, Object arguments, EventChannel.EventSink events) {
        Object handler = handlers.get(channel);
        if (!(handler instanceof EventChannel.StreamHandler)) {
            return false;
        }
        ((EventChannel.StreamHandler) handler).onListen(arguments, events);
        return true;
    }

    public void cancel(String channel, Object arguments) {
        Object handler = handlers.get(channel);
        if (handler instanceof EventChannel.StreamHandler) {
            ((EventChannel.StreamHandler) handler).onCancel(arguments);
        }
    }

    /** A message from Dart on a basic message channel: returns false when nothing serves it. */
    @SuppressWarnings("unchecked")
    public boolean send(String channel, Object message, BasicMessageChannel.Reply<Object> reply) {
        Object handler = handlers.get(channel);
        if (!(handler instanceof BasicMessageChannel.MessageHandler)) {
            return false;
        }
        ((BasicMessageChannel.MessageHandler<Object>) handler).onMessage(message, reply);
        return true;
    }
}
