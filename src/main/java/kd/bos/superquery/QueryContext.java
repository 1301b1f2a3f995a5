/*
 * Carries the database, schema, tenant, account, user and paging settings of one query, which the
 * client copies field by field into the server-side query context. The constructor stores every
 * value and then rejects a zero user id, timeout or fetch size, or a null database, schema, tenant
 * or account, with a KDException. The static create methods take tenant, account and user from the
 * current request and fill the rest with fixed defaults. The setters change fields without
 * repeating these checks.
 */
package kd.bos.superquery;

import java.io.Serializable;

import kd.bos.context.RequestContext;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;

public class QueryContext implements Serializable {
    /**
     * Every create overload fixes the database; create() also supplies schema and timeout, and
     * create(schema, timeout) supplies the fetch size.
     */
    private static final String DEFAULT_DATABASE = "cosmic_db";
    private static final String DEFAULT_SCHEMA = "cosmic";
    private static final int DEFAULT_TIMEOUT = 600;
    private static final int DEFAULT_FETCH_SIZE = 5000;
    private String database;
    private String schema;
    private String tenantId;
    private String accountId;
    private long userId;
    private int timeout;
    private int fetchSize;

    public QueryContext(String database, String schema, String tenantId, String accountId, long userId, int timeout, int fetchSize) {
        this.database = database;
        this.schema = schema;
        this.tenantId = tenantId;
        this.accountId = accountId;
        this.userId = userId;
        this.timeout = timeout;
        this.fetchSize = fetchSize;
        // Only zero is rejected, so negative timeouts or fetch sizes pass these checks.
        if (userId == 0) {
            throw new KDException(BosErrorCode.bOS, "param userId can not be null");
        }
        if (timeout == 0) {
            throw new KDException(BosErrorCode.bOS, "param timeout can not be null");
        }
        if (fetchSize == 0) {
            throw new KDException(BosErrorCode.bOS, "param fetchSize can not be null");
        }
        requireNotNull(database, "param database can not be null");
        requireNotNull(schema, "param schema can not be null");
        requireNotNull(tenantId, "param tenantId can not be null");
        requireNotNull(accountId, "param accountId can not be null");
    }

    private void requireNotNull(String param, String errorMessage) {
        if (param == null) {
            throw new KDException(BosErrorCode.bOS, errorMessage);
        }
    }

    /**
     * Chain of defaults: create() calls create("cosmic", 600), which calls create("cosmic", 600,
     * 5000), which reads the current request.
     */
    public static QueryContext create() {
        return create(DEFAULT_SCHEMA, DEFAULT_TIMEOUT);
    }

    public static QueryContext create(String schema, int timeout) {
        return create(schema, timeout, DEFAULT_FETCH_SIZE);
    }

    public static QueryContext create(String schema, int timeout, int fetchSize) {
        // Tenant, account and user come from the current request, so a request whose user id is 0
        // makes the constructor throw.
        RequestContext rc = RequestContext.get();
        return new QueryContext(DEFAULT_DATABASE, schema, rc.getTenantId(), rc.getAccountId(), rc.getCurrUserId(), timeout, fetchSize);
    }

    /**
     * Setters bypass the constructor checks, so a null or zero can be set after construction.
     */
    public void setDatabase(String database) {
        this.database = database;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setFetchSize(int fetchSize) {
        this.fetchSize = fetchSize;
    }

    public String getDatabase() {
        return database;
    }

    public String getSchema() {
        return schema;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getAccountId() {
        return accountId;
    }

    public long getUserId() {
        return userId;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getFetchSize() {
        return fetchSize;
    }
}
