/*
 * Checks that HeartBeatServiceFactory's component creates a HeartBeatService and provides only
 * that interface, unqualified. It also checks that HeartBeatResult equality and hash code follow
 * both its string and its list of dates, and that create rejects null for either.
 */
package heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.firebase.components.Component;
import com.google.firebase.components.Qualified;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.junit.Test;

/** The heart beat component and result values. */
public class HeartBeatTest {
    @Test
    public void factoryRegistersTheServiceAndResultsCompareByValue() {
        Component<HeartBeatService> component = HeartBeatServiceFactory.provideService();
        // The factory is given a null container, so creating the service must not read anything
        // from it.
        assertTrue(component.getFactory().create(null) instanceof HeartBeatService);
        assertEquals(Set.of(Qualified.unqualified(HeartBeatService.class)), component.getProvidedInterfaces());

        List<String> dates = List.of("2024-05-01", "2024-05-02");
        HeartBeatResult result = HeartBeatResult.create("sdk/1.0", dates);
        // A separate ArrayList with the same items still gives an equal result with an equal hash,
        // so equality follows list contents rather than identity or list type.
        HeartBeatResult same = HeartBeatResult.create("sdk/1.0", new ArrayList<>(dates));
        assertEquals(result, same);
        assertEquals(result.hashCode(), same.hashCode());
        assertNotEquals(result, HeartBeatResult.create("sdk/2.0", dates));
        assertNotEquals(result, HeartBeatResult.create("sdk/1.0", List.of("2024-05-01")));
        assertThrows(NullPointerException.class, () -> HeartBeatResult.create(null, dates));
        assertThrows(NullPointerException.class, () -> HeartBeatResult.create("sdk/1.0", null));
    }
}
