// Stand-in for the bundled Kotlin runtime's generateSequence over regex matches (renamed): the
// first match comes from the seed function, each later one from the previous match's next().
package app.source;

import functions.Clock;

public final class MatchSource {
    public final Clock seed;

    public MatchSource(Clock seed) {
        this.seed = seed;
    }
}
