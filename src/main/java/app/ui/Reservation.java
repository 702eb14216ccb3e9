/*
 * Immutable record of a reservation's id, title and online flag, compared and hashed over all
 * three fields.
 */
package app.ui;

import format.StringFormat;
import kotlin.jvm.internal.Intrinsics;

public final class Reservation {

    public final String id;
    public final String title;
    public final boolean online;

    public Reservation(String str, String str2, boolean z) {
        Intrinsics.checkNotNullParameter(str, "id");
        Intrinsics.checkNotNullParameter(str2, "title");
        this.id = str;
        this.title = str2;
        this.online = z;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Reservation)) {
            return false;
        }
        Reservation reservation = (Reservation) obj;
        if (!Intrinsics.areEqual(this.id, reservation.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, reservation.title)) {
            return false;
        }
        if (this.online != reservation.online) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the same three fields that equals compares: id times 31 plus the
        // title's hash, times 31, and then the online flag's hash is added, so equal
        // reservations hash alike.
        return Boolean.hashCode(this.online) + StringFormat.mixHash(this.id.hashCode() * 31, 31, this.title);
    }

    @Override
    public final String toString() {
        // Produces text of the form Reservation(id=..., title=..., online=true).
        StringBuilder j = StringFormat.builderOf("Reservation(id=", this.id, ", title=", this.title, ", online=");
        j.append(this.online);
        j.append(")");
        return j.toString();
    }
}
