/*
 * Validates client keys; get() returns a new resource-backed validator on each call.
 */
package kd.bos.superquery;

import kd.bos.superquery.impl.ResourcesClientKeyValidator;

public interface ClientKeyValidator {

    void validate(String clientKey);

    static ClientKeyValidator get() {
        return new ResourcesClientKeyValidator();
    }
}
