// Stand-in for the bundled player engine's playback error: message, cause, error code and time.
package q;

public class H_2 extends Exception {
    public final int errorCode;
    public final long timestampMs;

    public H_2(String message, Throwable cause, int errorCode, long timestampMs) {
        super(message, cause);
        this.errorCode = errorCode;
        this.timestampMs = timestampMs;
    }

    /**
     * Names eight codes only; codes the library also names, such as 1001 or 2002, give "invalid
     * error code" here.
     */
    public final String a() {
        switch (errorCode) {
            case 1000: return "ERROR_CODE_UNSPECIFIED";
            case 2000: return "ERROR_CODE_IO_UNSPECIFIED";
            case 2001: return "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED";
            case 2005: return "ERROR_CODE_IO_FILE_NOT_FOUND";
            case 3001: return "ERROR_CODE_PARSING_CONTAINER_MALFORMED";
            case 4001: return "ERROR_CODE_DECODER_INIT_FAILED";
            case 4003: return "ERROR_CODE_DECODING_FAILED";
            case 4005: return "ERROR_CODE_DECODING_FORMAT_UNSUPPORTED";
            default: return errorCode >= 1000000 ? "custom error code" : "invalid error code";
        }
    }
}
