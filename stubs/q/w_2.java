// Stand-in for the bundled player engine's media item location: uri and mime type.
package q;

import android.net.Uri;

public class w_2 {
    public final Uri a;
    public final String b;
    public final Object tracks;

    public w_2(Uri uri, String mimeType, Object tracks) {
        this.a = uri;
        this.b = mimeType;
        this.tracks = tracks;
    }
}
