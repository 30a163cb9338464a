/*
 * Round-trips strings, ints, longs and booleans through SharedPrefUtils, once in the default file
 * and once in the TimeSet file under the same keys. It expects the two files to stay apart,
 * deleteDataToSP to remove just one key, and deleteAll to clear only TimeSet.
 */
package dornebex.example.mylibrary.util;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static dornebex.example.mylibrary.util.SharedPrefUtils.*;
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
        // Same keys as the default file but different values, so any cross-over between files
        // would show in the reads.
        writeStringToSP(app, "TimeSet", "s", "named");
        writeIntToSP(app, "TimeSet", "i", 7);
        writeLongToSP(app, "TimeSet", "l", 9L);
        writeBooleanToSP(app, "TimeSet", "b", false);

        assertEquals("default", readStringFromSP(app, "s"));
        assertEquals(3, readIntFromSP(app, "i", 0));
        assertEquals(5L, readLongFromSP(app, "l", 0L));
        assertTrue(readBooleanFromSP(app, "b", false));
        assertEquals("named", readStringFromSP(app, "TimeSet", "s"));
        assertEquals(7, readIntFromSP(app, "TimeSet", "i", 0));
        assertEquals(9L, readLongFromSP(app, "TimeSet", "l", 0L));
        assertFalse(readBooleanFromSP(app, "TimeSet", "b", true));

        deleteDataToSP(app, "TimeSet", "s");
        // A removed string reads back as an empty string, because this reader takes no default.
        assertEquals("", readStringFromSP(app, "TimeSet", "s"));
        assertEquals(7, readIntFromSP(app, "TimeSet", "i", 0));
        deleteAll(app, "TimeSet");
        // After deleteAll the read falls back to 0. The default file still returns 3.
        assertEquals(0, readIntFromSP(app, "TimeSet", "i", 0));
        assertEquals(3, readIntFromSP(app, "i", 0));
    }
}
