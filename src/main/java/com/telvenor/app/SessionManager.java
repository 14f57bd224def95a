package com.telvenor.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user and a few app flags, kept in SharedPreferences. Strings never set read as "",
 * the user id a guest sends; flags never set read as false.
 */
public class SessionManager {

    private SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public void setLogin(boolean isLoggedIn) {
        pref.edit().putBoolean("isLoggedIn", isLoggedIn).apply();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean("isLoggedIn", false);
    }

    public void setUserId(String userId) {
        pref.edit().putString("userId", userId).apply();
    }

    public String sessionUserId() {
        return pref.getString("userId", "");
    }

    public void setUserName(String userName) {
        pref.edit().putString("userName", userName).apply();
    }

    public String sessionUserName() {
        return pref.getString("userName", "");
    }

    public void setUserMobile(String userMobile) {
        pref.edit().putString("userMobile", userMobile).apply();
    }

    public String sessionUserMobile() {
        return pref.getString("userMobile", "");
    }

    public void setUserEmail(String userEmail) {
        pref.edit().putString("userEmail", userEmail).apply();
    }

    public String sessionUserEmail() {
        return pref.getString("userEmail", "");
    }

    public void setPincode(String pincode) {
        pref.edit().putString("pincode", pincode).apply();
    }

    public String getPincode() {
        return pref.getString("pincode", "");
    }

    /**
     * Set once the update dialog has been shown, so Home shows it only once.
     */
    public void setFlag(boolean flag) {
        pref.edit().putBoolean("flag", flag).apply();
    }

    public boolean getFlag() {
        return pref.getBoolean("flag", false);
    }

    /**
     * Whether the server asks for a forced update (update_type).
     */
    public void setUpdate(boolean update) {
        pref.edit().putBoolean("update", update).apply();
    }

    public boolean sessionUpdate() {
        return pref.getBoolean("update", false);
    }
}
