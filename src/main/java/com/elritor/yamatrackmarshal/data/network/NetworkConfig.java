/*
 * Builds each request URL from the stored session values and a new timestamp on every call, so two
 * calls for the same action give different URLs.
 */
package com.elritor.yamatrackmarshal.data.network;

import com.elritor.yamatrackmarshal.domain.repository.SessionStore;
import com.elritor.yamatrackmarshal.domain.timezone.HmacSignatureKt;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the @Url of each action, relative to the service's base URL:
 * "Action?username=..&apikey=..&signature=..", where apikey is the current time in milliseconds
 * and signature is HMAC-SHA256 (URL-safe Base64) of action + username + apikey keyed by the
 * session's secret. Before a login has stored a secret the action goes out unsigned.
 */
public final class NetworkConfig {
    private final SessionStore sessionStore;

    public NetworkConfig(SessionStore sessionStore) {
        this.sessionStore = sessionStore;
    }

    public String getAuthorization(RequestType type) {
        return signedUrl(type.getAction());
    }

    /**
     * The course GPS vector service takes the same signed form.
     */
    public String getIgolfAuthorization(RequestType type) {
        return signedUrl(type.getAction());
    }

    private String signedUrl(String action) {
        String secret = sessionStore.getSecret();
        String username = sessionStore.getUsername();
        // The store is read on every call, so signing starts as soon as it holds both a secret and
        // a username.
        if (secret == null || secret.isEmpty() || username == null) {
            return action;
        }
        String apiKey = String.valueOf(System.currentTimeMillis());
        // The signature covers the raw username while the URL carries the URL-encoded one; a
        // space, for example, is signed as a space and sent as +.
        String signature = HmacSignatureKt.hmacSha256UrlSafe(action + username + apiKey, secret);
        try {
            return action + "?username=" + URLEncoder.encode(username, "UTF-8") + "&apikey=" + apiKey + "&signature=" + signature;
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this exception is not
            // expected.
            throw new IllegalStateException(e);
        }
    }
}
