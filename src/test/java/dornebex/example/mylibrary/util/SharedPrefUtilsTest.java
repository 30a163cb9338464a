package dornebex.example.mylibrary.util;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefUtilsTest {

    @Test
    public void valuesRoundTripPerFileAndKeyAndAreDeleted() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefUtils.writeStringToSP(app, "title", "默认");
        SharedPrefUtils.writeIntToSP(app, "count", 3);
        SharedPrefUtils.writeLongToSP(app, "time", 5L);
        SharedPrefUtils.writeBooleanToSP(app, "shown", true);
        SharedPrefUtils.writeStringToSP(app, "TimeSet", "title", "命名");
        SharedPrefUtils.writeIntToSP(app, "TimeSet", "count", 7);
        SharedPrefUtils.writeLongToSP(app, "TimeSet", "time", 9L);
        SharedPrefUtils.writeBooleanToSP(app, "TimeSet", "shown", false);

        assertEquals("默认", SharedPrefUtils.readStringFromSP(app, "title"));
        assertEquals(3, SharedPrefUtils.readIntFromSP(app, "count", 0));
        assertEquals(5L, SharedPrefUtils.readLongFromSP(app, "time", 0L));
        assertTrue(SharedPrefUtils.readBooleanFromSP(app, "shown", false));
        assertEquals("命名", SharedPrefUtils.readStringFromSP(app, "TimeSet", "title"));
        assertEquals(7, SharedPrefUtils.readIntFromSP(app, "TimeSet", "count", 0));
        assertEquals(9L, SharedPrefUtils.readLongFromSP(app, "TimeSet", "time", 0L));
        assertTrue(!SharedPrefUtils.readBooleanFromSP(app, "TimeSet", "shown", true));

        SharedPrefUtils.deleteDataToSP(app, "TimeSet", "title");
        assertEquals("", SharedPrefUtils.readStringFromSP(app, "TimeSet", "title"));
        assertEquals(7, SharedPrefUtils.readIntFromSP(app, "TimeSet", "count", 0));
        SharedPrefUtils.deleteAll(app, "TimeSet");
        assertEquals(0, SharedPrefUtils.readIntFromSP(app, "TimeSet", "count", 0));
        assertEquals(3, SharedPrefUtils.readIntFromSP(app, "count", 0));
    }
}
