package kd.bos.algo;

/**
 * Stand-in of the host platform's dataset settings: this one keeps none.
 */
public class AlgoConfig {
    public AlgoConfig(String name) {
    }
}
