/*
 * Checks PrefixFilter's matching: a value matches when it begins with a listed entry, so
 * "com.games.puzzle" matches "com.games", while "org.play" is only a prefix of "org.play.arcade"
 * and so matches nothing.
 */
package com.xiaomi.miglobaladsdk.internal.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PrefixFilterTest {
    @Test
    public void aValueMatchesTheEntriesItStartsWith() {
        PrefixFilter filter = new PrefixFilter(Arrays.asList("com.games", "org.play.arcade"), null);
        assertTrue(filter.startsWithAny("com.games.puzzle"));
        assertFalse(filter.startsWithAny("org.play"));
    }
}
