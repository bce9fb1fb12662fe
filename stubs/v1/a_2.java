// Stand-in for the dependency-injection lazy type: a dagger.Lazy.
package v1;

public interface a_2 extends dagger.Lazy<Object> {
}
