package kd.bos.exception;

/**
 * Stand-in of the host platform's error code: only the code's name.
 */
public class ErrorCode {
    private final String code;

    public ErrorCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
