/*
 * Five constants naming the transport protocol of a stream.
 */
package app.model3;

public enum StreamProtocol {
    HLS,
    RTSP,
    DASH,
    HTTP_PROGRESSIVE,
    IGMP
}
