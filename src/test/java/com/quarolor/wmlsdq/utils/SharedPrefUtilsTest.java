package com.quarolor.wmlsdq.utils;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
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
        SharedPrefUtils.writeStringArrayToSp(app, "channels", new String[]{"VIVOMarket", "OPPOMarket"});
        SharedPrefUtils.writeStringToSP(app, "Params", "title", "命名");
        SharedPrefUtils.writeIntToSP(app, "Params", "count", 7);
        SharedPrefUtils.writeLongToSP(app, "Params", "time", 9L);
        SharedPrefUtils.writeBooleanToSP(app, "Params", "shown", false);

        assertEquals("默认", SharedPrefUtils.readStringFromSP(app, "title"));
        assertEquals(3, SharedPrefUtils.readIntFromSP(app, "count", 0));
        assertEquals(5L, SharedPrefUtils.readLongFromSP(app, "time", 0L));
        assertTrue(SharedPrefUtils.readBooleanFromSP(app, "shown", false));
        assertArrayEquals(new String[]{"VIVOMarket", "OPPOMarket"}, SharedPrefUtils.readStringArrayToSp(app, "channels"));
        assertEquals("命名", SharedPrefUtils.readStringFromSP(app, "Params", "title"));
        assertEquals(7, SharedPrefUtils.readIntFromSP(app, "Params", "count", 0));
        assertEquals(9L, SharedPrefUtils.readLongFromSP(app, "Params", "time", 0L));
        assertTrue(!SharedPrefUtils.readBooleanFromSP(app, "Params", "shown", true));

        SharedPrefUtils.deleteDataToSP(app, "Params", "title");
        assertEquals("", SharedPrefUtils.readStringFromSP(app, "Params", "title"));
        assertEquals(7, SharedPrefUtils.readIntFromSP(app, "Params", "count", 0));
        SharedPrefUtils.deleteAll(app, "Params");
        assertEquals(0, SharedPrefUtils.readIntFromSP(app, "Params", "count", 0));
        assertEquals(3, SharedPrefUtils.readIntFromSP(app, "count", 0));
    }
}
