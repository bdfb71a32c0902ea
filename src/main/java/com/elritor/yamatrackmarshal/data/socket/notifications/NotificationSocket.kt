/*
 * Opens one blocking TCP connection per subscription and turns each line after login into a list
 * of notifications. The socket field names the connection that counts as current:
 * observeNotifications sets it, closeIfCurrent clears it, and the catch block compares against it
 * to tell a deliberate close from a failure. clearConnection and disconnect act only on that
 * current connection, so a newer subscription changes which one they close.
 */
package com.elritor.yamatrackmarshal.data.socket.notifications

import com.elritor.yamatrackmarshal.data.socket.notifications.model.MarshalNotification
import com.elritor.yamatrackmarshal.data.socket.notifications.model.NotificationLoginRequest
import com.elritor.yamatrackmarshal.data.socket.notifications.model.NotificationLoginResponse
import com.elritor.yamatrackmarshal.data.socket.notifications.model.NotificationParser
import com.elritor.yamatrackmarshal.domain.repository.SessionStore
import com.elritor.yamatrackmarshal.domain.timezone.HmacSignatureKt
import com.google.gson.Gson
import io.reactivex.Observable
import org.json.JSONArray
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.InetSocketAddress
import java.net.Socket

/**
 * TCP connection to the notification server, one JSON document per line. The client logs in with
 * NotificationLoginRequest (signature = HMAC of username + apikey keyed by the session's secret),
 * reads NotificationLoginResponse (sts 1 = accepted), then reads batches: each line a JSON array
 * that NotificationParser turns into notifications. Host and port come from the system properties
 * trackmarshal.notificationHost and trackmarshal.notificationPort.
 */
class NotificationSocket(private val sessionStore: SessionStore) {

    /**
     * Told when login succeeds and when an established connection ends; neither method is called
     * for a failed connect or login.
     */
    interface NotificationSocketListener {
        fun onConnected()
        fun onDisconnected()
    }

    /**
     * The subscribing thread sets it, while clearConnection and disposal may run on other threads,
     * so writes must be visible across threads.
     */
    @Volatile
    private var socket: Socket? = null

    /**
     * Connects on subscription (refresh closes a connection still open first) and emits each batch.
     * When the server drops the connection the listener hears onDisconnected; a failed connect or
     * login is an error; disconnect(), clearConnection() and disposing close it without either.
     */
    fun observeNotifications(listener: NotificationSocketListener, refresh: Boolean): Observable<ArrayList<MarshalNotification>> {
        if (refresh) {
            // Closing the old connection makes its blocking read throw; since socket no longer
            // names it, that old stream completes instead of erroring.
            clearConnection()
        }
        return Observable.create { emitter ->
            val connection = Socket()
            // Set before connecting, so a clearConnection or refresh during the connect, which may
            // wait up to 40 seconds, can already close it.
            socket = connection
            // Disposal closes the socket, which unblocks readLine; socket then differs from this
            // connection, so the catch takes the onComplete branch, which a disposed emitter
            // ignores.
            emitter.setCancellable { closeIfCurrent(connection) }
            var connected = false
            try {
                val host = System.getProperty("trackmarshal.notificationHost", "localhost")
                // A non-numeric port property throws here, before connected is set, so it surfaces
                // as a stream error.
                val port = System.getProperty("trackmarshal.notificationPort", "7000").toInt()
                connection.connect(InetSocketAddress(host, port), 40000)
                val reader = BufferedReader(InputStreamReader(connection.getInputStream(), "UTF-8"))
                val writer = OutputStreamWriter(connection.getOutputStream(), "UTF-8")
                val gson = Gson()
                val username = sessionStore.username
                // The current time in milliseconds is the apikey, so each login signs a different
                // string; for example, user "m1" at 1000 ms signs "m11000".
                val apiKey = System.currentTimeMillis().toString()
                val signature = HmacSignatureKt.hmacSha256UrlSafe(username + apiKey, sessionStore.secret)
                writer.write(gson.toJson(NotificationLoginRequest(username, apiKey, signature)) + "\n")
                // Flushed so the login line is sent before the blocking read of its answer.
                writer.flush()
                val login = gson.fromJson(reader.readLine(), NotificationLoginResponse::class.java)
                // readLine returns null if the server closes before answering; Gson turns that
                // into a null login, which is refused like any sts other than 1.
                if (login == null || login.sts != 1) {
                    throw IOException("notification login refused")
                }
                connected = true
                listener.onConnected()
                var line = reader.readLine()
                while (line != null) {
                    // A line that is not a JSON array throws JSONException here and ends the loop
                    // the same way a dropped connection does.
                    emitter.onNext(NotificationParser.parse(JSONArray(line)))
                    line = reader.readLine()
                }
                // End of stream becomes an exception so that one catch handles every way the loop
                // can stop.
                throw IOException("connection closed")
            } catch (e: Exception) {
                // The connection was closed on purpose (it is no longer current), so the stream
                // completes; or it failed after login, so only the listener hears of it and the
                // emitter is left open; or connect or login failed, so the socket is closed and
                // the stream errors. tryOnError drops the error if the stream was already
                // disposed.
                if (socket !== connection) {
                    emitter.onComplete()
                } else if (connected) {
                    listener.onDisconnected()
                } else {
                    closeIfCurrent(connection)
                    emitter.tryOnError(e)
                }
            }
        }
    }

    fun disconnect() {
        clearConnection()
    }

    fun clearConnection() {
        // The field is read once, so a concurrent change cannot swap connections between the null
        // check and the close.
        socket?.let { closeIfCurrent(it) }
    }

    private fun closeIfCurrent(connection: Socket) {
        // The field is cleared only if it still names this connection, so closing an older socket
        // never forgets a newer one; the given socket is closed in every case, and a failing close
        // is ignored.
        if (socket === connection) {
            socket = null
        }
        try {
            connection.close()
        } catch (e: IOException) {
        }
    }
}
