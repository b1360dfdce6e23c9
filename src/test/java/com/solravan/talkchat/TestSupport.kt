package com.solravan.talkchat

import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.solravan.common.base.AppConfig
import org.robolectric.Shadows.shadowOf
import server.StubServer
import java.net.HttpURLConnection
import java.net.URL

/**
 * Shared by the tests: the server stand-in on the port the build sets, and waiting for work that
 * runs on the io threads and comes back through the main looper.
 */
object TestSupport {

    val server: StubServer by lazy { StubServer.start(Integer.getInteger("stub.server.port")) }

    /**
     * Runs the main looper until condition holds or timeoutMillis pass; fails on time-out.
     */
    fun waitFor(timeoutMillis: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMillis ms")
            Thread.sleep(20)
        }
    }

    /**
     * A request to the server stand-in as another device would send it: uuid is that device, the
     * user id (when given) its signed-up user, language (when given) the language header that
     * LanguageInterceptor would send. Returns the parsed answer, or null for an empty one.
     */
    fun call(method: String, path: String, uuid: String, userId: String? = null, token: String? = null, body: Any? = null, language: String? = null): JsonElement? {
        server
        val connection = URL(System.getProperty("talkchat.baseUrl") + path.removePrefix("/")).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.setRequestProperty("uuid", uuid)
        userId?.let { connection.setRequestProperty("user-id", it) }
        token?.let { connection.setRequestProperty("token", it) }
        language?.let { connection.setRequestProperty(AppConfig.LANGUAGE_HEADER, it) }
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(Gson().toJson(body).toByteArray()) }
        }
        if (connection.responseCode >= 400) throw AssertionError("$method $path: ${connection.responseCode}")
        val text = connection.inputStream.use { String(it.readBytes()) }
        return if (text.isBlank()) null else Gson().fromJson(text, JsonElement::class.java)
    }
}
