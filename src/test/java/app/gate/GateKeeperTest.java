/*
 * Checks GateKeeperCache by app id. When names repeat, the cache keeps one gate per name, the
 * later one in the list. A new save replaces the app's whole list, an unknown id gives null, and
 * an empty save gives an empty list. GateKeeper equality covers both the name and the flag, and a
 * null name throws.
 */
package app.gate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;

/** GateKeeperCache by app id, and GateKeeper values. */
public class GateKeeperTest {
    @Test
    public void cacheKeepsTheLastGateOfANameAndGatesCompareByValue() {
        GateKeeperCache cache = new GateKeeperCache();
        cache.saveByAppId("app", List.of(new GateKeeper("chat", false), new GateKeeper("shop", true), new GateKeeper("chat", true)));
        List<?> gates = cache.findByAppId("app");
        assertEquals(2, gates.size());
        // The gates are compared as a set because the test does not fix the order in which they
        // come back.
        assertEquals(Set.of(new GateKeeper("chat", true), new GateKeeper("shop", true)), new HashSet<>(gates));

        cache.saveByAppId("app", List.of(new GateKeeper("news", false)));
        assertEquals(List.of(new GateKeeper("news", false)), cache.findByAppId("app"));
        assertNull(cache.findByAppId("unknown"));
        cache.saveByAppId("empty", List.of());
        assertEquals(List.of(), cache.findByAppId("empty"));

        assertNotEquals(new GateKeeper("chat", true), new GateKeeper("chat", false));
        assertNotEquals(new GateKeeper("chat", true), new GateKeeper("shop", true));
        assertThrows(NullPointerException.class, () -> new GateKeeper(null, true));
    }
}
