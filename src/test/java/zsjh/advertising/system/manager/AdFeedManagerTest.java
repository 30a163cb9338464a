/*
 * Exercises the feed manager's ads from the ad server, from LuoMi and from GDT, with a new
 * AdFeedManager in each test. setFeedConfigure asks for a number of ads and hands a list, or
 * "failed", to the shared Recorder. onShow and onClick then pick an ad by its id, or for GDT by
 * its position in the list, and the test checks the reports, pages and downloads that follow.
 */
package zsjh.advertising.system.manager;

import android.app.DownloadManager;
import android.app.Application;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import testsupport.TestServer;
import zsjh.advertising.system.model.AdInfoBean;

import static org.junit.Assert.*;
import static zsjh.advertising.system.manager.AdManagerTest.*;

/** Job A5: feed ads on the three channels. */
@RunWith(RobolectricTestRunner.class)
public class AdFeedManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AdManagerTest.Recorder listener = new AdManagerTest.Recorder();

    /**
     * Waits for the count-th event and casts it; that event is the copy of the list the Recorder
     * made.
     */
    @SuppressWarnings("unchecked")
    private List<AdInfoBean> shown(int count) {
        return (List<AdInfoBean>) listener.await(count);
    }

    @Test
    public void feedAdsFromTheAdServer() throws Exception {
        AdManager.setAdConfigure(PACKAGE, 0, "", "");
        try (TestServer server = new TestServer()) {
            AdFeedManager manager = new AdFeedManager(app);
            // Of the three feed-type ads, ad 2 weighs 100 and ads 1 and 3 weigh 0.
            load(manager, server, "success", ad(1, 2, 0), ad(2, 12, 100), ad(3, 2, 0));
            manager.setFeedConfigure(listener, 1);
            // Asking for one ad gives the heaviest, ad 2.
            assertEquals(Arrays.asList(2), ids(shown(1)));
            manager.setFeedConfigure(listener, 4);
            // Asking for four when only three feed ads are loaded fails; this is event 2, so the
            // next list is event 3.
            assertEquals("failed", listener.await(2));
            manager.setFeedConfigure(listener, 2);
            // Asking for two gives ids 1 and 2 in that order.
            assertEquals(Arrays.asList(1, 2), ids(shown(3)));

            manager.onShow(2, null);
            assertReport(server, 1, "2", 2);
            // Ad 2 has type 12, so clicking it opens a page, while ad 1 has type 2 and queues a
            // download; each click adds a report, three in all.
            manager.onClick(2, null);
            assertEquals("http://dl.ads.example/2", openedPage());
            assertReport(server, 2, "1", 2);
            manager.onClick(1, null);
            assertEquals("http://dl.ads.example/1", TestServer.download().getUri().toString());
            assertReport(server, 3, "1", 1);
            TestServer.endDownload(DownloadManager.STATUS_FAILED, "下载失败");
        }
    }

    @Test
    public void luoMiFeedAdsEachKeepTheirOwnId() throws Exception {
        AdManager.setAdConfigure(PACKAGE, 2, "", "");
        try (TestServer server = new TestServer()) {
            // The zone gets two replies, a page ad (is_link 1) and a download ad (is_link 0), for
            // the two ads asked for.
            server.route("sdk.cferw.com/api.php?z=22127&", luoMi(1, "page"), luoMi(0, "app"));
            AdFeedManager manager = new AdFeedManager(app);
            manager.setFeedConfigure(listener, 2);
            List<AdInfoBean> ads = shown(1);
            assertNotEquals(ads.get(0).getAdId(), ads.get(1).getAdId());
            // The test does not rely on the order of the two ads; it picks the page ad as the one
            // with ad type 1.
            AdInfoBean page = ads.get(0).getAdType() == 1 ? ads.get(0) : ads.get(1);
            AdInfoBean download = ads.get(0).getAdType() == 1 ? ads.get(1) : ads.get(0);

            manager.onShow(download.getAdId(), null);
            server.request("report.luomi.example/app/count");
            manager.onClick(download.getAdId(), null);
            assertEquals("http://www.luomi.example/app", TestServer.download().getUri().toString());
            // The sdown URL template carries {dev_time}, so only its prefix up to "t=" is checked.
            server.assertTimed("report.luomi.example/app/sdown?t=");
            manager.onClick(page.getAdId(), null);
            assertEquals("http://www.luomi.example/page", openedPage());
            server.request("report.luomi.example/page/click");
            TestServer.endDownload(DownloadManager.STATUS_FAILED, "下载失败");
        }
    }

    @Test
    public void gdtFeedAdsReachTheGdtAds() throws Exception {
        // Both GDT ads are in the inventory before initAd runs, so each can come back in the
        // two-ad list.
        AdManager.setAdConfigure(PACKAGE, 1, AdManagerTest.GDT_APP_ID, "");
        NativeADDataRef first = new NativeADDataRef("", "", "一", "");
        NativeADDataRef second = new NativeADDataRef("", "", "二", "");
        NativeAD.INVENTORY.clear();
        NativeAD.INVENTORY.addAll(Arrays.asList(first, second));
        try (TestServer server = new TestServer()) {
            AdFeedManager manager = new AdFeedManager(app).initAd();
            manager.setFeedConfigure(listener, 2);
            assertEquals(second, shown(1).get(1).getmGdt());
            // Here onShow and onClick take list positions: 0 counts an exposure on first and 1 a
            // click on second.
            manager.onShow(0, null);
            manager.onClick(1, null);
            assertEquals(1, first.exposures);
            assertEquals(1, second.clicks);
            // Only two GDT ads are loaded, so asking for three fails as event 2.
            manager.setFeedConfigure(listener, 3);
            assertEquals("failed", listener.await(2));
        }
    }
}
