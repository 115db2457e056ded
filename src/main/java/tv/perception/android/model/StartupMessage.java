package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

import app.model3.DialogResult;

/**
 * A message the platform asks to show when the app starts, with its dialog buttons.
 */
public class StartupMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("id")
    private int id;
    @JsonProperty("title")
    private String title;
    @JsonProperty("message")
    private String message;
    @JsonProperty("showOnce")
    private boolean showOnce;
    @JsonProperty("actions")
    private ArrayList<Action> actions;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public boolean isShowOnce() {
        return showOnce;
    }

    /**
     * Never null; a message without actions gives an empty list.
     */
    public ArrayList<Action> getActions() {
        if (actions == null) {
            actions = new ArrayList<>();
        }
        return actions;
    }

    /**
     * One dialog button: its kind, its label (the app fills in a default when it is empty) and the
     * link it opens.
     */
    public static class Action implements Serializable {
        private static final long serialVersionUID = 1L;

        @JsonProperty("type")
        private DialogResult type;
        @JsonProperty("label")
        private String label;
        @JsonProperty("link")
        private String link;

        public DialogResult getType() {
            return type;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getLink() {
            return link;
        }
    }
}
