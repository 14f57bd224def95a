// Stand-in for the accounts part of the shop's PHP API server: password and OTP sign-in, sign-up,
// profile and password changes, kept in memory from catalogue.json "users". It sends no SMS: each
// one-time code is written to the log, and lastOtp(mobile) reads it.
package com.telvenor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountApi {

    private final ShopServer server;
    private final JsonArray users;
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    AccountApi(ShopServer server) {
        this.server = server;
        users = server.data.getAsJsonArray("users");
        server.route("signInWithPassword.php", form -> {
            JsonObject user = user("Mobile", form.get("mobile"));
            return user != null && CatalogueApi.text(user, "password").equals(form.get("password"))
                    ? signedIn(user, "Signed in") : ShopServer.reply(true, "Invalid mobile number or password");
        });
        server.route("sendLoginOtp.php", form -> user("Mobile", form.get("mobile")) == null
                ? ShopServer.reply(true, "This mobile number is not registered") : sendCode(form.get("mobile")));
        server.route("sendOtp.php", form -> user("Mobile", form.get("mobile")) != null
                ? ShopServer.reply(true, "This mobile number is already registered") : sendCode(form.get("mobile")));
        server.route("resendOtp.php", form -> codes.containsKey(form.get("mobile"))
                ? sendCode(form.get("mobile")) : ShopServer.reply(true, "No OTP was requested for this mobile number"));
        server.route("verifyLoginOtp.php", form -> {
            JsonObject user = user("Mobile", form.get("mobile"));
            return user == null || !useCode(form.get("mobile"), form.get("otp"))
                    ? ShopServer.reply(true, "Invalid OTP") : signedIn(user, "Signed in");
        });
        server.route("verifyOtp.php", form -> {
            if (user("Mobile", form.get("mobile")) != null) {
                return ShopServer.reply(true, "This mobile number is already registered");
            }
            if (!useCode(form.get("mobile"), form.get("otp"))) {
                return ShopServer.reply(true, "Invalid OTP");
            }
            JsonObject user = new JsonObject();
            synchronized (users) {
                user.addProperty("ID", String.valueOf(users.size() == 0 ? 1
                        : Integer.parseInt(CatalogueApi.text(users.get(users.size() - 1).getAsJsonObject(), "ID")) + 1));
                users.add(user);
            }
            user.addProperty("Name", form.get("name"));
            user.addProperty("Mobile", form.get("mobile"));
            user.addProperty("Email", form.get("email"));
            user.addProperty("password", form.get("password"));
            user.addProperty("referral", form.get("referral"));
            return signedIn(user, "Registered successfully");
        });
        server.route("update_profile.php", form -> {
            JsonObject user = user("ID", form.get("user_id"));
            JsonObject owner = user("Mobile", form.get("mobile"));
            if (user == null || owner != null && owner != user) {
                return ShopServer.reply(true, user == null ? "Unknown user" : "This mobile number is already registered");
            }
            user.addProperty("Name", form.get("name"));
            user.addProperty("Mobile", form.get("mobile"));
            user.addProperty("Email", form.get("email"));
            return signedIn(user, "Profile updated");
        });
        server.route("change_password.php", form -> {
            JsonObject user = user("ID", form.get("user_id"));
            if (user == null || !CatalogueApi.text(user, "password").equals(form.get("old_password"))) {
                return ShopServer.reply(true, "Old password is incorrect");
            }
            user.addProperty("password", form.get("new_password"));
            return ShopServer.reply(false, "Password changed");
        });
    }

    /** The last one-time code issued for this mobile and not yet used, or null. */
    public String lastOtp(String mobile) {
        return codes.get(mobile);
    }

    private JsonObject user(String key, String value) {
        synchronized (users) {
            for (JsonElement user : users) {
                if (CatalogueApi.text(user.getAsJsonObject(), key).equals(value)) {
                    return user.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject sendCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(mobile, code);
        server.log("OTP for " + mobile + ": " + code);
        return ShopServer.reply(false, "OTP sent to " + mobile);
    }

    private boolean useCode(String mobile, String code) {
        return !code.isEmpty() && codes.remove(mobile, code);
    }

    // The answer of a sign-in: error, message and the user's ID, Name, Mobile and Email.
    private static JsonObject signedIn(JsonObject user, String message) {
        JsonObject answer = ShopServer.reply(false, message);
        for (String key : new String[]{"ID", "Name", "Mobile", "Email"}) {
            answer.add(key, user.get(key));
        }
        return answer;
    }
}
