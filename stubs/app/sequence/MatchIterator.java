// Stand-in for the bundled Kotlin runtime's generated-sequence iterator (renamed): walks the
// matches of a MatchSource until one is null, through kotlin-stdlib's generateSequence.
package app.sequence;

import java.util.Iterator;

import app.source.MatchSource;
import kotlin.jvm.functions.Function0;
import kotlin.sequences.SequencesKt;
import text.RegexMatch;

public final class MatchIterator implements Iterator<Object> {
    private final Iterator<RegexMatch> matches;

    @SuppressWarnings("unchecked")
    public MatchIterator(MatchSource source) {
        this.matches = SequencesKt.<RegexMatch>generateSequence((Function0<RegexMatch>) (Object) source.seed, RegexMatch::next).iterator();
    }

    @Override
    public boolean hasNext() {
        return matches.hasNext();
    }

    @Override
    public Object next() {
        return matches.next();
    }
}
