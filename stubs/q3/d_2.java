// Stand-in for Google Play services' OnCompleteListener: hears that a task completed.
package q3;

public interface d_2 {
    void a(i_2 task);
}
