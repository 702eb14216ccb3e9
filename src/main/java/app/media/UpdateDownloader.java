/*
 * State of the update download (the loop itself is ui/TaskSupplier kind 1): the HTTP client of a
 * UpdateDownloadClient, which only reaches the release hosts (DownloadHostInterceptor), the
 * preferred mirror and the store that remembers the mirror that worked.
 */
package app.media;

import android.content.SharedPreferences;
import kotlin.jvm.functions.Function0;

public final class UpdateDownloader {
    public final http.HttpClient httpClient;
    public final Function0 currentMirror;
    public final MirrorStore mirrorStore;

    public UpdateDownloader(SharedPreferences prefs) {
        this.httpClient = new UpdateDownloadClient(null, null).client;
        this.mirrorStore = new MirrorStore(prefs);
        this.currentMirror = () -> MirrorSource.fromName(prefs.getString("mirror", null));
    }

    public static final class MirrorStore {
        public final SharedPreferences prefs;

        MirrorStore(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public final void save(MirrorSource mirror) {
            prefs.edit().putString("mirror", mirror.name()).apply();
        }
    }
}
