package kd.bos.flydb.server.facade;

/**
 * Part of the query server's replacement: where a statement runs. Tenant, account, user and fetch
 * size are taken but not used, since the replacement keeps every result whole and checks no one.
 */
public class MasterQueryContext {
    private final String database;
    private final String schema;
    private final int timeout;

    public MasterQueryContext(String database, String schema, String tenantId, String accountId, long userId, int timeout, int fetchSize) {
        this.database = database;
        this.schema = schema;
        this.timeout = timeout;
    }

    public String getDatabase() {
        return database;
    }

    public String getSchema() {
        return schema;
    }

    public int getTimeout() {
        return timeout;
    }
}
