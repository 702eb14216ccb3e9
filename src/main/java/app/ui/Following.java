/*
 * Immutable pair of id and title; equality and hashing both depend on the two fields together.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class Following {

    public final String id;
    public final String title;

    public Following(String str, String str2) {
        this.id = str;
        this.title = str2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Following)) {
            return false;
        }
        Following following = (Following) obj;
        if (!Intrinsics.areEqual(this.id, following.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, following.title)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computes id's hash times 31 plus title's hash, so instances equal in id and title hash
        // alike; both fields are dereferenced here and must be non-null.
        return this.title.hashCode() + (this.id.hashCode() * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Following(id=");
        sb.append(this.id);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(")");
        return sb.toString();
    }
}
