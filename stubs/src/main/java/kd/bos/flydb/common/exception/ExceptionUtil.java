package kd.bos.flydb.common.exception;

/**
 * Part of the query server's replacement: finds the server's failure behind other exceptions.
 */
public final class ExceptionUtil {
    private ExceptionUtil() {
    }

    /**
     * Returns the first CoreException in the cause chain, else the throwable itself.
     */
    public static Throwable tryUnwrapCoreException(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof CoreException) {
                return t;
            }
        }
        return e;
    }
}
