/*
 * Holds the ad-list and banner tests, plus helpers that the feed and book-cover tests import
 * statically. load answers the manager's init with an encrypted reply and waits for it; reports
 * decrypts what the manager sent back to the ad server; openedPage reads the page a click opened.
 * Each test picks a channel with AdManager.setAdConfigure, then drives a banner into an activity
 * whose content view is a 320 by 50 layout. The listener events, the reports and the started
 * intents are what each test asserts on.
 */
package zsjh.advertising.system.manager;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.net.URLDecoder;
import java.util.*;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.*;
import testsupport.TestServer;
import zsjh.advertising.system.R;
import zsjh.advertising.system.activity.WebAdActivity;
import zsjh.advertising.system.interfaces.*;
import zsjh.advertising.system.model.AdInfoBean;
import zsjh.advertising.system.utils.EncryptionAES;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs A1-A4: the ad list and banner ads on the three channels. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /**
     * The host package name; every report to the ad server must carry it as masterapp.
     */
    static final String PACKAGE = "com.quarolor.wmlsdq";
    static final String GDT_APP_ID = "1101152570";

    /** What the host's listener was handed: "display", "failed", "click", a View, a copy of a list or an ad. */
    public static class Recorder implements AdBannerListener, AdFeedListener, AdBookCoverListener {
        public final List<Object> events = new ArrayList<>();
        public void onAdDisplay(View view) { events.add(view == null ? "display" : view); }
        /**
         * Copies the list so that later changes by the manager do not alter what was recorded.
         */
        public void onAdDisplay(List<AdInfoBean> adList) { events.add(new ArrayList<>(adList)); }
        public void onAdDisplay(AdInfoBean adInfo) { events.add(adInfo); }
        public void onAdFailed(String message) { events.add("failed"); }
        public void onAdClick() { events.add("click"); }

        public Object await(int count) {
            TestServer.await(() -> events.size() >= count);
            return events.get(count - 1);
        }
    }

    /**
     * Builds one ad in the server's reply; its image and download URLs both end in the id, so the
     * assertions can tell the ads apart by URL.
     */
    static String ad(int id, int type, int weight) {
        return "{'AdId':" + id + ",'AdType':" + type + ",'Weight':" + weight + ",'AdAppName':'app" + id
                + "','AdImgPath':'http://img.ads.example/" + id + ".png','DownloadUrl':'http://dl.ads.example/" + id + "'}";
    }

    /**
     * Builds a LuoMi reply whose count, click, sdown, edown and finish report URLs all sit under
     * report.luomi.example/name; {dev_time} and {packageName} are left for the manager to fill in.
     */
    static String luoMi(int isLink, String name) {
        String report = "http://report.luomi.example/" + name;
        return "{'imgurl':'http://img.luomi.example/" + name + ".png','is_link':" + isLink + ",'gotourl':'http://www.luomi.example/"
                + name + "','count_url':'" + report + "/count','click_url':'" + report + "/click','sdown_url':'" + report
                + "/sdown?t={dev_time}','edown_url':'" + report + "/edown?t={dev_time}','finish_url':'" + report
                + "/finish?p={packageName}&t={dev_time}'}";
    }

    /** The ad server answers initAd with the message and ads; returns once the manager has read the reply. */
    static void load(AdManager manager, TestServer server, String message, String... ads) throws Exception {
        // The reply is encrypted with EncryptionAES, and the manager must decrypt it before it can
        // read the message and result fields.
        server.route("api.adserver.example/zsjh/getAndroidAdSystemAppAd", EncryptionAES.Encrypt(
                "{'message':'" + message + "','result':[" + String.join(",", ads) + "]}"));
        // A one-element array, because the anonymous listener can only change a captured variable
        // through its contents.
        boolean[] answered = {false};
        manager.setSpreadListener(new AdManager.OnSpreadListener() {
            public void onRequestSuccess() { answered[0] = true; }
            public void onRequestFail() { answered[0] = true; }
        });
        // Calls init and then waits, because the reply arrives asynchronously; either callback
        // counts as the reply having been read.
        manager.init();
        TestServer.await(() -> answered[0]);
        // Clears the spread listener so that a later init does not flip this load's flag.
        manager.setSpreadListener(null);
    }

    /** The decrypted form fields of each report to the ad server, in order. */
    static List<Map<String, String>> reports(TestServer server) {
        List<Map<String, String>> reports = new ArrayList<>();
        for (RecordedRequest request : server.requests) {
            if (request.getRequestLine().contains("api.adserver.example/zsjh/PushAndroidAdDownloadAndView")) {
                Map<String, String> fields = new HashMap<>();
                // Reads from a clone of the body because reports runs over and over while
                // assertReport polls, and reading the body itself would leave it empty for the
                // next pass.
                for (String field : request.getBody().clone().readUtf8().split("&")) {
                    String[] pair = field.split("=", 2);
                    // Each form value is URL-decoded and then decrypted.
                    fields.put(pair[0], TestServer.decrypt(URLDecoder.decode(pair[1])));
                }
                reports.add(fields);
            }
        }
        return reports;
    }

    /**
     * Waits for at least count reports, then checks the count-th; type "2" follows a show and "1"
     * follows a click in these tests.
     */
    static void assertReport(TestServer server, int count, String type, int adId) {
        TestServer.await(() -> reports(server).size() >= count);
        Map<String, String> report = reports(server).get(count - 1);
        assertEquals(type, report.get("type"));
        assertEquals(String.valueOf(adId), report.get("adid"));
        assertEquals(PACKAGE, report.get("masterapp"));
    }

    static String openedPage() {
        // getNextStartedActivity consumes the intent, so each call checks the next page opened.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebAdActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("AdURL");
    }

    static List<Integer> ids(List<AdInfoBean> ads) {
        return ads.stream().map(AdInfoBean::getAdId).collect(Collectors.toList());
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RelativeLayout layout = new RelativeLayout(activity);
    private final Recorder listener = new Recorder();

    {
        // Gives the banner layout a fixed 320 by 50 size inside the activity.
        activity.setContentView(layout, new RelativeLayout.LayoutParams(320, 50));
    }

    @Test
    public void initAdSortsTheAdListByType() throws Exception {
        AdManager.setAdConfigure(PACKAGE, 0, GDT_APP_ID, "");
        NativeAD.INVENTORY.clear();
        NativeAD.INVENTORY.add(new NativeADDataRef("http://img.gdt.example/1.png", "", "广点通", ""));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        try (TestServer server = new TestServer()) {
            AdBannerManager manager = new AdBannerManager(activity).initAd();
            // Two ads of each type, where types 0, 1, 2 and 3 and their counterparts 10 to 13 land
            // in the spread, banner, feed and book-cover lists.
            load(manager, server, "success", ad(1, 0, 0), ad(2, 10, 0), ad(3, 1, 0), ad(4, 11, 0),
                    ad(5, 2, 0), ad(6, 12, 0), ad(7, 3, 0), ad(8, 13, 0));
            assertTrue(server.request("getAndroidAdSystemAppAd").getRequestLine().contains("?packageName=" + PACKAGE));

            assertEquals(Arrays.asList(1, 2), ids(AdManager.mSpreadAdList));
            assertEquals(Arrays.asList(3, 4), ids(AdManager.mBannerAdList));
            assertEquals(Arrays.asList(5, 6), ids(AdManager.mFeedAdList));
            assertEquals(Arrays.asList(7, 8), ids(AdManager.mBookCoverAdList));
            assertEquals("http://img.ads.example/4.png", AdManager.mBannerAdList.get(1).getAdImgPath());
            assertEquals("广点通", AdManager.mGDTAdList.get(0).getAdBrief());

            // A reply whose message is "error" leaves the lists as they were: the banner list
            // still holds ads 3 and 4.
            load(manager, server, "error", ad(9, 1, 0));
            assertEquals(Arrays.asList(3, 4), ids(AdManager.mBannerAdList));
            // The result holds one empty ad object; the test only needs load to return.
            load(manager, server, "success", "{}");
        }
    }

    @Test
    public void bannerFromTheAdServerIsShownReportedAndClicked() throws Exception {
        AdManager.setAdConfigure(PACKAGE, 0, "", "");
        try (TestServer server = new TestServer()) {
            server.image("img.ads.example");
            AdBannerManager manager = new AdBannerManager(activity);
            load(manager, server, "success", ad(1, 2, 100));
            // The only ad has type 2, a feed ad, so the banner fails as event 1.
            manager.setBannerConfigure(listener, layout);
            assertEquals("failed", listener.await(1));

            // Ad 6 (type 1) weighs 100 against ad 5 (type 11), so ad 6 is shown, its image becomes
            // the layout background and a show report follows.
            load(manager, server, "success", ad(5, 11, 0), ad(6, 1, 100));
            manager.setBannerConfigure(listener, layout);
            assertEquals("display", listener.await(2));
            assertNotNull(layout.getBackground());
            assertReport(server, 1, "2", 6);
            layout.performClick();
            assertEquals("click", listener.await(3));
            assertEquals("http://dl.ads.example/6", TestServer.download().getUri().toString());
            assertReport(server, 2, "1", 6);
            TestServer.endDownload(DownloadManager.STATUS_FAILED, "下载失败");

            // Swapping the weights selects ad 5; its type 11 makes the click open a page. Its show
            // report is report 3, so the click report is report 4.
            load(manager, server, "success", ad(5, 11, 100), ad(6, 1, 0));
            manager.setBannerConfigure(listener, layout);
            listener.await(4);
            layout.performClick();
            assertEquals("http://dl.ads.example/5", openedPage());
            assertReport(server, 4, "1", 5);
        }
    }

    @Test
    public void produceAdPicksByWeight() {
        AdManager manager = new AdBannerManager(activity);
        AdInfoBean light = new AdInfoBean();
        AdInfoBean heavy = new AdInfoBean();
        heavy.setWeight(100);
        // produceAd returns the index of the chosen ad, here the heavy one whichever place it
        // holds.
        assertEquals(1, manager.produceAd(Arrays.asList(light, heavy)));
        assertEquals(0, manager.produceAd(Arrays.asList(heavy, light)));
        // With equal weights the test expects index 0.
        assertEquals(0, manager.produceAd(Arrays.asList(light, light)));
    }

    @Test
    public void luoMiBannerIsShownReportedAndClicked() throws Exception {
        AdManager.setAdConfigure(PACKAGE, 2, "", "");
        try (TestServer server = new TestServer()) {
            // Banner requests to LuoMi go to zone 22125, which here answers with a page ad
            // (is_link 1).
            server.image("img.luomi.example").route("z=22125", luoMi(1, "page"));
            AdBannerManager manager = new AdBannerManager(activity);
            manager.setBannerConfigure(listener, layout);
            assertEquals("display", listener.await(1));
            // The request must carry an appkey and the OS version.
            assertTrue(server.request("sdk.cferw.com/api.php?z=22125&appkey=").getRequestLine().contains("&osver="));
            assertNotNull(layout.getBackground());
            server.request("report.luomi.example/page/count");
            layout.performClick();
            assertEquals("http://www.luomi.example/page", openedPage());
            server.request("report.luomi.example/page/click");

            // The zone now drops the connection; the click earlier was event 2, so this failure is
            // event 3.
            server.route("z=22125", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
            manager.setBannerConfigure(listener, layout);
            assertEquals("failed", listener.await(3));
        }
    }

    @Test
    public void luoMiDownloadIsReportedAndInstalled() throws Exception {
        // Points the public Download directory at external storage, where the download lands as
        // /Download/.apk.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        AdManager.setAdConfigure(PACKAGE, 2, "", "");
        try (TestServer server = new TestServer()) {
            server.route("z=22125", luoMi(0, "app"));
            new AdBannerManager(activity).setBannerConfigure(listener, layout);
            TestServer.await(layout::hasOnClickListeners);
            layout.performClick();
            ShadowDownloadManager.ShadowRequest download = TestServer.download();
            assertEquals("http://www.luomi.example/app", download.getUri().toString());
            assertEquals("下载", download.getTitle());
            assertTrue(download.getDestination().getPath().endsWith("/Download/.apk"));
            assertEquals("成功加入下载队列", ShadowToast.getTextOfLatestToast());
            // After the download is queued, an sdown report with a time value and a click report
            // are requested.
            server.assertTimed("app/sdown?t=");
            server.request("app/click");
            // A second click while the download is still running shows another toast and queues
            // nothing new: the latest request is the same one.
            layout.performClick();
            assertEquals("请先链接无线网络", ShadowToast.getTextOfLatestToast());
            assertEquals(download, TestServer.download());

            // A finished download is followed by an edown report and an install intent for the
            // APK, served through the host package's file provider.
            TestServer.endDownload(DownloadManager.STATUS_SUCCESSFUL, "下载完成");
            server.assertTimed("app/edown?t=");
            Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("content://com.quarolor.wmlsdq.fileprovider/download/.apk", install.getDataString());
            // Once a package is installed, its name fills {packageName} in the finish report.
            activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
            assertTrue(server.request("app/finish?p=").getRequestLine().contains("p=com.example.game&t="));

            // A third click queues another download, which is then ended so that it does not stay
            // open.
            layout.performClick();
            TestServer.endDownload(DownloadManager.STATUS_FAILED, "下载失败");
        }
    }

    @Test
    public void gdtBannerViewGoesToTheHost() throws Exception {
        AdManager.setAdConfigure(PACKAGE, 1, GDT_APP_ID, "");
        NativeADDataRef gdt = new NativeADDataRef("", "", "广点通标题", "广点通描述");
        NativeAD.INVENTORY.clear();
        NativeAD.INVENTORY.add(gdt);
        try (TestServer server = new TestServer()) {
            AdBannerManager manager = new AdBannerManager(activity).initAd();
            manager.setBannerConfigure(listener, layout);
            // For GDT ads the manager hands the host a View of its own, filled from the ad's title
            // and description.
            View view = (View) listener.await(1);
            assertEquals("广点通标题", ((TextView) view.findViewById(R.id.gdt_banner_title)).getText().toString());
            assertEquals("广点通描述", ((TextView) view.findViewById(R.id.gdt_banner_intro)).getText().toString());
            // Showing the view counts one exposure, and clicking it counts one click on the ad.
            assertEquals(1, gdt.exposures);
            view.performClick();
            assertEquals(1, gdt.clicks);

            // With no GDT ads left the banner fails, as event 2.
            AdManager.mGDTAdList.clear();
            manager.setBannerConfigure(listener, layout);
            assertEquals("failed", listener.await(2));
        }
    }
}
