/* Stand-in for the Flutter embedding (not served here): the host of the app's native code, with only the members the app calls. */
package io.flutter.plugin.common;

/** Messages pass between the two sides as objects here, so a codec has nothing to encode. */
public interface MessageCodec<T> {
}
