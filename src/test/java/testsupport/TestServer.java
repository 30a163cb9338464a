package testsupport;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import zsjh.advertising.system.utils.EncryptionAES;

import static org.robolectric.Shadows.shadowOf;

/** One MockWebServer that every server is reached at through the JVM proxy settings, answering by URL part. */
public class TestServer extends Dispatcher implements AutoCloseable {

    public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final Map<String, MockResponse> routes = new LinkedHashMap<>();
    private final MockWebServer server = new MockWebServer();

    public TestServer() throws IOException {
        server.setDispatcher(this);
        server.start();
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    public TestServer route(String urlPart, String body) {
        return route(urlPart, new MockResponse().setBody(body));
    }

    public TestServer route(String urlPart, MockResponse response) {
        routes.put(urlPart, response);
        return this;
    }

    /** Answers with a small red PNG. */
    public TestServer image(String urlPart) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return route(urlPart, new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray())));
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        requests.add(request);
        for (Map.Entry<String, MockResponse> route : routes.entrySet()) {
            if (request.getRequestLine().contains(route.getKey())) {
                return route.getValue();
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    /** Waits, running the main looper, for a request whose URL holds the part. */
    public RecordedRequest request(String urlPart) {
        RecordedRequest[] found = new RecordedRequest[1];
        await(() -> {
            for (RecordedRequest request : requests) {
                if (request.getRequestLine().contains(urlPart)) {
                    found[0] = request;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    public int count(String urlPart) {
        return (int) requests.stream().filter(r -> r.getRequestLine().contains(urlPart)).count();
    }

    /** Runs the main looper until the condition holds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static String encrypt(String text) {
        try {
            return EncryptionAES.Encrypt(text);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static String decrypt(String text) {
        try {
            return EncryptionAES.Decrypt(text);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void close() throws IOException {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }
}
