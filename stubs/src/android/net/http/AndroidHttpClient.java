// Stand-in for the platform's android.net.http.AndroidHttpClient: only the members this app calls,
// handing on to Apache httpclient 4.5 (HttpClients / CloseableHttpClient).
package android.net.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

import java.io.IOException;

public final class AndroidHttpClient {
    private final CloseableHttpClient mClient;

    private AndroidHttpClient(CloseableHttpClient client) {
        mClient = client;
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        // Follows redirects, unlike the platform client, which turns them off.
        return new AndroidHttpClient(HttpClients.custom().setUserAgent(userAgent).build());
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return mClient.execute(request);
    }

    public void close() {
        try {
            mClient.close();
        } catch (IOException ignored) {
            // nothing to hand back: the platform's close() does not throw either
        }
    }
}
