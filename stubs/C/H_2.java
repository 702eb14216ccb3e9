// Stand-in for the bundled player engine's load error policy: the minimum retry count only.
package C;

public class H_2 {
    public final int minimumLoadableRetryCount;

    public H_2(int minimumLoadableRetryCount) {
        this.minimumLoadableRetryCount = minimumLoadableRetryCount;
    }
}
