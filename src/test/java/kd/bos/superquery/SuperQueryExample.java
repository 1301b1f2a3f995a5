/*
 * Runs every client call once, in order. It fills the RequestContext, then creates a client and a
 * context with a page size of 2, creates a table, inserts three rows, selects them, fetches a
 * later page, copies the result and streams a DataSet. Every result id is closed once it is done
 * with, because MasterAPI keeps each result until it is closed.
 */
package kd.bos.superquery;

import java.util.Arrays;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;

/**
 * Runs each job of the library once, against the query server's replacement in stubs/.
 */
public class SuperQueryExample {
    public static void main(String[] args) {
        // The host's part: whom the current request works for.
        RequestContext rc = RequestContext.get();
        rc.setTenantId("tenant");
        rc.setAccountId("account");
        rc.setCurrUserId(1L);

        SuperQueryClient client = SuperQueryClients.create("example");
        QueryContext context = QueryContext.create("example", 60, 2);
        System.out.println("server state: " + client.getServerState());

        // The CREATE gives no rows, so its result is closed at once.
        client.close(client.query(context, "CREATE TABLE fruit (id INT, name VARCHAR(20))").id());
        QueryResult inserted = client.query(context, "INSERT INTO fruit VALUES (?, ?), (?, ?), (?, ?)",
                new Object[] {1, "apple", 2, "pear", 3, "plum"});
        System.out.println("insert: type " + inserted.getResultType() + ", count " + inserted.count());
        client.close(inserted.id());

        QueryResult result = client.query(context, "SELECT id, name FROM fruit WHERE id > ? ORDER BY id", new Object[] {0});
        System.out.println("query: columns " + Arrays.toString(result.meta().getFieldNames()) + ", count "
                + result.count() + ", first page " + result.getRows());
        // With three rows, skipping two and taking two leaves only the third row, plum.
        System.out.println("fetch: second page " + client.fetch(result.id(), 2, 2).getRows());
        QueryResult copy = client.copy(result.id(), 2);
        System.out.println("copy: id " + copy.id() + ", first page " + copy.getRows());
        client.close(copy.id());
        client.close(result.id());

        // A null parameter array means the statement takes no parameters.
        DataSet dataSet = client.queryDataSet(context, "SELECT name FROM fruit ORDER BY id", null);
        for (Row row : dataSet) {
            System.out.println("queryDataSet: " + row.get(0));
        }
        dataSet.close();
    }
}
