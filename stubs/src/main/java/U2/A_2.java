/* Stand-in for the webview_flutter_android plugin's ClientCertRequest message handlers (not served here): id 0 cancel, 1 ignore, 2 proceed. */
package U2;

import android.util.Log;
import android.webkit.ClientCertRequest;
import io.flutter.plugin.common.BasicMessageChannel;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class A_2 implements BasicMessageChannel.MessageHandler<Object> {
    private final j_2 api;
    private final int id;

    public A_2(j_2 api, int id) {
        this.api = api;
        this.id = id;
    }

    /** Replies [null], or [class name, message, details] when the call throws. */
    @Override
    @SuppressWarnings("unchecked")
    public void onMessage(Object message, BasicMessageChannel.Reply<Object> reply) {
        List<Object> args = (List<Object>) message;
        ClientCertRequest request = (ClientCertRequest) args.get(0);
        List<Object> wrapped;
        try {
            switch (id) {
                case 0:
                    api.cancel(request);
                    break;
                case 1:
                    api.ignore(request);
                    break;
                case 2:
                    api.proceed(request, (PrivateKey) args.get(1), (List<X509Certificate>) args.get(2));
                    break;
                default:
                    throw new IllegalStateException("Unknown id " + id);
            }
            wrapped = Collections.singletonList(null);
        } catch (Throwable e) {
            wrapped = Arrays.asList(e.getClass().getSimpleName(), e.toString(),
                    "Cause: " + e.getCause() + ", Stacktrace: " + Log.getStackTraceString(e));
        }
        reply.reply(wrapped);
    }
}
