/*
 * Names the login paths that a login error can be reported against.
 */
package app.auth

enum class AuthType {
    API,
    OAUTH,
    OTHER
}
