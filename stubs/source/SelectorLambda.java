// Stand-in for the bundled player engine's codec selector lambda (kind only; nothing is decoded).
package source;

public class SelectorLambda {
    public final int kind;

    public SelectorLambda(int kind) {
        this.kind = kind;
    }
}
