package kd.bos.exception;

/**
 * Stand-in of the host platform's common error codes: the one the library uses.
 */
public final class BosErrorCode {
    public static final ErrorCode bOS = new ErrorCode("bOS");

    private BosErrorCode() {
    }
}
