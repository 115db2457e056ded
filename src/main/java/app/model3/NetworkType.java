/*
 * Four constants naming network connection types, roaming included.
 */
package app.model3;

public enum NetworkType {
    ETHERNET,
    WIFI,
    MOBILE,
    ROAMING
}
