package com.dalrolor.whq.android.util.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    @Test
    public void valueLivesUntilItsTimeoutThenIsGone() throws Exception {
        CacheManager.putCacheValue("games", "list", 60_000L);
        CacheManager.putCacheValue("short", "soon gone", 50L);
        assertEquals("list", CacheManager.getCacheValue("games"));
        assertEquals("soon gone", CacheManager.getCacheValue("short"));

        Thread.sleep(120L);
        assertNull(CacheManager.getCacheValue("short"));
        assertEquals("list", CacheManager.getCacheValue("games"));

        CacheManager.removeCacheValue("games");
        assertNull(CacheManager.getCacheValue("games"));
    }
}
