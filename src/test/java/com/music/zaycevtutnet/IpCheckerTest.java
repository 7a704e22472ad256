/*
 * Tests IpChecker's conversion of dotted IPv4 text to a number and its Megafon range check,
 * running under Robolectric so that a real application Context can be passed to isMegafonIp.
 */
package com.music.zaycevtutnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IpCheckerTest {
    @Test
    public void parsesAddressToLong() {
        assertEquals(0x01020304L, IpChecker.parseIpToLong("1.2.3.4"));
        // The all-ones address must come out as 4294967295, a positive long, not as the negative
        // value a 32-bit int would hold.
        assertEquals(0xFFFFFFFFL, IpChecker.parseIpToLong("255.255.255.255"));
    }

    @Test
    public void matchesMegafonRangesWithBothEnds() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(IpChecker.isMegafonIp("83.149.64.1", context));
        assertTrue(IpChecker.isMegafonIp("31.173.80.0", context));
        assertTrue(IpChecker.isMegafonIp("31.173.87.255", context));
        assertFalse(IpChecker.isMegafonIp("31.173.79.255", context));
        assertFalse(IpChecker.isMegafonIp("31.173.88.0", context));
        // IPv6 text is expected to give false rather than throw.
        assertFalse(IpChecker.isMegafonIp("2001:db8::1", context));
    }
}
