/*
 * Pins down TimeUtil's relative labels ("just now", minutes, hours or days ago), its fallback to a
 * date, its duration format and its double-click guard against the fixed instant NOW. The default
 * time zone is forced to UTC around each test so that the expected date strings do not depend on
 * the machine.
 */
package zyj.xmc.com.foundation.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {
    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    /** 2020-01-10 12:00:00 UTC */
    private static final long NOW = 1578657600000L;

    /**
     * Saved in setUp and restored in tearDown, so later tests in the same JVM see the original
     * default zone.
     */
    private TimeZone zone;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void commentAndThreadTimesAreRelativeForAWeekThenADate() {
        assertEquals("刚刚", TimeUtil.getNewsCommentTimeFormat(NOW - 59 * SECOND, NOW));
        assertEquals("5分钟前", TimeUtil.getNewsCommentTimeFormat(NOW - 5 * MINUTE, NOW));
        // 5400 s is 90 minutes, yet the label is 1 hour, so hours are truncated rather than
        // rounded.
        assertEquals("1小时前", TimeUtil.getNewsCommentTimeFormat(NOW - 5400 * SECOND, NOW));
        assertEquals("3天前", TimeUtil.getNewsCommentTimeFormat(NOW - 3 * DAY, NOW));
        // Eight days before 2020-01-10 12:00 UTC is 2020-01-02. Time 0 on the next line is the
        // epoch, which gives 1970-01-01 in UTC.
        assertEquals("2020-01-02", TimeUtil.getNewsCommentTimeFormat(NOW - 8 * DAY, NOW));
        assertEquals("1970-01-01", TimeUtil.getNewsCommentTimeFormat(0, NOW));

        // Six days and one hour still gives a relative label, while exactly seven days gives a
        // date.
        assertEquals("6天前", TimeUtil.getThreadTimeFormat(NOW - 6 * DAY - HOUR, NOW));
        assertEquals("2020-01-03", TimeUtil.getThreadTimeFormat(NOW - 7 * DAY, NOW));
    }

    @Test
    public void aFutureTimeIsNowForCommentsButADateForThreads() {
        // One day in the future gives "just now" for comments but the future date 2020-01-11 for
        // threads.
        assertEquals("刚刚", TimeUtil.getNewsCommentTimeFormat(NOW + DAY, NOW));
        assertEquals("2020-01-11", TimeUtil.getThreadTimeFormat(NOW + DAY, NOW));
    }

    @Test
    public void distanceShowsADateFromOneDayOn() {
        // 25 hours back is 2020-01-09 11:00 UTC, shown as month and day. 23 h 59 min back is still
        // relative.
        assertEquals("01月09日", TimeUtil.getTimeDistanceStr(NOW - 25 * HOUR, NOW));
        assertEquals("23小时前", TimeUtil.getTimeDistanceStr(NOW - 23 * HOUR - 59 * MINUTE, NOW));
        assertEquals("10分钟前", TimeUtil.getTimeDistanceStr(NOW - 10 * MINUTE, NOW));
        assertEquals("刚刚", TimeUtil.getTimeDistanceStr(NOW - 59 * SECOND, NOW));
        assertEquals("刚刚", TimeUtil.getTimeDistanceStr(NOW + HOUR, NOW));
    }

    @Test
    public void durationsArePaddedAndDropWholeDays() {
        assertEquals("00:00:59", TimeUtil.formatDuring(59));
        // 36307 s = 36000 + 300 + 7, that is 10 h 5 min 7 s. On the next line, 90061 = 86400 +
        // 3661: the whole day is dropped, leaving 01:01:01.
        assertEquals("10:05:07", TimeUtil.formatDuring(36307));
        assertEquals("01:01:01", TimeUtil.formatDuring(90061));
    }

    /**
     * The rule reads the real clock, so this waits: a click is rejected within 500 ms of the last
     * accepted one, and a rejected click does not restart that window.
     */
    @Test
    public void clicksWithinHalfASecondOfTheLastAcceptedOneAreRejected() throws InterruptedException {
        // Waits out the window left by any click accepted earlier in this JVM, so the first click
        // here is accepted.
        Thread.sleep(500);
        assertFalse(TimeUtil.isFastDoubleClick());
        long accepted = System.currentTimeMillis();
        // Spins until the clock has moved past the accepted millisecond, so the next check is made
        // with a gap above zero.
        while (System.currentTimeMillis() <= accepted) {
            Thread.yield();
        }
        assertTrue(TimeUtil.isFastDoubleClick());
        Thread.sleep(200);
        // About 200 ms after the accepted click, this is still inside its 500 ms window.
        assertTrue(TimeUtil.isFastDoubleClick());
        Thread.sleep(350);
        // Roughly 550 ms after the accepted click, but only about 350 ms after the last rejected
        // one, the click is accepted. This shows that rejected clicks do not restart the window.
        assertFalse(TimeUtil.isFastDoubleClick());
    }
}
