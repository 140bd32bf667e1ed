// Stand-in for GitHub's releases service, which can't be reached here: a small HTTP server on this machine that answers
// GET /repos/<owner>/<repo>/releases/latest with the latest of the release tags it is given (the last one), as GitHub's JSON does.
package com.symetec.openminilaunch.stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import org.json.JSONObject

class GitHubReleaseServer(private vararg val tags: String) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            val latest = tags.lastOrNull()
            val found = exchange.requestMethod == "GET" && exchange.requestURI.path.endsWith("/releases/latest") && latest != null
            val body = (if (found) JSONObject().put("tag_name", latest) else JSONObject().put("message", "Not Found")).toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(if (found) 200 else 404, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    val latestReleaseUrl = "http://127.0.0.1:${server.address.port}/repos/symetec/OpenMiniLaunch/releases/latest"

    override fun close() = server.stop(0)
}
