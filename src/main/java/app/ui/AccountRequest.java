/*
 * The cloud half of a reservation change, sent next to the subscription list endpoint of the
 * content service with the series id and the wanted state. Signed out, the change stays on this
 * TV only (ReservationPusher stores it locally and the subscription sync keeps it 10 minutes).
 */
package app.ui;

import android.util.Log;

import app.media.HongguoAccount;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountRequest {
    static final String PATH = "/reading/user/subscribe/v1/";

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

    public final void execute() throws java.io.IOException {
        HongguoAccount api = manager.api;
        if (!api.isLoggedIn()) {
            Log.i("HongguoAccount", "reservation kept locally (signed out): " + seriesId + " reserve=" + reserve);
            return;
        }
        LinkedHashMap params = new LinkedHashMap();
        params.put("series_id", seriesId);
        params.put("subscribe", reserve ? "1" : "0");
        JSONObject body = new JSONObject();
        try {
            body.put("series_id", seriesId);
            body.put("subscribe", reserve);
        } catch (JSONException e) {
            throw new java.io.IOException(e);
        }
        HongguoAccount.checkResponse(api.signedRequest(PATH, "POST", body, params), "预约同步失败：");
    }
}
