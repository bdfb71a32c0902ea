/*
 * Holds the session store it is built with; disconnect() has an empty body, so it returns at once
 * and may be called any number of times.
 */
package com.elritor.yamatrackmarshal.data.socket.message

import com.elritor.yamatrackmarshal.domain.repository.SessionStore

/**
 * Marshal messages reach the app on the notification socket (type 6) and are sent over REST
 * (CartMessageSent), so this socket holds no connection of its own; disconnect() has nothing to
 * close.
 */
class MessageSocket(private val sessionStore: SessionStore) {

    fun disconnect() {
    }
}
