// Stand-in for the bundled Kotlin runtime's generated-sequence iterator (renamed): walks the
// matches of a MatchSource until one is null.
package app.sequence;

import java.util.Iterator;
import java.util.NoSuchElementException;

import app.source.MatchSource;
import text.RegexMatch;

public final class MatchIterator implements Iterator<Object> {
    private final MatchSource source;
    private RegexMatch nextMatch;
    private boolean started;

    public MatchIterator(MatchSource source) {
        this.source = source;
    }

    @Override
    public boolean hasNext() {
        if (!started) {
            started = true;
            nextMatch = (RegexMatch) source.seed.invoke();
        }
        return nextMatch != null;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        RegexMatch match = nextMatch;
        nextMatch = match.next();
        return match;
    }
}
