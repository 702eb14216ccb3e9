// Stand-in for the bundled player UI's dialog host (compile-level).
package app.dialog;

public class DialogHost {
    public void dismiss(boolean animate) {
    }
}
