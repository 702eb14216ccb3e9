// Stand-in for a bundled player engine analytics event (format and reuse evaluation).
package G;

public class g_2 {
    public final y.a_2 eventTime;
    public final q.q_2 format;
    public final x.d_2 evaluation;

    public g_2(y.a_2 eventTime, q.q_2 format, x.d_2 evaluation) {
        this.eventTime = eventTime;
        this.format = format;
        this.evaluation = evaluation;
    }
}
