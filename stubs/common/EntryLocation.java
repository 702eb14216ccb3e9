// Stand-in for the bundled player engine's media item location under its readable name (see q.w_2).
package common;

import android.net.Uri;

public class EntryLocation extends q.w_2 {
    public EntryLocation(Uri uri, String mimeType, collect.ArrayFixedList tracks) {
        super(uri, mimeType, tracks);
    }
}
