// Stand-in for Play services' listener of a failed client connection.
package r2;

public interface c_2 {
}
