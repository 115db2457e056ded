/*
 * Two containers, TS and MP4, each carrying its MIME type string.
 */
package app.model3;

public enum VideoContainer {
    TS("video/MP2T"),
    MP4("video/mp4");

    private String mimeType;

    VideoContainer(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return this.mimeType;
    }
}
