package tv.perception.android.model;

import java.io.Serializable;

/**
 * A promotional clip that belongs to a VOD title or to one of its pricing options.
 */
public class PromoClip implements Serializable {
    private static final long serialVersionUID = 1L;
}
