// Stand-in for the dependency-injection factory type: a provider that builds its value.
package w1;

public interface b_2 extends e5.a_2 {
}
