// Stand-in for the dependency-injection provider type: a javax.inject.Provider.
package e5;

public interface a_2 extends javax.inject.Provider<Object> {
}
