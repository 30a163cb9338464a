/*
 * Drives WebAdActivity through its startActivity forms. Each start is expected to load the given
 * URL into the page's WebView. A listener passed in is told once for each close, whether by the
 * title bar's back text or the Back key. With an AdInfoBean, a download started in the page sends
 * the bean's download-start report with the time filled in and queues the file in DownloadManager.
 */
package zsjh.advertising.system.activity;

import android.app.Application;
import android.app.DownloadManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestServer;
import zsjh.advertising.system.interfaces.AdSpreadListener;
import zsjh.advertising.system.manager.AdBannerManager;
import zsjh.advertising.system.manager.AdManager;
import zsjh.advertising.system.model.AdInfoBean;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebAdActivityTest {

    private static final String URL = "http://www.ads.example/page";
    private final Application app = RuntimeEnvironment.getApplication();

    /** The page that the last startActivity asked for, with its title bar and WebView. */
    private ViewGroup open(String url) {
        // Builds the activity from the intent the last startActivity queued. The content root's
        // first child holds the title bar at index 0 and the WebView at index 1.
        WebAdActivity activity = Robolectric.buildActivity(WebAdActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf((WebView) page.getChildAt(1)).getLastLoadedUrl());
        return page;
    }

    @Test
    public void eachStartLoadsThePageThatClosesAndDownloads() throws Exception {
        // An array so the lambda can change it. closed[0] counts onAdClose calls.
        int[] closed = {0};
        AdSpreadListener listener = () -> closed[0]++;
        AdInfoBean bean = new AdInfoBean();
        bean.setDownloadStartReport("http://report.luomi.example/sdown?t={dev_time}");

        // Each start gets its own suffix, 1 to 4, so open can check that the right URL was loaded.
        WebAdActivity.startActivity(app, URL + 1);
        open(URL + 1);
        WebAdActivity.startActivity(app, listener, URL + 2);
        TextView back = (TextView) ((ViewGroup) open(URL + 2).getChildAt(0)).getChildAt(0);
        assertEquals("返回", back.getText().toString());
        back.performClick();
        // The back text finishes the page and calls the listener, so closed goes from 0 to 1.
        assertTrue(((WebAdActivity) back.getContext()).isFinishing());
        assertEquals(1, closed[0]);
        WebAdActivity.startActivity(app, listener, URL + 3, bean);
        WebAdActivity third = (WebAdActivity) open(URL + 3).getContext();
        // The Back key has the same effect on the third page, so closed goes from 1 to 2.
        third.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(third.isFinishing());
        assertEquals(2, closed[0]);

        // Configured before the download case with ad type 2 and empty strings for the other two
        // values.
        AdManager.setAdConfigure("com.quarolor.wmlsdq", 2, "", "");
        new AdBannerManager(app);
        try (TestServer server = new TestServer()) {
            WebAdActivity.startActivity(app, URL + 4, bean);
            WebView web = (WebView) open(URL + 4).getChildAt(1);
            // Fires the WebView's download callback directly, as the page would when a download
            // starts.
            shadowOf(web).getDownloadListener().onDownloadStart("http://dl.luomi.example/app.apk", "", "", "", 0);
            // {dev_time} must come out as digits, which assertTimed checks with the pattern t=
            // followed by numbers.
            server.assertTimed("report.luomi.example/sdown?t=");
            TestServer.await(() -> TestServer.download() != null);
            assertEquals("http://dl.luomi.example/app.apk", TestServer.download().getUri().toString());
            // Marks the queued download failed and waits for the 下载失败 toast.
            TestServer.endDownload(DownloadManager.STATUS_FAILED, "下载失败");
        }
    }
}
