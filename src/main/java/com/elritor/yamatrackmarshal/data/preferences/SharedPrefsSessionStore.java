/*
 * Stores the signed-in session in SharedPreferences under the key names SessionKey gives: user and
 * company ids, user name and password, secret key, time zone offset, tracking access credentials
 * and a company flag, plus long values under caller-chosen keys. Each setter commits synchronously
 * and returns whether the write succeeded. Getters return null, false or -1 when a key was never
 * written, and clear wipes every key.
 */
package com.elritor.yamatrackmarshal.data.preferences;

import android.content.SharedPreferences;

import com.elritor.yamatrackmarshal.domain.repository.SessionStore;

public final class SharedPrefsSessionStore implements SessionStore {

    private final SharedPreferences preferences;

    public SharedPrefsSessionStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public Boolean setUserId(int userId) {
        // commit writes to disk before returning and yields true on success; the boolean is boxed
        // into the declared Boolean or Object type.
        return preferences.edit().putInt(SessionKey.USER_ID.getKeyName(), userId).commit();
    }

    public Boolean setSecretKey(String secret) {
        return preferences.edit().putString(SessionKey.SECRET_KEY.getKeyName(), secret).commit();
    }

    public long getLongValue(String key) {
        // -1 stands for a missing key, so a stored -1 looks the same as none; a key holding a
        // non-long value throws ClassCastException.
        return preferences.getLong(key, -1);
    }

    public Object setLongValue(String key, long value) {
        return preferences.edit().putLong(key, value).commit();
    }

    @Override
    public String getSecret() {
        return this.preferences.getString(SessionStore.SessionKey.SECRET_KEY.getKeyName(), null);
    }

    public Boolean setCompanyId(int companyId) {
        return preferences.edit().putInt(SessionKey.COMPANY_ID.getKeyName(), companyId).commit();
    }

    public Boolean setUserName(String userName) {
        return preferences.edit().putString(SessionKey.USER_NAME.getKeyName(), userName).commit();
    }

    @Override
    public String getUsername() {
        return this.preferences.getString(SessionStore.SessionKey.USER_NAME.getKeyName(), null);
    }

    public Boolean setCompanyDs(int companyDs) {
        // Only 1 is stored as true; 0, 2 or any other value is stored as false, which isCompanyDs
        // then reads back.
        return preferences.edit().putBoolean(SessionKey.COMPANY_DS.getKeyName(), companyDs == 1).commit();
    }

    public Boolean setTimezoneOffset(String timezoneOffset) {
        return preferences.edit().putString(SessionKey.TIMEZONE_OFFSET.getKeyName(), timezoneOffset).commit();
    }

    public String getTimezoneOffset() {
        return this.preferences.getString(SessionStore.SessionKey.TIMEZONE_OFFSET.getKeyName(), null);
    }

    public Boolean setTrackingAccessUsername(String username) {
        return preferences.edit().putString(SessionKey.TRACKING_ACCESS_USERNAME.getKeyName(), username).commit();
    }

    public boolean isCompanyDs() {
        return this.preferences.getBoolean(SessionStore.SessionKey.COMPANY_DS.getKeyName(), false);
    }

    public Object setTrackingAccessPassword(String password) {
        return preferences.edit().putString(SessionKey.TRACKING_ACCESS_PASSWORD.getKeyName(), password).commit();
    }

    public Object setUserPass(String userPass) {
        return preferences.edit().putString(SessionKey.USER_PASS.getKeyName(), userPass).commit();
    }

    @Override
    public String getPassword() {
        return this.preferences.getString(SessionStore.SessionKey.USER_PASS.getKeyName(), null);
    }

    // True only when both a user name and a password are stored and neither is empty
    public boolean hasCredentials() {
        if (this.getUsername() != null && this.getPassword() != null) {
            CharSequence usernameData = this.getUsername();
            if (usernameData.length() == 0) {
                return false;
            }

            CharSequence passwordData = this.getPassword();
            return passwordData.length() != 0;
        } else {
            return false;
        }
    }

    public void clear() {
        // Removes every key in these preferences, including ones written through setLongValue
        // under caller-chosen names, not just the SessionKey entries.
        preferences.edit().clear().commit();
    }
}
