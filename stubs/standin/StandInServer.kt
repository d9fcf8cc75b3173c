// Server stand-in: a small working replacement for the app's backend, which cannot be had. An HTTP
// server on this machine with in-memory data and the server's rules, for the tests and the start
// command. Each area of the API has its own file here; this one holds the server itself.
package standin

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class StandInServer(private val tokenLifetimeMillis: Long = 60 * 60 * 1000L) {
    /** The server's time; a test may move it on to let tokens expire. */
    var clock: () -> Long = System::currentTimeMillis
    val gson = Gson()
    /** Every text message the server has sent: (mobile, text). */
    val sentSms = CopyOnWriteArrayList<Pair<String, String>>()
    private val routes = HashMap<String, Route>()
    private val tokens = ConcurrentHashMap<String, Pair<Int, Long>>()
    private val files = ConcurrentHashMap<String, ByteArray>()
    private var http: HttpServer? = null
    lateinit var baseUrl: String
        private set

    val accounts = Accounts(this)

    // Trucks and drivers
    val trucks = Trucks(this)

    // Runner tasks
    val tasks = Tasks(this)

    // Requester master data
    val masterData = MasterData(this)

    // Add request
    val addRequests = AddRequests(this)

    // Driver status, driver location and dashboard
    val driverStatus = DriverStatus(this)

    // Requests, details, tracking, notifications, contact, app info
    val requests = Requests(this)

    class Route(val auth: Boolean, val handler: (Call) -> Any)

    /** One request: its JSON body, its query and, on the signed-in calls, the caller's account. */
    class Call(val body: JsonObject, val query: Map<String, String>, val user: Accounts.Account?) {
        fun has(key: String) = value(key) != null
        fun int(key: String): Int = value(key)!!.let { if (it.isJsonPrimitive) it.asDouble.toInt() else 0 }
        fun str(key: String): String? = value(key)?.asString
        fun bool(key: String): Boolean = value(key)?.asBoolean == true
        private fun value(key: String): JsonElement? =
            body.get(key)?.takeUnless { it.isJsonNull } ?: query[key]?.let { JsonPrimitive(it) }
    }

    fun post(path: String, auth: Boolean = false, handler: (Call) -> Any) {
        routes["POST $path"] = Route(auth, handler)
    }

    fun get(path: String, auth: Boolean = false, handler: (Call) -> Any) {
        routes["GET $path"] = Route(auth, handler)
    }

    fun start(port: Int = 0): StandInServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
        http = server
        baseUrl = "http://127.0.0.1:${server.address.port}/"
        log("listening on $baseUrl")
        return this
    }

    fun stop() {
        http?.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (exchange.requestMethod == "GET" && path.startsWith("/files/")) {
            val bytes = files[path.removePrefix("/files/")]
            exchange.sendResponseHeaders(if (bytes == null) 404 else 200, bytes?.size?.toLong() ?: -1)
            bytes?.let { exchange.responseBody.write(it) }
            return
        }
        val route = routes["${exchange.requestMethod} ${path.removePrefix("/")}"]
        if (route == null) {
            reply(exchange, 404, mapOf("Message" to "No such endpoint: $path"))
            return
        }
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
        val query = exchange.requestURI.rawQuery?.split("&")?.associate {
            val (k, v) = (it.split("=", limit = 2) + "")
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        } ?: emptyMap()
        var user: Accounts.Account? = null
        if (route.auth) {
            val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            val entry = token?.let { tokens[it] }
            if (entry == null || entry.second <= clock()) {
                log("401 ${exchange.requestMethod} $path: token expired or unknown")
                reply(exchange, 401, mapOf("Message" to "Token expired"))
                return
            }
            user = accounts.byId(entry.first)
        }
        val answer = synchronized(this) { route.handler(Call(body, query, user)) }
        log("${exchange.requestMethod} $path -> ${gson.toJson(answer).take(200)}")
        reply(exchange, 200, answer)
    }

    private fun reply(exchange: HttpExchange, code: Int, answer: Any) {
        val bytes = gson.toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** A new token for the account, valid for the token lifetime. */
    fun issueToken(accountId: Int): String {
        val token = UUID.randomUUID().toString()
        tokens[token] = accountId to clock() + tokenLifetimeMillis
        return token
    }

    /** Keeps an uploaded file (Base64) and answers the address it is served at. */
    fun storeFile(base64: String, extension: String?): String {
        val name = "${UUID.randomUUID()}.${extension ?: "jpg"}"
        files[name] = Base64.getMimeDecoder().decode(base64)
        return baseUrl + "files/" + name
    }

    fun sendSms(mobile: String, text: String) {
        sentSms.add(mobile to text)
        log("SMS to $mobile: $text")
    }

    /** The last verification code sent to a number. */
    fun lastCode(mobile: String): String? =
        sentSms.lastOrNull { it.first == mobile }?.second?.filter { it.isDigit() }

    fun log(line: String) = println("[stand-in] $line")

    companion object {
        fun status(status: Int, message: String, vararg more: Pair<String, Any?>) =
            linkedMapOf<String, Any?>("Status" to status, "Message" to message, *more)
    }
}

/** The start command's server: `mvn -q test-compile exec:java` (see the README); port 8080 or args[0]. */
fun main(args: Array<String>) {
    StandInServer().start(args.firstOrNull()?.toInt() ?: 8080)
    Thread.currentThread().join()
}
