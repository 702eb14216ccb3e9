/*
 * Holds one backup snapshot of favorites, history, watched, searches, settings, later and hidden.
 * The full constructor checks each of the seven with Intrinsics.checkNotNullParameter, and the class compares them field
 * by field. The two-argument constructor fills every field except history and settings with the
 * shared CollectionsKt.emptyList() list value or SetsKt.emptySet() set value.
 */
package app.media;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class BackupData {
    public final List favorites;
    public final List history;
    public final Set watched;
    public final List searches;
    public final BackupSettings settings;
    public final List later;
    public final Set hidden;

    /**
     * Convenience form for a snapshot that carries only history rows and settings; it delegates to
     * the full constructor, so the same checks apply.
     */
    public BackupData(
            ArrayList history,
            BackupSettings settings) {
        this(
                CollectionsKt.emptyList(),
                history,
                SetsKt.emptySet(),
                CollectionsKt.emptyList(),
                settings,
                CollectionsKt.emptyList(),
                SetsKt.emptySet());
    }

    public BackupData(
            List favorites,
            List history,
            Set watched,
            List searches,
            BackupSettings settings,
            List later,
            Set hidden) {
        Intrinsics.checkNotNullParameter(favorites, "favorites");
        Intrinsics.checkNotNullParameter(history, "history");
        Intrinsics.checkNotNullParameter(watched, "watched");
        Intrinsics.checkNotNullParameter(searches, "searches");
        Intrinsics.checkNotNullParameter(settings, "settings");
        Intrinsics.checkNotNullParameter(later, "later");
        Intrinsics.checkNotNullParameter(hidden, "hidden");
        this.favorites = favorites;
        this.history = history;
        this.watched = watched;
        this.searches = searches;
        this.settings = settings;
        this.later = later;
        this.hidden = hidden;
    }

    /**
     * The same instance is equal at once. Otherwise the other object must be a BackupData, and the
     * seven fields are compared with Intrinsics.areEqual in declaration order, stopping at the first
     * mismatch.
     */
    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof BackupData app) {
                if (!Intrinsics.areEqual(this.favorites, app.favorites)) {
                    return false;
                }

                if (!Intrinsics.areEqual(this.history, app.history)) {
                    return false;
                }

                if (!Intrinsics.areEqual(this.watched, app.watched)) {
                    return false;
                }

                if (!Intrinsics.areEqual(this.searches, app.searches)) {
                    return false;
                }

                if (!Intrinsics.areEqual(this.settings, app.settings)) {
                    return false;
                }

                if (!Intrinsics.areEqual(this.later, app.later)) {
                    return false;
                }

                if (!Intrinsics.areEqual(this.hidden, app.hidden)) {
                    return false;
                }

                return true;
            }

            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Horner form with multiplier 31 over the same seven fields that equals uses. With field
        // hashes h1 to h7 the result is h1*31^6 + h2*31^5 + ... + h7, wrapping on int overflow.
        // For example, hashes 1,0,0,0,0,0,2 give 887503681 + 2 = 887503683.
        int result = this.favorites.hashCode() * 31;
        result = (result + this.history.hashCode()) * 31;
        result = (result + this.watched.hashCode()) * 31;
        result = (result + this.searches.hashCode()) * 31;
        result = (result + this.settings.hashCode()) * 31;
        result = (result + this.later.hashCode()) * 31;
        return result + this.hidden.hashCode();
    }

    @Override
    public final String toString() {
        return "BackupData(favorites="
                + this.favorites
                + ", history="
                + this.history
                + ", watched="
                + this.watched
                + ", searches="
                + this.searches
                + ", settings="
                + this.settings
                + ", later="
                + this.later
                + ", hidden="
                + this.hidden
                + ")";
    }
}
