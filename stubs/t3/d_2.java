// Stand-in for Firebase's Component: an instance registered as the provider of a type.
package t3;

public class d_2 {
    private final Object instance;
    private final Class<?> type;

    private d_2(Object instance, Class<?> type) {
        this.instance = instance;
        this.type = type;
    }

    /** A component providing the given instance for the given type. */
    public static d_2 i(Object instance, Class<?> type) {
        return new d_2(instance, type);
    }

    public Object getInstance() {
        return instance;
    }

    public Class<?> getType() {
        return type;
    }
}
