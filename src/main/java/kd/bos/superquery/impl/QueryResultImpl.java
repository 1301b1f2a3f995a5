/*
 * Holds one page of a query result: its id, row meta, total count, rows and result type, as built
 * by the client for query, fetch and copy. Fields are final, and the rows list is kept as passed,
 * not copied.
 */
package kd.bos.superquery.impl;

import java.util.List;

import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.superquery.QueryResult;

public class QueryResultImpl implements QueryResult {
    private final String resultId;
    private final RowMeta rowMeta;
    private final long count;
    private final List<Row> rows;
    private final int type;

    public QueryResultImpl(String resultId, RowMeta rowMeta, long count, List<Row> rows, int type) {
        this.resultId = resultId;
        this.rowMeta = rowMeta;
        // count is the total for the whole result, not the size of rows; for execute results (type
        // 0) the rows list is empty.
        this.count = count;
        this.rows = rows;
        this.type = type;
    }

    @Override
    public String id() {
        return this.resultId;
    }

    @Override
    public RowMeta meta() {
        return this.rowMeta;
    }

    @Override
    public long count() {
        return this.count;
    }

    @Override
    public List<Row> getRows() {
        return this.rows;
    }

    @Override
    public int getResultType() {
        return type;
    }
}
