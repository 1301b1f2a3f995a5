package kd.bos.flydb.common.exception;

/**
 * Part of the query server's replacement: a failure of the server's database, with that
 * database's own error code.
 */
public class CoreException extends RuntimeException {
    private final int vendorCode;

    public CoreException(int vendorCode, String message, Throwable cause) {
        super(message, cause);
        this.vendorCode = vendorCode;
    }

    public int getVendorCode() {
        return vendorCode;
    }
}
