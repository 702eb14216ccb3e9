// Stand-in for the bundled player engine's media period queue tracker of the analytics collector
// (compile-level: the stand-in engine never builds a period queue).
package C;

public class p_2 {
    public Object b;
    public Object c;
    public Object e;
    public Object f;
    public Object g;
    public q.T_2 timeline;

    public static Object b(q.O_2 player, A0.C_2 queue, E.r_2 playingPeriod, q.Q_2 period) {
        return playingPeriod;
    }

    public void e(q.T_2 timeline) {
        this.timeline = timeline;
    }
}
