// Stand-in for Play services' connection to a bound service.
package r2;

public interface h_2 {
}
