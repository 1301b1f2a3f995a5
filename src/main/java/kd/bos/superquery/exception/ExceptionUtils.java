/*
 * Turns any failure from the query service into a KDException, first unwrapping core exceptions.
 */
package kd.bos.superquery.exception;

import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.flydb.common.exception.CoreException;
import kd.bos.flydb.common.exception.ExceptionUtil;

public final class ExceptionUtils {
    private ExceptionUtils() {
    }

    public static RuntimeException wrap4MService(Throwable e) {
        e = ExceptionUtil.tryUnwrapCoreException(e);
        if (e instanceof CoreException) {
            // A CoreException becomes a KDException with the message "[vendorCode]: message",
            // thrown here rather than returned; callers that throw the result see the same
            // outcome.
            String message = "[" + ((CoreException) e).getVendorCode() + "]: " + e.getMessage();
            throw new KDException(BosErrorCode.bOS, message);
        }
        if (e instanceof KDException) {
            return (KDException) e;
        }
        return new KDException(e, BosErrorCode.bOS, e.getMessage());
    }
}
