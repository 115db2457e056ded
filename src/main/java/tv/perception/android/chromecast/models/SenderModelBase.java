/*
 * Holds the fields every outgoing cast message carries, action, time zone and locale, and writes
 * itself to JSON with Jackson.
 */
package tv.perception.android.chromecast.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.TimeZone;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SenderModelBase {
    @JsonProperty("castAction")
    private String mCastAction;

    @JsonProperty("timeZone")
    private String mTimeZone;

    @JsonProperty("locale")
    private String mLocale;

    /**
     * Jackson needs this no-argument constructor to build the object when reading JSON.
     */
    public SenderModelBase() {
        super();
    }

    public SenderModelBase(String castAction, String locale) {
        mCastAction = castAction;
        mLocale = locale;
        // The time zone is the device default when the object is built, stored as an ID such as
        // "Europe/Paris".
        mTimeZone = TimeZone.getDefault().getID();
    }

    @JsonIgnore
    public String toJson() {
        String json = null;

        final ObjectMapper mapper = new ObjectMapper();
        try {
            // The object's runtime class is written, so any fields a subclass adds appear too. On
            // failure the stack trace is printed and null is returned.
            json = mapper.writeValueAsString(this);
        }
        catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        return json;
    }
}
