/*
 * Three constants distinguishing channel, EPG and VOD browsing.
 */
package app.model3;

public enum BrowseKind { CHANNEL, EPG, VOD }
