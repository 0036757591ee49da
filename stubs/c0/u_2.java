// Stand-in for part of the camera library: a capture result (tag bundle, its capture id, timestamp,
// auto-exposure, auto-focus and auto-white-balance states).
package c0;

public interface u_2 {
    t2_2 a();

    int b();

    long c();

    r_2 f();

    t_2 g();

    s_2 i();
}
