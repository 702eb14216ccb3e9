// Stand-in for the bundled player engine's supplier lambdas under their readable name (see E.I_2).
package source;

public class FactoryLambda extends E.I_2 {
    public FactoryLambda(int kind, Object target) {
        super(kind, target);
    }
}
