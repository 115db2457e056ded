package tv.perception.android.model.apiShow;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import app.model3.CreditRole;

/**
 * A person credited on the show, with the role they hold.
 */
public class ApiPerson implements Serializable
{
    private static final long serialVersionUID = 1L;

    @JsonProperty("firstName")
    private String firstName;
    @JsonProperty("lastName")
    private String lastName;
    @JsonProperty("role")
    private CreditRole role;

    public boolean isType(CreditRole role)
    {
        return role != null && role == this.role;
    }

    /**
     * Either part may be missing; for example only a last name gives just that name.
     */
    public String getFirstAndLastName()
    {
        StringBuilder name = new StringBuilder();
        if (firstName != null && !firstName.isEmpty())
            name.append(firstName);
        if (lastName != null && !lastName.isEmpty())
        {
            if (name.length() > 0)
                name.append(' ');
            name.append(lastName);
        }
        return name.toString();
    }
}
