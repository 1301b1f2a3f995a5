/*
 * Checks client keys against a set loaded once, at class initialisation, from the classpath
 * resource superquery_clients.xml. The document must hold a version element equal to 1.0 (case
 * ignored) and a clients element whose key children are the allowed keys. A parse or version
 * failure is stored and rethrown by every later validate call rather than failing class loading.
 */
package kd.bos.superquery.impl;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.superquery.ClientKeyValidator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class ResourcesClientKeyValidator implements ClientKeyValidator {

    private static final String path = "superquery_clients.xml";
    private static final Set<String> keys = new HashSet<>();
    private static KDException error = null;

    static {
        SAXReader reader = new SAXReader();
        try {
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            reader.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);
            Document document = reader.read(ResourcesClientKeyValidator.class.getClassLoader().getResourceAsStream(path));
            Element root = document.getRootElement();

            String version = root.element("version").getStringValue();
            if (!version.equalsIgnoreCase("1.0")) {
                throw new SAXException("version must be 1.0");
            }

            Iterator<Element> ite = root.element("clients").elementIterator("key");
            while (ite.hasNext()) {
                // Keys are trimmed on load but the key passed to validate is not, so " abc " in
                // the file accepts "abc" only.
                keys.add(ite.next().getStringValue().trim());
            }
        } catch (SAXException | DocumentException e) {
            error = new KDException(e, BosErrorCode.bOS, e.getMessage());
        }
    }

    @Override
    public void validate(String key) {
        if (error != null) {
            throw error;
        }
        // A null key is always rejected, since the set holds only trimmed strings.
        if (!keys.contains(key)) {
            throw new KDException(BosErrorCode.bOS, "Key not allowed, please concat corelib");
        }
    }
}
