/*
 * Serializable holder for an int id, a name and an Android Bundle; all three are set once in the
 * constructor and only read afterwards.
 */
package app.model2;

import android.os.Bundle;

import java.io.Serializable;

public class IdNameBundle implements Serializable {

    private int id;
    private String name;
    private Bundle bundle;

    public IdNameBundle(int id, String name, Bundle bundle) {
        this.id = id;
        this.name = name;
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
