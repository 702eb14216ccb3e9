/*
 * Immutable value of a second-factor challenge. It has eight fields, with string fields defaulting
 * to "" and the parameter map to an empty map, and equals, hashCode and toString cover all eight.
 * MfaRequiredException reads smsContent, channelMobile and verifyReason to build its message.
 */
package app.media;

import java.util.List;
import java.util.Objects;

/** The second-factor step the sign-in service asks for after an SMS code. */
public final class MfaChallenge {
    public final String smsCodeKey;
    public final String encryptUid;
    public final String verifyScene;
    public final String verifyReason;
    public final java.util.Map bizParams;
    public final List ways;
    public final String channelMobile;
    public final String smsContent;

    public MfaChallenge(String smsCodeKey, String encryptUid, String verifyScene, String verifyReason, java.util.Map bizParams, List ways, String channelMobile, String smsContent) {
        // Null strings become "" so MfaRequiredException can call length() on them without a null
        // check.
        this.smsCodeKey = smsCodeKey == null ? "" : smsCodeKey;
        this.encryptUid = encryptUid == null ? "" : encryptUid;
        this.verifyScene = verifyScene == null ? "" : verifyScene;
        this.verifyReason = verifyReason == null ? "" : verifyReason;
        // A null map becomes the immutable empty map, so in that case bizParams cannot be
        // modified. A non-null map is kept as given.
        this.bizParams = bizParams == null ? java.util.Collections.emptyMap() : bizParams;
        // ways is the only field stored as given, null included; equals and hashCode go through
        // Objects.equals and Objects.hash, which accept null.
        this.ways = ways;
        this.channelMobile = channelMobile == null ? "" : channelMobile;
        this.smsContent = smsContent == null ? "" : smsContent;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MfaChallenge)) {
            return false;
        }
        MfaChallenge o = (MfaChallenge) other;
        return Objects.equals(smsCodeKey, o.smsCodeKey)
                && Objects.equals(encryptUid, o.encryptUid)
                && Objects.equals(verifyScene, o.verifyScene)
                && Objects.equals(verifyReason, o.verifyReason)
                && Objects.equals(bizParams, o.bizParams)
                && Objects.equals(ways, o.ways)
                && Objects.equals(channelMobile, o.channelMobile)
                && Objects.equals(smsContent, o.smsContent);
    }

    @Override
    public int hashCode() {
        return Objects.hash(smsCodeKey, encryptUid, verifyScene, verifyReason, bizParams, ways, channelMobile, smsContent);
    }

    @Override
    public String toString() {
        return "MfaChallenge(" + "smsCodeKey=" + smsCodeKey + ", " + "encryptUid=" + encryptUid + ", " + "verifyScene=" + verifyScene + ", " + "verifyReason=" + verifyReason + ", " + "bizParams=" + bizParams + ", " + "ways=" + ways + ", " + "channelMobile=" + channelMobile + ", " + "smsContent=" + smsContent + ")";
    }
}
