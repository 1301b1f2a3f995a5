/*
 * Implements the query client over the remote master and worker services: the master runs
 * statements, copies and closes results, and the worker returns result info and pages of rows.
 * Most methods build a QueryResult from a ResultInfo plus a page fetched by result id;
 * queryDataSet instead hands the ResultInfo to a lazily paging dataset. Results stay open on the
 * server until close is called, except a new result that cannot be handed back, which is closed at
 * once. Failures are logged and turned into KDException.
 */
package kd.bos.superquery.impl;

import java.util.Collections;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.flydb.server.ResultInfo;
import kd.bos.flydb.server.facade.MasterAPI;
import kd.bos.flydb.server.facade.MasterQueryContext;
import kd.bos.flydb.server.facade.WorkerAPI;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.superquery.QueryContext;
import kd.bos.superquery.QueryResult;
import kd.bos.superquery.ServerState;
import kd.bos.superquery.SuperQueryClient;
import kd.bos.superquery.exception.ExceptionUtils;

public class SuperQueryClientRpcImpl implements SuperQueryClient {
    private static final Log log = LogFactory.getLog(SuperQueryClientRpcImpl.class);

    /**
     * Returns the exception so callers can write throw logAndWrap(e); for a CoreException the
     * wrapper throws by itself.
     */
    private RuntimeException logAndWrap(Exception e) {
        log.warn(e);
        return ExceptionUtils.wrap4MService(e);
    }

    /**
     * Fetches the first page of a new result. If that fails, the result is closed, as the caller
     * never gets its id.
     */
    private List<Row> fetchFirstPage(MasterAPI masterAPI, WorkerAPI workerAPI, String id, int fetchSize) {
        try {
            // The worker takes the page size before the offset, so this asks for fetchSize rows
            // starting at position 0.
            return workerAPI.fetch(id, fetchSize, 0);
        } catch (Exception e) {
            masterAPI.close(id);
            // Rethrowing the caught Exception needs no throws clause because the try body throws
            // only unchecked exceptions.
            throw e;
        }
    }

    public ServerState getServerState() throws KDException {
        MasterAPI masterAPI = MasterAPI.getRemote();
        try {
            // False means the server answered but the service is missing; an exception from the
            // check is logged and reported as SERVICE_NOT_AVAILABLE, but one from getRemote is not
            // caught here.
            if (!masterAPI.checkServerState()) {
                return ServerState.SERVICE_NOT_FOUND;
            }
            return ServerState.NORMAL;
        }
        catch (Exception exception)
        {
            log.warn(exception);
            return ServerState.SERVICE_NOT_AVAILABLE;
        }
    }

    public QueryResult query(QueryContext context, String sql) {
        try {
            // The three-argument form already logs and wraps its failures; wrapping again returns
            // the same KDException unchanged.
            return query(context, sql, null);
        } catch (Exception e) {
            throw logAndWrap(e);
        }
    }

    public QueryResult query(QueryContext context, String sql, Object[] param) {
        try {
            MasterAPI masterAPI = MasterAPI.getRemote();
            MasterQueryContext qc = new MasterQueryContext(context.getDatabase(), context.getSchema(),
                    context.getTenantId(), context.getAccountId(), context.getUserId(), context.getTimeout(),
                    context.getFetchSize());
            ResultInfo resultInfo = masterAPI.executeQuery(qc, sql, param);
            // Type 0 is an execute statement without rows, returned with count 0 and no worker
            // call. Otherwise count is the whole result's total and rows only the first page: with
            // 12000 rows and fetch size 5000, the caller continues with fetch(id, 5000, 5000).
            if (resultInfo.getType() == 0) {
                return new QueryResultImpl(resultInfo.getResultId(), resultInfo.getRowMeta(), 0, Collections.emptyList(), resultInfo.getType());
            } else {
                WorkerAPI workerAPI = WorkerAPI.getRemote();
                List<Row> rows = fetchFirstPage(masterAPI, workerAPI, resultInfo.getResultId(), context.getFetchSize());
                return new QueryResultImpl(resultInfo.getResultId(), resultInfo.getRowMeta(), resultInfo.getCount(), rows, resultInfo.getType());
            }
        } catch (Exception e) {
            throw logAndWrap(e);
        }
    }

    public QueryResult fetch(String id, int offset, int limit) {
        try {
            WorkerAPI workerAPI = WorkerAPI.getRemote();
            ResultInfo resultInfo = workerAPI.getResultInfo(id);
            if (resultInfo.getType() == 0) {
                // Unlike query, an execute result here keeps the server's count while rows stays
                // empty.
                return new QueryResultImpl(resultInfo.getResultId(), resultInfo.getRowMeta(), resultInfo.getCount(), Collections.emptyList(), resultInfo.getType());
            } else {
                // The public order (offset, limit) is swapped to the worker's (limit, offset).
                List<Row> rows = workerAPI.fetch(id, limit, offset);
                return new QueryResultImpl(resultInfo.getResultId(), resultInfo.getRowMeta(), resultInfo.getCount(), rows, resultInfo.getType());
            }
        } catch (Exception e) {
            throw logAndWrap(e);
        }
    }

    public QueryResult copy(String id, int fetchSize) {
        try {
            MasterAPI masterAPI = MasterAPI.getRemote();
            WorkerAPI workerAPI = WorkerAPI.getRemote();
            // Copying happens on the master and gives a new result id. That id, not the source id,
            // is then used to fetch the first page. A copy that is refused, or whose first page
            // fails, is closed again, as the caller never gets its id.
            ResultInfo resultInfo = masterAPI.copy(id);
            if (resultInfo.getType() == 0) {
                masterAPI.close(resultInfo.getResultId());
                throw new KDException(BosErrorCode.bOS, "Can't copy execute result");
            }
            // The first page uses the fetchSize argument, since copy has no query context.
            List<Row> rows = fetchFirstPage(masterAPI, workerAPI, resultInfo.getResultId(), fetchSize);
            return new QueryResultImpl(resultInfo.getResultId(), resultInfo.getRowMeta(), resultInfo.getCount(), rows, resultInfo.getType());
        } catch (Exception e) {
            throw logAndWrap(e);
        }
    }

    public void close(String id) {
        try {
            MasterAPI.getRemote().close(id);
        } catch (Exception e) {
            throw logAndWrap(e);
        }

    }

    public DataSet queryDataSet(QueryContext context, String sql, Object[] param) {
        try {
            MasterQueryContext qc = new MasterQueryContext(context.getDatabase(), context.getSchema(),
                    context.getTenantId(), context.getAccountId(), context.getUserId(), context.getTimeout(),
                    context.getFetchSize());
            // No first page is fetched and the type is not checked; the dataset pages with the
            // context's fetch size and closes the result in realClose.
            ResultInfo resultInfo = MasterAPI.getRemote().executeQuery(qc, sql, param);
            return new SuperQueryDataSet(resultInfo, context.getFetchSize());
        } catch (Exception e) {
            throw logAndWrap(e);
        }
    }
}
