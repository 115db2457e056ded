/*
 * Holds a type and a source class name, both fixed at construction, plus a relayed flag that
 * starts false and can be changed; toString prints all three.
 */
package app.relay;

public class RelayRecord {

    public RelayRecord(String type, String fromClass) {
        this.type = type;
        this.fromClass = fromClass;
    }

    private final String type;
    private final String fromClass;

    private boolean relayed;

    public String getFromClass() {
        return fromClass;
    }

    public String getType() {
        return type;
    }

    public boolean isRelayed() {
        return relayed;
    }

    public void setRelayed(boolean relayed) {
        this.relayed = relayed;
    }


    @Override
    public String toString() {
        return "type=" + type + " fromClass=" + fromClass + " isRelayed=" + relayed;
    }
}
