/*
 * Tests the comment-dialog flow. InitDialog, and WidgeActivity at creation, POST to the
 * commentwindow endpoint and get an encrypted JSON list of notices. RegulateActivity is expected
 * to open, with the notice's Detail as title and its PackageName and Createtime as extras, only
 * when the channel appears in ChannelList and the Createtime has not already been seen.
 */
package dornebex.example.mylibrary;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import dornebex.example.mylibrary.util.SharedPrefUtils;
import testsupport.TestServer;
import zsjh.advertising.system.utils.EncryptionAES;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start-up dialog's decision, made 12 s after the comment-window server answers. */
@RunWith(RobolectricTestRunner.class)
public class CommentWindowTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * One notice listing two channels. Only the Createtime changes between calls.
     */
    private static String reply(String createTime) throws Exception {
        return EncryptionAES.Encrypt("[{'PackageName':'com.example.novel','Detail':'喜欢就给个好评吧','Createtime':'"
                + createTime + "','ChannelList':[{'ChannelName':'VIVOMarket'},{'ChannelName':'XiaomiMarket'}]}]");
    }

    /** Starts the dialog for the channel and returns what it opened once it has decided. */
    private Intent decide(TestServer server, String channel, String createTime) throws Exception {
        // request returns the first recorded match, so clearing makes it find this call's POST,
        // not one from an earlier round.
        server.requests.clear();
        server.route("/android/commentwindow/", reply(createTime));
        new InitDialog().setDialog(app, channel);
        assertEquals("POST", server.request("api.onlineparams.example/android/commentwindow/").getMethod());
        // Thirteen seconds covers the 12 s delay with one second to spare.
        Thread.sleep(13000);
        TestServer.await(() -> true);
        // Returns null when nothing was started, which is what the repeat and unlisted-channel
        // cases assert.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void initDialogOpensTheMarketDialogForAListedChannelWhenItIsNew() throws Exception {
        try (TestServer server = new TestServer()) {
            // A listed channel with a first-seen Createtime: the dialog is expected to open with
            // the notice's title, package and time.
            Intent first = decide(server, "XiaomiMarket", "2026-12-01 10:00:00");
            assertEquals(RegulateActivity.class.getName(), first.getComponent().getClassName());
            assertEquals("喜欢就给个好评吧", first.getStringExtra(AppConstant.titleText));
            assertEquals("com.example.novel", first.getStringExtra("package"));
            assertEquals("2026-12-01 10:00:00", first.getStringExtra("time"));

            // The same Createtime a second time opens nothing.
            assertNull(decide(server, "XiaomiMarket", "2026-12-01 10:00:00"));
            // A channel missing from ChannelList opens nothing, even with a later Createtime.
            assertNull(decide(server, "OPPOMarket", "2026-12-05 10:00:00"));
            // A later Createtime on the listed channel opens the dialog again, carrying the new
            // time.
            Intent newer = decide(server, "XiaomiMarket", "2026-12-05 10:00:00");
            assertEquals("喜欢就给个好评吧", newer.getStringExtra(AppConstant.titleText));
            assertEquals("2026-12-05 10:00:00", newer.getStringExtra("time"));
        }
    }

    @Test
    public void widgetActivityOpensTheDialogForANewerNoticeAndFinishes() throws Exception {
        // Seeds countSet with 1 and TimeSet/CurrentTime with a time earlier than the server's
        // notice.
        SharedPrefUtils.writeIntToSP(app, AppConstant.countSet, 1);
        SharedPrefUtils.writeStringToSP(app, "TimeSet", "CurrentTime", "2026-11-01 10:00:00");
        try (TestServer server = new TestServer()) {
            server.route("/android/commentwindow/", reply("2026-12-01 10:00:00"));
            ActivityController<WidgeActivity> widget = Robolectric.buildActivity(WidgeActivity.class,
                    new Intent(app, WidgeActivity.class).putExtra("channel", "VIVOMarket")).create();
            // Waits for WidgeActivity's request, then runs the main looper until the activity
            // finishes itself.
            server.request("/android/commentwindow/");
            TestServer.await(() -> widget.get().isFinishing());

            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(RegulateActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("com.example.novel", opened.getStringExtra("package"));
            assertEquals("2026-12-01 10:00:00", opened.getStringExtra("time"));
        }
    }
}
