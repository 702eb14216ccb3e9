// Stand-in for the bundled Kotlin runtime's generateSequence over regex matches (renamed): the
// first match comes from the seed function, each later one from the previous match's next().
package app.source;

import kotlin.jvm.functions.Function0;


public final class MatchSource {
    public final Function0 seed;

    public MatchSource(Function0 seed) {
        this.seed = seed;
    }
}
