// Stand-in for the bundled player engine's subtitle type: cue times and the cues at a time.
package subtitle;

import java.util.List;

public interface IdProvider {
    int findPositionForId(long timeUs);

    long getIdAt(int index);

    int getCount();

    List getItemsForId(long timeUs);
}
