/*
 * Ways a device can be authenticated, matched from JSON by constant name.
 */
package tv.perception.android.model.devices

enum class AuthenticationType {
    PREREGISTERED, AUTHORISED, LOGIN, CAST_SESSION, SSO, OTP
}
