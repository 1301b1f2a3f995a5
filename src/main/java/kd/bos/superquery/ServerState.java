/*
 * Outcomes of the client's server check, reported by getServerState.
 */
package kd.bos.superquery;

public enum ServerState {
    /**
     * 服务状态正常
     */
    NORMAL,
    /**
     * 服务状态正常 集群或代理服务不存在或不可用
     */
    SERVICE_NOT_FOUND,
    /**
     * 服务状态不可用
     */
    SERVICE_NOT_AVAILABLE;
}
