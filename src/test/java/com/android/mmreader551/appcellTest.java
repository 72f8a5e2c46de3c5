/*
 * Checks size2str at each unit boundary, using the application instance that Robolectric creates,
 * so getappcell is already set.
 */
package com.android.mmreader551;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class appcellTest {

    @Test
    public void size2strPicksUnit() {
        appcell app = appcell.getappcell();
        assertEquals("1023B", app.size2str(1023));
        assertEquals("1K", app.size2str(1024));
        assertEquals("1023K", app.size2str(1024 * 1024 - 1));
        // Exactly 1024*1024 bytes switches to megabytes, printed with one decimal.
        assertEquals("1.0M", app.size2str(1024 * 1024));
        assertEquals("1.5M", app.size2str(1536 * 1024));
    }
}
