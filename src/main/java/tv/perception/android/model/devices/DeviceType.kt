/*
 * Kinds of device, matched from JSON by constant name.
 */
package tv.perception.android.model.devices

enum class DeviceType {
    MOBILE_DEVICE, SETTOP_BOX, WEB_CLIENT, SMART_TV, OTHER
}
