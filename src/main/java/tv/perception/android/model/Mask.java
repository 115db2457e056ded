/*
 * Abstract detail item whose subclasses must provide restriction and password checks and a start
 * and end time, with only the end time settable.
 */
package tv.perception.android.model;

import hi.DetailItem;

public abstract class Mask extends DetailItem
{

	private static final long serialVersionUID = 6928601787346089650L;

	@Override
	public abstract boolean isRestricted();

	@Override
	public abstract boolean needsPassword();

	public abstract void setEndTime(long endTime);

	public abstract long getEndTime();

	public abstract long getStartTime();

}
