/*
 * Serializable pair of an int id and a StreamType; only the id has a getter, and toString renders
 * both, as in "Id:7 type:" followed by the type's text.
 */
package app.model2;

import androidx.annotation.NonNull;

import java.io.Serializable;

import app.model3.StreamType;

public class TypedId implements Serializable {

    private int id;
    private StreamType type;

    public TypedId(int id, StreamType type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    @NonNull
    @Override
    public String toString() {
        return "Id:" + id + " type:" + type;
    }
}
