/* Stand-in for the Flutter embedding (not served here): the host of the app's native code, with only the members the app calls. */
package io.flutter.plugin.common;

/** The channel transport between the app's native code and the Dart side. */
public interface BinaryMessenger {
    /** Binds a channel's handler (a method-call, stream or message handler); null unbinds. */
    void setMessageHandler(String channel, Object handler);
}
