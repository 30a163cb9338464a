/*
 * Checks RegulateActivity, the dialog that shows the title from its intent and offers confirm and
 * cancel. Either button is expected to finish it and to store countSet 1, the title and the notice
 * time. The UmUtils listener is expected to record resume, followed by sure or un. Confirm opens
 * the market details page for the package, or shows a toast when nothing can handle that intent.
 */
package dornebex.example.mylibrary;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dornebex.example.mylibrary.util.SharedPrefUtils;
import dornebex.example.mylibrary.util.UmUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegulateActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Listener calls in the order they happen, compared after each press.
     */
    private final List<String> calls = new ArrayList<>();

    /** Opens the dialog, presses the button and checks what is stored. */
    private RegulateActivity press(int button) {
        // Registered through the static setListener before the activity is built, so the dialog's
        // resume already reaches this listener.
        RegulateActivity.setListener(new UmUtils() {
            public void sureGoToMarket() { calls.add("sure"); }
            public void unGoToMarket() { calls.add("un"); }
            public void umPause() { calls.add("pause"); }
            public void umResume() { calls.add("resume"); }
        });
        Intent intent = new Intent(app, RegulateActivity.class).putExtra(AppConstant.titleText, "给个好评吧")
                .putExtra("package", "com.example.novel").putExtra("time", "2026-12-01 10:00:00");
        // setup takes the activity through create, start and resume, which is where the first
        // "resume" entry comes from.
        RegulateActivity activity = Robolectric.buildActivity(RegulateActivity.class, intent).setup().get();
        assertEquals("给个好评吧", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        activity.findViewById(button).performClick();

        assertTrue(activity.isFinishing());
        // Both buttons are expected to store the same three values before the activity finishes.
        assertEquals(1, SharedPrefUtils.readIntFromSP(app, AppConstant.countSet, 0));
        assertEquals("给个好评吧", SharedPrefUtils.readStringFromSP(app, AppConstant.titleSet, AppConstant.titleText));
        assertEquals("2026-12-01 10:00:00", SharedPrefUtils.readStringFromSP(app, "TimeSet", "CurrentTime"));
        return activity;
    }

    @Test
    public void confirmOpensTheMarketPage() {
        press(R.id.confirm_layout);
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The intent is a market: URI built from the package extra.
        assertEquals("market://details?id=com.example.novel", market.getDataString());
        assertEquals(Arrays.asList("resume", "sure"), calls);

        // checkActivities(true) makes startActivity throw for intents nothing resolves, so the
        // second confirm takes the no-market path and shows its toast.
        shadowOf(app).checkActivities(true);
        press(R.id.confirm_layout);
        assertEquals("您的手机没有安装应用市场", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelShowsAToast() {
        // Cancel starts no activity. It is expected to show the 取消 toast and report un.
        press(R.id.cancel_layout);
        assertEquals("取消", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("resume", "un"), calls);
    }
}
