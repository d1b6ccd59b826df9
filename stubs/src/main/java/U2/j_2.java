/* Stand-in for the webview_flutter_android plugin's ClientCertRequest API (not served here): it passes each call to the request. */
package U2;

import android.webkit.ClientCertRequest;
import F3.z_2;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

public class j_2 {
    public final z_2 a;

    public j_2(z_2 a) {
        this.a = a;
    }

    public void cancel(ClientCertRequest request) {
        request.cancel();
    }

    public void ignore(ClientCertRequest request) {
        request.ignore();
    }

    public void proceed(ClientCertRequest request, PrivateKey privateKey, List<X509Certificate> chain) {
        request.proceed(privateKey, chain.toArray(new X509Certificate[0]));
    }
}
