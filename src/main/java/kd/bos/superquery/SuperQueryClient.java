package kd.bos.superquery;

import kd.bos.algo.DataSet;

/**
 * Implementations wrap every failure in a KDException. The exception is getServerState, which
 * reports failure through ServerState.
 */
public interface SuperQueryClient {
    /**
     * check the server state
     * @return NORMAL -- server status is fine
     *         SERVICE_NOT_FOUND -- server status is fine but service not exist
     *         SERVICE_NOT_AVAILABLE -- server status is not available
     */
    ServerState getServerState();

    /**
     * execute a query task with the given request context
     * @param context the request context
     * @param sql the query sql
     * @return query result
     */
    QueryResult query(QueryContext context, String sql);
    /**
     * query in the given context with parameters
     * @param context the given context
     * @param sql the sql string
     * @param param sql parameters
     * @return query result
     */
    QueryResult query(QueryContext context, String sql, Object[] param);

    /**
     * copy a query result
     * @param id query result id
     * @param fetchSize how many rows should be returned
     * @return query result
     */
    QueryResult copy(String id, int fetchSize);

    /**
     * fetch some rows from the query result
     * @param id query result id
     * @param offset start position of the result set
     * @param fetchSize how many rows should be returned
     * @return query result
     */
    QueryResult fetch(String id, int offset, int fetchSize);

    /**
     * close the query result and release the resources
     * @param id query result id
     */
    void close(String id);
    /**
     * execute the query task with the given request context
     * @param context the request context
     * @param sql the query sql
     * @param param sql parameters
     * @return query result dataset
     */
    DataSet queryDataSet(QueryContext context, String sql, Object[] param);
}
