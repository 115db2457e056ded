/*
 * Serializable holder of a content id, its service category and a timestamp. The two-argument
 * constructor leaves the timestamp at 0, and the two constructors take the id and the type in
 * opposite order.
 */
package tv.perception.android.net.request;

import java.io.Serializable;

import app.model3.ServiceCategory;

public class ContentRequest implements Serializable {
	private int contentId;
	private ServiceCategory contentType;
	private long timestamp;

	public ContentRequest(ServiceCategory type, int id){
		this.contentId = id;
		this.contentType = type;
	}

	public ContentRequest(int id, ServiceCategory type, long timestamp){
		this.contentId = id;
		this.contentType = type;
		this.timestamp = timestamp;
	}

	public int getContentId() {
		return contentId;
	}

	public ServiceCategory getContentType() {
		return contentType;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
