package kd.bos.superquery;

import kd.bos.superquery.impl.SuperQueryClientRpcImpl;

public abstract class SuperQueryClients {
    private SuperQueryClients() {
    }

    /**
     * create a client
     * @param key client key， for security
     * @return query client for the given business
     */
    public static SuperQueryClient create(String key) {
        // Validation runs before the client is built, so a bad key or an unreadable key file means
        // no client is created.
        ClientKeyValidator.get().validate(key);
        return new SuperQueryClientRpcImpl();
    }
}
