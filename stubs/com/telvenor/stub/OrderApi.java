// Stand-in for the orders part of the shop's PHP API server: each user's orders (showUserOrder.php),
// cancelling (cancelOrder.php), the tracking steps (getOrderTrack.php) and each order's invoice PDF
// at its invoice_path; checkout places orders through place(...), staff move them on through advance(...).
package com.telvenor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

public class OrderApi {

    /** The status each tracking step ("1".."4") gives an order. */
    private static final String[] STEPS = {"Ordered", "Packed", "Shipped", "Delivered"};

    private final ShopServer server;
    private final List<JsonObject> orders = new ArrayList<>();

    OrderApi(ShopServer server) {
        this.server = server;
        server.route("showUserOrder.php", form -> {
            JsonArray list = new JsonArray();
            synchronized (orders) {
                for (JsonObject order : orders) {
                    if (order.get("user_id").getAsString().equals(form.get("userId"))) {
                        list.add(shown(order));
                    }
                }
            }
            return ShopServer.list("result", list);
        });
        server.route("cancelOrder.php", form -> {
            synchronized (orders) {
                JsonObject order = find("order_id", form.get("order_id"));
                if (order == null || !order.get("status").getAsString().equals("Ordered")) {
                    return ShopServer.reply(true, order == null ? "Order not found" : "This order can no longer be cancelled");
                }
                order.addProperty("status", "Cancelled");
                return ShopServer.reply(false, "Your order " + order.get("order_number").getAsString() + " has been cancelled");
            }
        });
        // order_id carries the order number; a cancelled order has no tracking.
        server.route("getOrderTrack.php", form -> {
            synchronized (orders) {
                JsonObject order = find("order_number", form.get("order_id"));
                boolean tracked = order != null && !order.get("status").getAsString().equals("Cancelled");
                return ShopServer.list("result", tracked ? order.get("track").deepCopy() : new JsonArray());
            }
        });
        server.resource("invoice/", "application/pdf", name -> {
            synchronized (orders) {
                JsonObject order = find("invoice_name", name);
                return order == null ? null : invoice(order);
            }
        });
    }

    /** Stores a new "Ordered" order of this user and returns it as showUserOrder.php lists it. */
    public JsonObject place(String userId, String addressText, JsonArray products, double total, double discount,
                            double deliveryCharge, double gst, String paymentMode) {
        synchronized (orders) {
            int id = orders.size() + 1;
            JsonObject order = new JsonObject();
            order.addProperty("order_id", String.valueOf(id));
            order.addProperty("order_number", String.format(Locale.ROOT, "ORD%04d", id));
            order.addProperty("address", addressText);
            order.addProperty("total", money(total));
            order.addProperty("discount", money(discount));
            order.addProperty("final_total", money(total - discount + deliveryCharge + gst));
            order.addProperty("DeliveryCharge", money(deliveryCharge));
            order.addProperty("status", STEPS[0]);
            order.addProperty("delivery_date", "");
            order.addProperty("placement_date", new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(new Date()));
            order.add("Products", products.deepCopy());
            order.addProperty("invoice_name", "inv" + id + ".pdf");
            order.addProperty("invoice_path", server.baseUrl() + "invoice/inv" + id + ".pdf");
            order.addProperty("total_gst", money(gst));
            order.addProperty("user_id", userId);
            order.addProperty("payment_mode", paymentMode);
            order.add("track", new JsonArray());
            orders.add(order);
            step(order);
            return shown(order);
        }
    }

    /** Moves the order with this number one tracking step on (as the shop's staff would); false when it cannot move. */
    public boolean advance(String orderNumber) {
        synchronized (orders) {
            JsonObject order = find("order_number", orderNumber);
            if (order == null || order.getAsJsonArray("track").size() == 0
                    || order.getAsJsonArray("track").size() == STEPS.length || order.get("status").getAsString().equals("Cancelled")) {
                return false;
            }
            step(order);
            return true;
        }
    }

    private void step(JsonObject order) {
        JsonArray track = order.getAsJsonArray("track");
        String now = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ROOT).format(new Date());
        JsonObject entry = new JsonObject();
        entry.addProperty("status", String.valueOf(track.size() + 1));
        entry.addProperty("updatedon", now);
        order.addProperty("status", STEPS[track.size()]);
        track.add(entry);
        if (track.size() == STEPS.length) {
            order.addProperty("delivery_date", now.substring(0, 10));
        }
    }

    private JsonObject find(String key, String value) {
        for (JsonObject order : orders) {
            if (order.get(key).getAsString().equals(value)) {
                return order;
            }
        }
        return null;
    }

    // The order without the stand-in's own bookkeeping.
    private static JsonObject shown(JsonObject order) {
        JsonObject copy = order.deepCopy();
        copy.remove("user_id");
        copy.remove("payment_mode");
        copy.remove("track");
        return copy;
    }

    private static String money(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    // A one-page PDF listing the order number, its lines and its totals.
    private static byte[] invoice(JsonObject order) {
        List<String> lines = new ArrayList<>();
        lines.add("Invoice " + order.get("order_number").getAsString() + "  " + order.get("placement_date").getAsString());
        for (JsonElement element : order.getAsJsonArray("Products")) {
            JsonObject product = element.getAsJsonObject();
            lines.add(product.get("Product_name").getAsString() + "  x" + product.get("Product_qty").getAsString()
                    + "  Rs " + product.get("Product_price").getAsString());
        }
        for (String key : new String[]{"total", "discount", "DeliveryCharge", "total_gst", "final_total"}) {
            lines.add(key + ": Rs " + order.get(key).getAsString());
        }
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 40 800 Td 14 TL");
        for (String line : lines) {
            text.append(" (").append(line.replaceAll("[^ -~]", "?").replaceAll("([()\\\\])", "\\\\$1")).append(") '");
        }
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(ISO_8859_1);
    }
}
