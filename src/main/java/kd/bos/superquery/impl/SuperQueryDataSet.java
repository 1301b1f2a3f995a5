/*
 * Streams a server-side result as a DataSet, fetching one page of rows at a time from the worker
 * as rows are read. The current page and the next offset are dataset fields, so every iterator
 * from createIterator shares one read position. realClose releases the result on the master.
 */
package kd.bos.superquery.impl;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.algo.AlgoConfig;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.dataset.AbstractDataSet;
import kd.bos.algo.dataset.InnerRowIterator;
import kd.bos.algo.env.jvm.JvmEnvironment;
import kd.bos.flydb.server.ResultInfo;
import kd.bos.flydb.server.facade.MasterAPI;
import kd.bos.flydb.server.facade.WorkerAPI;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.superquery.exception.ExceptionUtils;

final class SuperQueryDataSet extends AbstractDataSet {
    private static final Log log = LogFactory.getLog(SuperQueryDataSet.class);
    private static final String KEY_NAME = "SuperQueryDataSet";
    private final int fetchSize;
    private final ResultInfo resultInfo;
    /**
     * Advanced by each page's actual size, not by fetchSize.
     */
    private final AtomicInteger offset = new AtomicInteger(0);
    private Iterator<Row> rows;

    SuperQueryDataSet(ResultInfo resultInfo, int fetchSize) {
        super(KEY_NAME, new JvmEnvironment(new AlgoConfig(KEY_NAME)));
        this.fetchSize = fetchSize;
        this.resultInfo = resultInfo;
        this.rowMeta = resultInfo.getRowMeta();
    }

    private RuntimeException logAndWrap(Exception e) {
        log.warn(e);
        return ExceptionUtils.wrap4MService(e);
    }

    @Override
    protected RowMeta createTargetRowMeta() {
        return this.rowMeta;
    }

    @Override
    protected InnerRowIterator createIterator() {
        return new InnerRowIterator() {
            @Override
            protected boolean _hasNext() {
                try {
                    // A page is requested only when none is held; a null or empty page leaves rows
                    // null, which ends iteration.
                    if (rows == null) {
                        List<Row> fetchRows = WorkerAPI.getRemote().fetch(resultInfo.getResultId(), fetchSize, offset.get());
                        if (fetchRows != null && !fetchRows.isEmpty()) {
                            rows = fetchRows.iterator();
                            offset.addAndGet(fetchRows.size());
                        }
                    }
                    if (rows == null) {
                        return false;
                    }
                    if (rows.hasNext()) {
                        return true;
                    } else {
                        // An exhausted page is dropped and the check repeats once; the nested call
                        // either gets a non-empty page or stops. With fetch size 5000 and 12000
                        // rows, pages start at 0, 5000 and 10000 (2000 rows), and a request at
                        // 12000 that returns no rows ends iteration.
                        rows = null;
                        return _hasNext();
                    }
                } catch (Exception e) {
                    throw logAndWrap(e);
                }
            }

            @Override
            protected Row _next() {
                // Going through _hasNext fetches a page when needed; past the end this throws
                // IndexOutOfBoundsException.
                if (_hasNext()) {
                    return rows.next();
                }
                throw new IndexOutOfBoundsException();
            }
        };
    }

    public void realClose() {
        if (rows != null) {
            rows = null;
        }
        try {
            MasterAPI.getRemote().close(resultInfo.getResultId());
        } catch (Exception e) {
            throw logAndWrap(e);
        }
    }
}
