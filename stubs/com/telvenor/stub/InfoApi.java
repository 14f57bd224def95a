// Stand-in for the information part of the shop's PHP API server: each user's notifications, the
// user's coupons (the seeded ones, which checkout accepts), and the enquiries and feedback users send.
package com.telvenor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class InfoApi {

    private final JsonObject data;
    /** What enquiry.php and feedback.php accepted, oldest first: the form fields as received. */
    public final List<JsonObject> enquiries = new CopyOnWriteArrayList<>();
    public final List<JsonObject> feedback = new CopyOnWriteArrayList<>();

    InfoApi(ShopServer server) {
        data = server.data;
        // A user with no notifications gets error true, which the app shows as "no result".
        server.route("getNotifications.php", form -> {
            JsonArray list = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("notifications")) {
                JsonObject notification = element.getAsJsonObject();
                if (notification.get("user_id").getAsString().equals(form.get("user_id"))) {
                    list.add(pick(notification, "ID", "message", "date"));
                }
            }
            JsonObject answer = ShopServer.reply(list.size() == 0, list.size() == 0 ? "No notifications" : list.size() + " notifications");
            answer.add("result_array", list);
            return answer;
        });
        // A guest (empty user_id) has no coupons; every user has the seeded ones.
        server.route("get_my_coupons.php", form -> {
            JsonArray list = new JsonArray();
            if (!form.get("user_id").isEmpty()) {
                for (JsonElement coupon : data.getAsJsonArray("coupons")) {
                    list.add(pick(coupon.getAsJsonObject(), "ID", "code", "detail"));
                }
            }
            return ShopServer.list("result_array", list);
        });
        server.route("enquiry.php", form -> {
            if (form.get("name").trim().isEmpty() || form.get("mobile").trim().isEmpty() || form.get("message").trim().isEmpty()) {
                return ShopServer.reply(true, "Please give your name, mobile number and enquiry");
            }
            enquiries.add(fields(form, "name", "email", "mobile", "message", "user_id"));
            return ShopServer.reply(false, "Thank you " + form.get("name") + ", your enquiry number is " + enquiries.size()
                    + ". We will call you on " + form.get("mobile") + ".");
        });
        server.route("feedback.php", form -> {
            if (form.get("message").trim().isEmpty()) {
                return ShopServer.reply(true, "Please write your feedback");
            }
            feedback.add(fields(form, "message", "user_id"));
            return ShopServer.reply(false, "Thank you for your feedback");
        });
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject picked = new JsonObject();
        for (String key : keys) {
            picked.add(key, from.get(key));
        }
        return picked;
    }

    private static JsonObject fields(Map<String, String> form, String... keys) {
        JsonObject stored = new JsonObject();
        for (String key : keys) {
            stored.addProperty(key, form.get(key));
        }
        return stored;
    }
}
