// Stand-in for AndroidX Activity's result callback, minified.
package c;

public interface b_2 {
    void a(Object result);
}
