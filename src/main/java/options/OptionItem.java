package options;

/**
 * One choice of a spinner: the label it shows and the id the screen acts on.
 */
public class OptionItem {

    private final String name;
    private final int id;

    public OptionItem(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** ArrayAdapter shows this. */
    @Override
    public String toString() {
        return name;
    }
}
