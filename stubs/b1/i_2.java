// Stand-in for the bundled Kotlin runtime's Ref.LongRef under its renamed name: one shared long `d`.
package b1;

public final class i_2 {
    public long d;
}
