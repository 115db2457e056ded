/*
 * Serializable holder that exposes a single string value through a getter.
 */
package app.model;

import java.io.Serializable;

public class ValueHolder implements Serializable {
    private String value;

    public String getValue() {
        return value;
    }
}
