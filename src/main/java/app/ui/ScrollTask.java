/*
 * Runnable that refreshes a HomeHeader: mode 0 calls prepareRows then updateRows, and any other
 * mode calls updateRows then dispatchScroll(0).
 */
package app.ui;

public final class ScrollTask implements Runnable {
    public final int mode;
    public final HomeHeader host;

    public ScrollTask(HomeHeader host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                host.prepareRows();
                host.updateRows();
                return;
            default:
                host.updateRows();
                host.dispatchScroll(0);
                return;
        }
    }
}
