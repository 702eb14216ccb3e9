/*
 * The cloud half of a reservation change. The first commit carries no reserve/unreserve endpoint
 * of the content service, so the change is kept on this TV: ReservationPusher stores it and the
 * subscription sync keeps local-only reservations for 10 minutes.
 */
package app.ui;

import android.util.Log;

public final class AccountRequest {
    public final CloudSyncManager manager;
    public final String seriesId;
    public final boolean reserve;
    public final int kind;

    public AccountRequest(CloudSyncManager manager, String seriesId, boolean reserve, int kind) {
        this.manager = manager;
        this.seriesId = seriesId;
        this.reserve = reserve;
        this.kind = kind;
    }

    public final void execute() {
        Log.i("HongguoAccount", "reservation kept locally: " + seriesId + " reserve=" + reserve
                + " loggedIn=" + manager.api.isLoggedIn());
    }
}
