/*
 * Holds eight public final fields describing one update release and gives the type value
 * semantics. equals, hashCode and toString each cover every field in declaration order, so two
 * instances built from the same values compare equal and hash alike.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;

public final class AppUpdate {
    public final long versionCode;
    public final String versionName;
    public final int minSdk;
    public final String tag;
    public final String fileName;
    public final long size;
    public final String sha256;
    public final String notes;

    public AppUpdate(long versionCode, String versionName, int minSdk, String tag, String fileName, long size, String sha256, String notes) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.minSdk = minSdk;
        this.tag = tag;
        this.fileName = fileName;
        this.size = size;
        this.sha256 = sha256;
        this.notes = notes;
    }

    /**
     * Compares the numeric fields with != and the String fields with Intrinsics.areEqual, which
     * treats two nulls as equal. The first field that differs returns false.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppUpdate)) {
            return false;
        }
        AppUpdate other = (AppUpdate) o;
        if (versionCode != other.versionCode) {
            return false;
        }
        if (!Intrinsics.areEqual(versionName, other.versionName)) {
            return false;
        }
        if (minSdk != other.minSdk) {
            return false;
        }
        if (!Intrinsics.areEqual(tag, other.tag)) {
            return false;
        }
        if (!Intrinsics.areEqual(fileName, other.fileName)) {
            return false;
        }
        if (size != other.size) {
            return false;
        }
        if (!Intrinsics.areEqual(sha256, other.sha256)) {
            return false;
        }
        if (!Intrinsics.areEqual(notes, other.notes)) {
            return false;
        }
        return true;
    }

    /**
     * Folds each field's hash with the multiplier 31 in declaration order, starting from
     * versionCode. String fields must be non-null here: each one is dereferenced, so a null field
     * throws NullPointerException.
     */
    @Override
    public final int hashCode() {
        int result = Long.hashCode(versionCode);
        result = result * 31 + versionName.hashCode();
        result = result * 31 + Integer.hashCode(minSdk);
        result = result * 31 + tag.hashCode();
        result = result * 31 + fileName.hashCode();
        result = result * 31 + Long.hashCode(size);
        result = result * 31 + sha256.hashCode();
        result = result * 31 + notes.hashCode();
        return result;
    }

    /**
     * Prints every field as name=value inside "AppUpdate(...)", for example
     * "AppUpdate(versionCode=3, versionName=1.2, ...)".
     */
    @Override
    public final String toString() {
        return "AppUpdate(versionCode=" + versionCode + ", versionName=" + versionName + ", minSdk=" + minSdk + ", tag=" + tag
                + ", fileName=" + fileName + ", size=" + size + ", sha256=" + sha256 + ", notes=" + notes + ")";
    }
}
