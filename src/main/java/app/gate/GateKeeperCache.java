/*
 * Keeps, for each app id, the latest set of gate keepers indexed by name in concurrent maps.
 * saveByAppId builds a new per-app map and swaps it in whole, and findByAppId copies that map's
 * values into a fresh list, so a reader sees either the old set or the complete new one.
 */
package app.gate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * Caches gate keepers by app id.
 */
public final class GateKeeperCache {
    private final ConcurrentHashMap gateKeepers;
    
    public GateKeeperCache() {
        this.gateKeepers = new ConcurrentHashMap();
    }
    
    /**
     * A later gate with the same name replaces an earlier one, so a list holding two entries named
     * x keeps only the last; saving again for an app id drops its previous set entirely.
     */
    public final void saveByAppId(String appId, List gateKeeperList) {
        Intrinsics.checkNotNullParameter(appId, "appId");
        Intrinsics.checkNotNullParameter(gateKeeperList, "gateKeeperList");
        ConcurrentMap featureFlags = new ConcurrentHashMap();
        Iterator iterator = gateKeeperList.iterator();
        while (iterator.hasNext()) {
            GateKeeper value = (GateKeeper) iterator.next();
            featureFlags.put(value.getName(), value);
        }
        this.gateKeepers.put(appId, featureFlags);
    }
    
    
    /**
     * Null means nothing was saved for the app id, which differs from the empty list returned
     * after saving an empty list; entries come in the map's order, not the saved list's.
     */
    public final List findByAppId(String appId) {
        ArrayList featureFlagList;
        Intrinsics.checkNotNullParameter(appId, "appId");
        ConcurrentMap featureFlags = (ConcurrentHashMap) this.gateKeepers.get(appId);
        if (featureFlags == null) {
            featureFlagList = null;
        } else {
            featureFlagList = new ArrayList(featureFlags.size());
            for (Map.Entry it : (Set<Map.Entry>) featureFlags.entrySet()) {
                featureFlagList.add(it.getValue());
            }
        }
        return featureFlagList;
    }
    
}
