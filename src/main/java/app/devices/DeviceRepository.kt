/*
 * Each method makes one device call on ApiClient (authorize by token, deauthorize, list, log out
 * or rename) and passes the ApiResponse to the inherited toResult. Callers therefore get a Result2
 * instead of a raw response. The class keeps no state of its own, so any method can be called in
 * any order.
 */
package app.devices

import app.async.ApiRepository
import app.async.Result2
import tv.perception.android.net.ApiClient
import tv.perception.android.net.ApiResponse

class DeviceRepository : ApiRepository<ApiResponse>() {

    fun authorize(authorizationToken: String): Result2<ApiResponse> {
        val response = ApiClient.authorizeDevice(authorizationToken)
        return toResult(response)
    }

    fun deauthorize(deviceId: Int): Result2<ApiResponse> {
        val response = ApiClient.deauthorizeDevice(deviceId)
        return toResult(response)
    }

    fun listDevices(): Result2<ApiResponse> {
        val apiResponse = ApiClient.listDevices()
        return toResult(apiResponse)
    }

    fun logout(deviceId: Int): Result2<ApiResponse> {
        val response = ApiClient.logoutDevice(deviceId)
        return toResult(response)
    }

    fun rename(deviceId: Int, newName: String): Result2<ApiResponse> {
        val response = ApiClient.renameDevice(deviceId, newName)
        return toResult(response)
    }
}
