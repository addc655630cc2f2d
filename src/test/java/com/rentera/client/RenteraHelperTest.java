package com.rentera.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rentera.idiom.XDict;
import com.rentera.idiom.XList;

import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The plain Application: these rules need no app start. */
@RunWith(RobolectricTestRunner.class)
public class RenteraHelperTest {

    @Test
    public void isoDatesRoundTripAndAcceptOffsets() {
        Date d = new Date(1709633730123L);
        assertEquals("2024-03-05T10:15:30.123Z", RenteraHelper.dateToISO8601dateString(d));
        assertEquals(d, RenteraHelper.dateFromISO8601dateString(RenteraHelper.dateToISO8601dateString(d)));
        assertEquals(new Date(1709633730000L), RenteraHelper.dateFromISO8601dateString("2024-03-05T12:15:30+02:00"));
        assertNull(RenteraHelper.dateFromISO8601dateString("tomorrow"));
    }

    @Test
    public void flattenedDictUnflattensToEqualNestedDict() {
        XDict dict = new XDict("id", "m1", "count", 3,
                "nested", new XDict("flag", true, "list", new XList("a", "b")));
        XDict back = RenteraHelper.unflatten(RenteraHelper.flatten(dict));
        assertEquals(dict, back);
        assertEquals("b", back.getXDict("nested").getXList("list").get(1));
    }

    @Test
    public void throttlerRunsOnceWithLastArgumentAfterQuietPeriod() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        CountDownLatch done = new CountDownLatch(1);
        Object[] seen = new Object[1];
        RenteraHelper.Throttler[] t = new RenteraHelper.Throttler[1];
        t[0] = new RenteraHelper.Throttler(() -> { runs.incrementAndGet(); seen[0] = t[0].arg; done.countDown(); }, 1, 200L);
        long start = System.currentTimeMillis();
        t[0].start();
        Thread.sleep(100);
        t[0].reset(2);
        Thread.sleep(100);
        t[0].reset(3);
        done.await(2, TimeUnit.SECONDS);
        long elapsed = System.currentTimeMillis() - start;
        Thread.sleep(300);
        assertEquals(1, runs.get());
        assertEquals(3, seen[0]);
        assertEquals(true, elapsed >= 400);
    }
}
