package kd.bos.algo.env.jvm;

import kd.bos.algo.AlgoConfig;

/**
 * Stand-in of the host platform's in-process dataset environment: datasets here run in the
 * caller's thread, so it needs nothing of its settings.
 */
public class JvmEnvironment {
    public JvmEnvironment(AlgoConfig config) {
    }
}
