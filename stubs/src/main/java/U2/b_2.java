/* Stand-in for the webview_flutter_android plugin's pigeon message codec (not served here): messages pass as objects, so it encodes nothing. */
package U2;

import io.flutter.plugin.common.MessageCodec;

public class b_2 implements MessageCodec<Object> {
}
