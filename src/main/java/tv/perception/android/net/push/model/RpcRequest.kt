package tv.perception.android.net.push.model

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A JSON-RPC 2.0 request sent over the push socket. A request without [id] is a notification, and
 * the id is then left out of the JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
class RpcRequest {
    @JsonProperty("jsonrpc")
    val jsonrpc: String = "2.0"

    @JsonProperty("id")
    var id: Int? = null

    @JsonProperty("method")
    var method: String? = null

    @JsonProperty("params")
    var params: Map<String, Any>? = null
}
