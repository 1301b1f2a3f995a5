/*
 * Tests SuperQueryClient against MasterAPI and WorkerAPI, which run each statement in this process
 * on an in-memory H2 database and keep every result whole in a static map until it is closed.
 * setUp fills the thread's RequestContext, then gives each test its own schema, a fetch size of 2
 * and an empty item table. The helpers insert five rows and select them. The tests check paging
 * through query, fetch, copy and queryDataSet, that closed ids are refused, and that failures
 * reach the caller as KDException.
 */
package kd.bos.superquery;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.flydb.server.facade.MasterAPI;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SuperQueryClientTest {
    /**
     * The single parameter is an exclusive lower bound on id, and ORDER BY id fixes the row order,
     * so whole pages can be compared as lists.
     */
    private static final String SELECT = "SELECT id, name FROM item WHERE id > ? ORDER BY id";
    private SuperQueryClient client;
    private QueryContext context;

    @BeforeEach
    void setUp() {
        RequestContext rc = RequestContext.get();
        rc.setTenantId("tenant");
        rc.setAccountId("account");
        rc.setCurrUserId(7L);
        client = SuperQueryClients.create("example");
        // A schema of its own for each test, with a fetch size of 2 rows.
        context = QueryContext.create("s" + System.nanoTime(), 60, 2);
        // The H2 database outlives each test because of DB_CLOSE_DELAY=-1, so the fresh schema
        // keeps this table apart from the tables of earlier tests.
        client.query(context, "CREATE TABLE item (id INT, name VARCHAR(10))", null);
    }

    private QueryResult insertFive() {
        return client.query(context, "INSERT INTO item VALUES (?, ?), (?, ?), (?, ?), (?, ?), (?, ?)",
                new Object[] {1, "a", 2, "b", 3, "c", 4, "d", 5, "e"});
    }

    private QueryResult selectFive() {
        insertFive();
        return client.query(context, SELECT, new Object[] {0});
    }

    private static List<Object> ids(Iterable<Row> rows) {
        List<Object> ids = new ArrayList<>();
        // Column 0 is id, so the list shows which rows a page holds and in what order.
        rows.forEach(row -> ids.add(row.get(0)));
        return ids;
    }

    // How many results the server keeps open.
    private static int openResults() throws ReflectiveOperationException {
        Field results = MasterAPI.class.getDeclaredField("RESULTS");
        results.setAccessible(true);
        // RESULTS is static, hence get(null). Callers compare counts taken before and after a
        // step, so results left open by earlier steps cancel out.
        return ((Map<?, ?>) results.get(null)).size();
    }

    @Test
    void createChecksTheKey() {
        assertNotNull(SuperQueryClients.create("example"));
        for (String key : new String[] {"other", null}) {
            KDException e = assertThrows(KDException.class, () -> SuperQueryClients.create(key));
            assertEquals("Key not allowed, please concat corelib", e.getMessage());
        }
    }

    @Test
    void serverStateIsNormal() {
        assertEquals(ServerState.NORMAL, client.getServerState());
    }

    @Test
    void queryRunsAStatementThenGivesTheFirstPage() throws ReflectiveOperationException {
        QueryResult inserted = insertFive();
        // An INSERT gives type 0, and this test expects it to carry neither a count nor rows.
        assertEquals(0, inserted.getResultType());
        assertEquals(0, inserted.count());
        assertTrue(inserted.getRows().isEmpty());

        QueryResult result = client.query(context, SELECT, new Object[] {1});
        assertEquals(1, result.getResultType());
        assertArrayEquals(new String[] {"ID", "NAME"}, result.meta().getFieldNames());
        // Ids 2 to 5 pass id > 1, so the count of 4 covers the whole result while the first page
        // of size 2 holds only ids 2 and 3.
        assertEquals(4, result.count());
        assertEquals(Arrays.asList(2, 3), ids(result.getRows()));
        // Row 1, column 1 is the name of id 3.
        assertEquals("c", result.getRows().get(1).get(1));

        // A first page that the worker refuses closes the result, whose id the caller never gets.
        int open = openResults();
        // With a limit of -1 and an offset of 0, WorkerAPI.fetch computes subList(0, -1), which
        // throws.
        context.setFetchSize(-1);
        assertThrows(KDException.class, () -> client.query(context, SELECT, new Object[] {1}));
        assertEquals(open, openResults());
    }

    @Test
    void fetchGivesALaterPage() {
        // Skipping one row and taking three gives ids 2, 3 and 4, while count still reports all
        // five rows.
        QueryResult result = client.fetch(selectFive().id(), 1, 3);
        assertEquals(5, result.count());
        assertEquals(Arrays.asList(2, 3, 4), ids(result.getRows()));
    }

    @Test
    void copyKeepsTheRowsUnderANewIdButRefusesAnExecuteResult() throws ReflectiveOperationException {
        QueryResult source = selectFive();
        // The second argument sizes the copy's first page: 3 gives ids 1, 2 and 3.
        QueryResult copy = client.copy(source.id(), 3);
        assertNotEquals(source.id(), copy.id());
        assertEquals(5, copy.count());
        assertEquals(Arrays.asList(1, 2, 3), ids(copy.getRows()));

        // A refused copy is closed again.
        String executeId = insertFive().id();
        int open = openResults();
        KDException e = assertThrows(KDException.class, () -> client.copy(executeId, 3));
        assertEquals("Can't copy execute result", e.getMessage());
        // A page size of -1 fails in the same way as the fetch size of -1 in the query test. The
        // unchanged count afterwards shows that neither refused copy stayed open.
        assertThrows(KDException.class, () -> client.copy(source.id(), -1));
        assertEquals(open, openResults());
    }

    @Test
    void closeReleasesTheResult() {
        String id = selectFive().id();
        client.close(id);
        // MasterAPI.find throws for an id that was removed, and the client turns that into a
        // KDException.
        assertThrows(KDException.class, () -> client.fetch(id, 2, 2));
    }

    @Test
    void queryDataSetStreamsEveryPageThenCloses() {
        insertFive();
        DataSet dataSet = client.queryDataSet(context, SELECT, new Object[] {0});
        assertArrayEquals(new String[] {"ID", "NAME"}, dataSet.getRowMeta().getFieldNames());
        // Five rows at two per page take three pages (2, 2, 1), and the iteration yields them all
        // in id order.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), ids(dataSet));
        dataSet.close();
        assertThrows(KDException.class, () -> dataSet.iterator().hasNext());
    }

    @Test
    void queryContextComesFromTheRequestContext() {
        QueryContext qc = QueryContext.create();
        assertEquals("cosmic_db", qc.getDatabase());
        assertEquals("cosmic", qc.getSchema());
        assertEquals("tenant", qc.getTenantId());
        assertEquals("account", qc.getAccountId());
        assertEquals(7L, qc.getUserId());
        assertEquals(5000, qc.getFetchSize());

        // A user id of 0 counts as no user, so create refuses to build a context.
        RequestContext.get().setCurrUserId(0);
        KDException e = assertThrows(KDException.class, QueryContext::create);
        assertEquals("param userId can not be null", e.getMessage());
    }

    @Test
    void rejectedSqlEndsInAKDExceptionWithTheVendorCode() {
        KDException e = assertThrows(KDException.class, () -> client.query(context, "SELECT * FROM missing"));
        // The bracketed number is the error code of H2's SQLException, which CoreException carries
        // as its vendor code.
        assertTrue(e.getMessage().startsWith("[42102]: "), e.getMessage());
    }
}
