// Stand-in for the bundled player engine's load error policy under its readable name (see C.H_2).
package loading;

public class LoadErrorPolicy extends C.H_2 {
    public LoadErrorPolicy(int minimumLoadableRetryCount) {
        super(minimumLoadableRetryCount);
    }
}
