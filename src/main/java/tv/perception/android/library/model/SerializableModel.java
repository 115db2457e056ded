package tv.perception.android.library.model;

import java.io.Serializable;

/**
 * Base of the models that are handed between screens in a Bundle.
 */
public abstract class SerializableModel implements Serializable {

	private static final long serialVersionUID = 1L;

}
