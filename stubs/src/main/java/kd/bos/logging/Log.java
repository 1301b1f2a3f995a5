package kd.bos.logging;

/**
 * Stand-in of the host platform's log: the one level the library writes.
 */
public interface Log {
    void warn(Throwable e);
}
