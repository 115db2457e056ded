/*
 * Names the two channel kinds that favorites pages are split by.
 */
package app.favorites

enum class ChannelType {
    TV, RADIO
}
