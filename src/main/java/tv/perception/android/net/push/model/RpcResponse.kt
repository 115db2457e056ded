package tv.perception.android.net.push.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A JSON-RPC 2.0 response received over the push socket: either a [result] or an [error].
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class RpcResponse {
    @field:JsonProperty("id")
    val id: Any? = null

    @field:JsonProperty("result")
    val result: Any? = null

    @field:JsonProperty("error")
    val error: RpcError? = null

    /**
     * The error object of a failed call: its code and message.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class RpcError {
        @field:JsonProperty("code")
        val code: Int = 0

        @field:JsonProperty("message")
        val message: String? = null
    }
}
