package kd.bos.flydb.server;

import kd.bos.algo.RowMeta;

/**
 * Part of the query server's replacement: what the server tells of a result it keeps.
 */
public class ResultInfo {
    private final String resultId;
    private final int type;
    private final RowMeta rowMeta;
    private final long count;

    /**
     * @param type 1: a result with rows; 0: an execute-type statement, whose count is the update count
     */
    public ResultInfo(String resultId, int type, RowMeta rowMeta, long count) {
        this.resultId = resultId;
        this.type = type;
        this.rowMeta = rowMeta;
        this.count = count;
    }

    public String getResultId() {
        return resultId;
    }

    public int getType() {
        return type;
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    public long getCount() {
        return count;
    }
}
