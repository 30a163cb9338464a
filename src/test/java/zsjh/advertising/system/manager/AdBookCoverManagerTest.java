/*
 * Exercises the book-cover manager on each of the three ad channels in one test, reusing the
 * helpers, constants and Recorder from AdManagerTest. AdManager.setAdConfigure switches the
 * channel between steps: 0 for ads from the ad server, 2 for LuoMi and 1 for GDT ads. Because
 * Recorder keeps every event, each await number counts all events so far in the test, not just
 * those of the current step.
 */
package zsjh.advertising.system.manager;

import android.app.DownloadManager;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestServer;
import zsjh.advertising.system.model.AdInfoBean;

import static org.junit.Assert.*;
import static zsjh.advertising.system.manager.AdManagerTest.*;

/** Job A6: the book-cover ad on the three channels; the manager is one for the app, so one test. */
@RunWith(RobolectricTestRunner.class)
public class AdBookCoverManagerTest {

    @Test
    public void bookCoverAdOnEachChannel() throws Exception {
        AdManagerTest.Recorder listener = new AdManagerTest.Recorder();
        // GDT_APP_ID is configured before the first load, so that by the channel 1 step
        // AdManager.mGDTAdList holds gdt.
        AdManager.setAdConfigure(PACKAGE, 0, AdManagerTest.GDT_APP_ID, "");
        NativeADDataRef gdt = new NativeADDataRef("", "", "广点通", "");
        NativeAD.INVENTORY.clear();
        NativeAD.INVENTORY.add(gdt);
        try (TestServer server = new TestServer()) {
            AdBookCoverManager manager = AdBookCoverManager.getInstance(RuntimeEnvironment.getApplication());
            // The only ad has type 1, which the list sorting in AdManagerTest puts in the banner
            // list, so the book-cover list is empty and the listener gets "failed".
            load(manager, server, "success", ad(1, 1, 100));
            manager.setBookCoverConfigure(listener);
            assertEquals("failed", listener.await(1));

            // Both are book-cover types (3 and 13); ad 8 has weight 100 against 0, so it is the
            // one chosen.
            load(manager, server, "success", ad(7, 3, 0), ad(8, 13, 100));
            manager.setBookCoverConfigure(listener);
            assertEquals(8, ((AdInfoBean) listener.await(2)).getAdId());
            manager.onShow(8, null);
            // A report of type "2" follows a show and type "1" follows a click; ad 8 has type 13,
            // so the click opens it in WebAdActivity.
            assertReport(server, 1, "2", 8);
            manager.onClick(null);
            assertEquals("http://dl.ads.example/8", openedPage());
            assertReport(server, 2, "1", 8);

            load(manager, server, "success", ad(7, 3, 0));
            manager.setBookCoverConfigure(listener);
            // Only ad 7 is left, and its type 3 makes the click queue a download instead of
            // opening a page.
            listener.await(3);
            manager.onClick(null);
            assertEquals("http://dl.ads.example/7", TestServer.download().getUri().toString());
            // Ends the queued download so that it does not carry over into later steps.
            TestServer.endDownload(DownloadManager.STATUS_FAILED, "下载失败");

            AdManager.setAdConfigure(PACKAGE, 2, "", "");
            // Book-cover requests to LuoMi go to zone 22127; is_link 1 makes the ad open as a
            // page.
            server.route("sdk.cferw.com/api.php?z=22127&", luoMi(1, "page"));
            manager.setBookCoverConfigure(listener);
            assertEquals("http://www.luomi.example/page", ((AdInfoBean) listener.await(4)).getDownloadUrl());
            manager.onShow(0, null);
            server.request("report.luomi.example/page/count");
            manager.onClick(null);
            assertEquals("http://www.luomi.example/page", openedPage());
            server.request("report.luomi.example/page/click");

            AdManager.setAdConfigure(PACKAGE, 1, "", "");
            manager.setBookCoverConfigure(listener);
            assertEquals(gdt, ((AdInfoBean) listener.await(5)).getmGdt());
            manager.onShow(0, null);
            manager.onClick(null);
            assertEquals(1, gdt.exposures);
            assertEquals(1, gdt.clicks);
            // With no GDT ads left, the next request can only fail, which is event 6.
            AdManager.mGDTAdList.clear();
            manager.setBookCoverConfigure(listener);
            assertEquals("failed", listener.await(6));
        }
    }
}
