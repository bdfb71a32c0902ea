/*
 * Outcome of a login check: it tells whether the username, the password or both failed, or whether
 * the login succeeded.
 */
package com.elritor.yamatrackmarshal.domain.timezone;

public enum LoginResult {
   BOTH_FAILED,
   USERNAME_FAILED,
   PASSWORD_FAILED,
   SUCCESS;
}
