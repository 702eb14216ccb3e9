package app.media;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The local library as held in memory by app.ui.Library and stored in "native-library-v1":
 * favorites (items), watch history (histories, indexed by episode id in historyByVid), episode
 * counts per series (progress), finished series (watched), history ids deleted locally
 * (deletedIds), watch later (videos / videoIds), hidden recommendations (removedIds), recent
 * searches (shelves) and the playback settings.
 */
public final class LibraryState {
    public List items = new ArrayList();
    public List histories = new ArrayList();
    public Map progress = new HashMap();
    public Set watched = new LinkedHashSet();
    public Map historyByVid = new HashMap();
    public Set deletedIds = new LinkedHashSet();
    public List videos = new ArrayList();
    public Set videoIds = new LinkedHashSet();
    public Set removedIds = new LinkedHashSet();
    public List shelves = new ArrayList();
    public BackupSettings settings = new BackupSettings();
}
