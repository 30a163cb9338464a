package testsupport;

import android.app.DownloadManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.*;
import okio.Buffer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import zsjh.advertising.system.utils.EncryptionAES;

import static org.robolectric.Shadows.shadowOf;

/** One MockWebServer that every server is reached at through the JVM proxy settings, answering by URL part. */
public class TestServer extends Dispatcher implements AutoCloseable {

    public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Deque<MockResponse>> routes = new LinkedHashMap<>();
    private final MockWebServer server = new MockWebServer();

    public TestServer() throws IOException {
        server.setDispatcher(this);
        server.start();
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /** Answers requests whose URL holds the part with the bodies in turn, the last one from then on. */
    public TestServer route(String urlPart, String... bodies) {
        return route(urlPart, Arrays.stream(bodies).map(body -> new MockResponse().setBody(body)).toArray(MockResponse[]::new));
    }

    public TestServer route(String urlPart, MockResponse... responses) {
        routes.put(urlPart, new ArrayDeque<>(Arrays.asList(responses)));
        return this;
    }

    /** Answers with a small red PNG. */
    public TestServer image(String urlPart) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return route(urlPart, new MockResponse().setBody(new Buffer().write(png.toByteArray())));
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        requests.add(request);
        for (Map.Entry<String, Deque<MockResponse>> route : routes.entrySet()) {
            if (request.getRequestLine().contains(route.getKey())) {
                return route.getValue().size() > 1 ? route.getValue().poll() : route.getValue().peek();
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    /** Waits, running the main looper, for a request whose URL holds the part. */
    public RecordedRequest request(String urlPart) {
        await(() -> requests.stream().anyMatch(request -> request.getRequestLine().contains(urlPart)));
        return requests.stream().filter(request -> request.getRequestLine().contains(urlPart)).findFirst().get();
    }

    /** Waits for the LuoMi report whose URL holds the part and checks that {dev_time} was filled in. */
    public void assertTimed(String urlPart) {
        String line = request(urlPart).getRequestLine();
        if (!line.matches(".*t=\\d+ HTTP.*")) {
            throw new AssertionError(line);
        }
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

    public static String decrypt(String text) {
        try {
            return EncryptionAES.Decrypt(text);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The newest DownloadManager request. */
    public static ShadowDownloadManager.ShadowRequest download() {
        ShadowDownloadManager manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class));
        return manager.getRequestCount() == 0 ? null : shadowOf(manager.getRequest(manager.getRequestCount() - 1));
    }

    /** Lets DownloadManager report the newest download done or failed and waits for DownloadUtils' toast. */
    public static void endDownload(int status, String toast) {
        download().setStatus(status);
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Override
    public void close() throws IOException {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }
}
