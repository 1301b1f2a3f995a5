package kd.bos.exception;

/**
 * Stand-in of the host platform's exception: every failure reaches the library's caller as one.
 */
public class KDException extends RuntimeException {
    public KDException(ErrorCode errorCode, String message) {
        this(null, errorCode, message);
    }

    public KDException(Throwable cause, ErrorCode errorCode, String message) {
        super(message, cause);
    }
}
