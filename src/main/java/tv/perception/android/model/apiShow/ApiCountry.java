package tv.perception.android.model.apiShow;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A production country of the show; toString gives its name, as the joined lists of ApiShow show it.
 */
public class ApiCountry implements Serializable
{
    private static final long serialVersionUID = 1L;

    @JsonProperty("name")
    private String name;

    @Override
    public String toString()
    {
        return name;
    }
}
