/*
 * Signed-in account profile as an immutable value: id, name and avatar, each null stored as "",
 * with equals, hashCode and toString over all three. Because the constructor removes nulls, the
 * Objects.equals calls never see null here.
 */
package app.media;

import java.util.Objects;

/** The signed-in account's profile. */
public final class Profile {
    public final String id;
    public final String name;
    public final String avatar;

    public Profile(String id, String name, String avatar) {
        // Null becomes "", so a missing id compares equal to an empty one.
        this.id = id == null ? "" : id;
        this.name = name == null ? "" : name;
        this.avatar = avatar == null ? "" : avatar;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Profile)) {
            return false;
        }
        Profile o = (Profile) other;
        return Objects.equals(id, o.id)
                && Objects.equals(name, o.name)
                && Objects.equals(avatar, o.avatar);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, avatar);
    }

    @Override
    public String toString() {
        return "Profile(" + "id=" + id + ", " + "name=" + name + ", " + "avatar=" + avatar + ")";
    }
}
