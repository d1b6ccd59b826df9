/* Stand-in for the webview_flutter_android plugin's pigeon registrar (not served here): it hands out the plugin's message codec. */
package F3;

import io.flutter.plugin.common.MessageCodec;

public class z_2 {
    private final U2.b_2 codec = new U2.b_2();

    public MessageCodec<Object> a() {
        return codec;
    }
}
