// Stand-in for Play services' connection callbacks of a client.
package i2;

public interface c_2 {
}
