/*
 * Immutable pair of a gate name and its boolean value, with value-based equality, so two gates
 * match only when both the name and the flag match.
 */
package app.gate;

import kotlin.jvm.internal.Intrinsics;

public final class GateKeeper {
    private final String name;
    private final boolean value;
    
    
    public GateKeeper(String name, boolean value) {
        // Throws at construction when name is null, which lets equals and hashCode use it without
        // null checks.
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.value = value;
    }
    
    
    public final String getName() {
        return this.name;
    }
    
    public final boolean getValue() {
        return this.value;
    }
    
    
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GateKeeper)) {
            return false;
        }
        GateKeeper otherGate = (GateKeeper) other;
        return Intrinsics.areEqual(this.name, otherGate.name) && this.value == otherGate.value;
    }
    
    @Override
    public int hashCode() {
        // Name hash times 31, plus 1 for true or 0 for false; equal gates give equal hashes, and
        // the same name with opposite flags differs by one.
        int result = (this.name.hashCode() * 31);
        return result + (this.value ? 1 : 0);
    }
    
    @Override
    public String toString() {
        return "GateKeeper(name=" + this.name + ", value=" + this.value + ')';
    }
    
}
