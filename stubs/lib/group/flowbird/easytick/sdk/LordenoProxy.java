// Stand-in for the ticketing SDK's entry point (the SDK is not served by any registry): a small
// HTTP client that POSTs each call to {scheme}://{host}:{port}/ticketing/<operation> on a
// background thread and hands the answer back on the main thread. It remembers the media the
// app works with, the auth token and the language, and keeps the media's data blocks on the
// device (DataBlockStore) for the NFC presentation.
package group.flowbird.easytick.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import group.flowbird.easytick.sdk.config.EasytickConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LordenoProxy {

    public interface ResponseCallback {
        void onResponse(int httpCode, String body);

        void onNetworkError(String message);
    }

    private static final int TIMEOUT_MS = 15000;

    private final EasytickConfiguration configuration;
    private final DataBlockStore dataBlockStore;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ticketing-sdk");
        thread.setDaemon(true);
        return thread;
    });

    private volatile String language;
    private volatile String mediaId;
    private volatile String authToken;

    public LordenoProxy(Context context, EasytickConfiguration configuration) {
        this.configuration = configuration;
        this.language = configuration.getLanguage();
        this.dataBlockStore = new DataBlockStore(context);
    }

    public EasytickConfiguration getConfiguration() {
        return configuration;
    }

    public DataBlockStore getDataBlockStore() {
        return dataBlockStore;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /** The media later calls without a media id of their own are made for. */
    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    /** Runs an operation of the ticketing server; query values that are null are left out. */
    public void send(String operation, Map<String, String> query, String body, ResponseCallback callback) {
        StringBuilder url = new StringBuilder(configuration.getBaseUrl()).append("/ticketing/").append(operation);
        char separator = '?';
        for (Map.Entry<String, String> entry : query.entrySet()) {
            if (entry.getValue() != null) {
                url.append(separator).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
                separator = '&';
            }
        }
        post(url.toString(), body, callback);
    }

    /** Posts to a URL the server gave (absolute, or a path under the server's root). */
    public void sendTo(String endpoint, String body, ResponseCallback callback) {
        post(endpoint.startsWith("http") ? endpoint : configuration.getBaseUrl() + endpoint, body, callback);
    }

    private void post(String url, String body, ResponseCallback callback) {
        executor.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                setHeader(connection, "Accept-Language", language);
                setHeader(connection, "X-Operator-Id", configuration.getOperatorId());
                setHeader(connection, "X-Network-Code", configuration.getNetworkCode());
                setHeader(connection, "X-Media-Id", mediaId);
                if (authToken != null) {
                    connection.setRequestProperty("Authorization", "Bearer " + authToken);
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                String answer = in == null ? "" : read(in);
                mainHandler.post(() -> callback.onResponse(code, answer));
            } catch (IOException e) {
                String message = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
                mainHandler.post(() -> callback.onNetworkError(message));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    private static void setHeader(HttpURLConnection connection, String name, String value) {
        if (value != null) {
            connection.setRequestProperty(name, value);
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
