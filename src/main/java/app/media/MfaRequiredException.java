package app.media;

import java.io.IOException;

/** The SMS sign-in needs a second verification step; the challenge describes it. */
public final class MfaRequiredException extends IOException {
    public final MfaChallenge challenge;

    public MfaRequiredException(MfaChallenge challenge) {
        super(message(challenge));
        this.challenge = challenge;
    }

    /**
     * With both smsContent and channelMobile non-empty, returns a prompt to text that content to
     * that number; else verifyReason if non-empty; else a generic retry notice. A null challenge
     * throws here.
     */
    private static String message(MfaChallenge c) {
        if (c.smsContent.length() > 0 && c.channelMobile.length() > 0) {
            return "需要短信验证：请用登录手机号发送“" + c.smsContent + "”到 " + c.channelMobile + "，发送后再完成验证";
        }
        return c.verifyReason.length() > 0 ? c.verifyReason : "该账号需要额外验证，请稍后重试";
    }
}
