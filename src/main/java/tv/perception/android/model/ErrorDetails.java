package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Details of a platform error: the message to show, a description, the request argument it refers
 * to and the API versions the platform asks for.
 */
public class ErrorDetails implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("message")
    private String message;
    @JsonProperty("description")
    private String description;
    @JsonProperty("argumentReference")
    private String argumentReference;
    @JsonProperty("minApiVersion")
    private String minApiVersion;
    @JsonProperty("latestApiVersion")
    private String latestApiVersion;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getArgumentReference() {
        return argumentReference;
    }

    public void setArgumentReference(String argumentReference) {
        this.argumentReference = argumentReference;
    }

    public String getMinApiVersion() {
        return minApiVersion;
    }

    public String getLatestApiVersion() {
        return latestApiVersion;
    }

    public void setLatestApiVersion(String latestApiVersion) {
        this.latestApiVersion = latestApiVersion;
    }

    @Override
    public String toString() {
        return "message:" + message + " description:" + description + " argumentReference:" + argumentReference
                + " minApiVersion:" + minApiVersion + " latestApiVersion:" + latestApiVersion;
    }
}
