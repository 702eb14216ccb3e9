/*
 * Mutable holder for a player's history map, title, URL, position and paused flag.
 */
package app.media;

import java.util.LinkedHashMap;

public final class PlayerState {
    public LinkedHashMap history;
    public String title;
    public String url;

    public int position;
    public boolean paused;

}
