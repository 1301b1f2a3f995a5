package kd.bos.flydb.server.facade;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.flydb.common.exception.CoreException;
import kd.bos.flydb.server.ResultInfo;

/**
 * Replacement of the remote query server's master, which no registry serves. It runs each
 * statement in this process on an embedded in-memory H2 database named after the context's
 * database, which lives as long as the process, and keeps the whole result under a new id until
 * it is closed. WorkerAPI reads the same results.
 */
public class MasterAPI {
    private static final MasterAPI REMOTE = new MasterAPI();
    private static final Map<String, Result> RESULTS = new ConcurrentHashMap<>();

    public static MasterAPI getRemote() {
        return REMOTE;
    }

    public boolean checkServerState() throws SQLException {
        try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:")) {
            return conn.isValid(5);
        }
    }

    /**
     * Runs the SQL with its parameters (null means none) in the context's database and schema,
     * creating the schema if it is missing. A failure of the database becomes a CoreException with
     * the database's error code.
     */
    public ResultInfo executeQuery(MasterQueryContext qc, String sql, Object[] params) {
        try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:" + qc.getDatabase() + ";DB_CLOSE_DELAY=-1")) {
            try (Statement st = conn.createStatement()) {
                st.execute("CREATE SCHEMA IF NOT EXISTS \"" + qc.getSchema().replace("\"", "\"\"") + "\"");
            }
            conn.setSchema(qc.getSchema());
            try (PreparedStatement ps = conn.prepareStatement(sql)) {
                ps.setQueryTimeout(qc.getTimeout());
                for (int i = 0; params != null && i < params.length; i++) {
                    ps.setObject(i + 1, params[i]);
                }
                if (!ps.execute()) {
                    return keep(0, new RowMeta(new String[0]), ps.getUpdateCount(), Collections.emptyList());
                }
                try (ResultSet rs = ps.getResultSet()) {
                    ResultSetMetaData md = rs.getMetaData();
                    String[] names = new String[md.getColumnCount()];
                    for (int i = 0; i < names.length; i++) {
                        names[i] = md.getColumnLabel(i + 1);
                    }
                    List<Row> rows = new ArrayList<>();
                    while (rs.next()) {
                        Object[] values = new Object[names.length];
                        for (int i = 0; i < values.length; i++) {
                            values[i] = rs.getObject(i + 1);
                        }
                        rows.add(new Row(values));
                    }
                    return keep(1, new RowMeta(names), rows.size(), rows);
                }
            }
        } catch (SQLException e) {
            throw new CoreException(e.getErrorCode(), e.getMessage(), e);
        }
    }

    /**
     * Keeps the same rows under a new id.
     */
    public ResultInfo copy(String id) {
        Result result = find(id);
        return keep(result.info.getType(), result.info.getRowMeta(), result.info.getCount(), result.rows);
    }

    public void close(String id) {
        RESULTS.remove(id);
    }

    static Result find(String id) {
        Result result = RESULTS.get(id);
        if (result == null) {
            throw new IllegalArgumentException("No result with id " + id + ": unknown or closed");
        }
        return result;
    }

    private static ResultInfo keep(int type, RowMeta rowMeta, long count, List<Row> rows) {
        ResultInfo info = new ResultInfo(UUID.randomUUID().toString(), type, rowMeta, count);
        RESULTS.put(info.getResultId(), new Result(info, rows));
        return info;
    }

    static final class Result {
        final ResultInfo info;
        final List<Row> rows;

        Result(ResultInfo info, List<Row> rows) {
            this.info = info;
            this.rows = rows;
        }
    }
}
