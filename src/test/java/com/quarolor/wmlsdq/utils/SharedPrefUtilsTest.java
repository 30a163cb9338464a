/*
 * Round-trips strings, ints, longs, booleans and a string array through SharedPrefUtils in the
 * default file, and the scalar types again under the same keys in a named file. Reads must keep
 * the two files apart. deleteDataToSP is expected to remove one key, leaving the others. deleteAll
 * is expected to clear only the named file.
 */
package com.quarolor.wmlsdq.utils;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.quarolor.wmlsdq.utils.SharedPrefUtils.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefUtilsTest {

    @Test
    public void valuesRoundTripPerFileAndKeyAndAreDeleted() {
        Application app = RuntimeEnvironment.getApplication();
        writeStringToSP(app, "s", "default");
        writeIntToSP(app, "i", 3);
        writeLongToSP(app, "l", 5L);
        writeBooleanToSP(app, "b", true);
        // The array is expected to come back whole and in order.
        writeStringArrayToSp(app, "a", new String[]{"VIVOMarket", "OPPOMarket"});
        writeStringToSP(app, "Params", "s", "named");
        // Same keys as above with different values, so any mix-up between the default and named
        // files shows up in the reads.
        writeIntToSP(app, "Params", "i", 7);
        writeLongToSP(app, "Params", "l", 9L);
        writeBooleanToSP(app, "Params", "b", false);

        assertEquals("default", readStringFromSP(app, "s"));
        assertEquals(3, readIntFromSP(app, "i", 0));
        assertEquals(5L, readLongFromSP(app, "l", 0L));
        assertTrue(readBooleanFromSP(app, "b", false));
        assertArrayEquals(new String[]{"VIVOMarket", "OPPOMarket"}, readStringArrayToSp(app, "a"));
        assertEquals("named", readStringFromSP(app, "Params", "s"));
        assertEquals(7, readIntFromSP(app, "Params", "i", 0));
        assertEquals(9L, readLongFromSP(app, "Params", "l", 0L));
        assertFalse(readBooleanFromSP(app, "Params", "b", true));

        deleteDataToSP(app, "Params", "s");
        // The string reader takes no default and is expected to return an empty string for a
        // removed key.
        assertEquals("", readStringFromSP(app, "Params", "s"));
        assertEquals(7, readIntFromSP(app, "Params", "i", 0));
        deleteAll(app, "Params");
        // After deleteAll the read falls back to the passed default 0. The default file's 3 is
        // untouched.
        assertEquals(0, readIntFromSP(app, "Params", "i", 0));
        assertEquals(3, readIntFromSP(app, "i", 0));
    }
}
