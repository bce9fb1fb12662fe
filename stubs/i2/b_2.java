// Stand-in for Play services' API keys; a is the auth API's.
package i2;

public final class b_2 {
    public static final b_2 a = new b_2();
}
