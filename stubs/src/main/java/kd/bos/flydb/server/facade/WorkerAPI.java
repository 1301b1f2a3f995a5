package kd.bos.flydb.server.facade;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.Row;
import kd.bos.flydb.server.ResultInfo;

/**
 * Replacement of the remote query server's worker, which no registry serves: it hands out pages
 * of the results that MasterAPI keeps in this process.
 */
public class WorkerAPI {
    private static final WorkerAPI REMOTE = new WorkerAPI();

    public static WorkerAPI getRemote() {
        return REMOTE;
    }

    public ResultInfo getResultInfo(String id) {
        return MasterAPI.find(id).info;
    }

    /**
     * The rows from offset on, at most limit of them; empty past the end.
     */
    public List<Row> fetch(String id, int limit, int offset) {
        List<Row> rows = MasterAPI.find(id).rows;
        int from = Math.min(offset, rows.size());
        return new ArrayList<>(rows.subList(from, from + Math.min(limit, rows.size() - from)));
    }
}
