// Stand-in for the checkout part of the shop's PHP API server: pricing the cart (updateCartQty.php),
// the user's addresses (getAddress/addAddress/updateAddress/deleteAddress.php), coupons (varifyCoupon.php)
// and placing orders (cash_on_delivery.php, pay_online.php).
// pay_online.php also stands in for the payment provider (billing stand-in): it answers unpaid (no order,
// cart kept) unless a test's own call setPaying(true) has said payments go through.
package com.telvenor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.telvenor.stub.CatalogueApi.text;

public class CheckoutApi {

    private final ShopServer server;
    /** The priced cart each user last checked out (updateCartQty.php), as its result element. */
    private final Map<String, JsonObject> carts = new ConcurrentHashMap<>();
    private final List<JsonObject> addresses = new ArrayList<>();
    private int lastAddressId;
    private volatile boolean paying;

    CheckoutApi(ShopServer server) {
        this.server = server;
        for (JsonElement address : server.data.getAsJsonArray("addresses")) {
            addresses.add(address.getAsJsonObject().deepCopy());
            lastAddressId = Math.max(lastAddressId, Integer.parseInt(text(address.getAsJsonObject(), "address_id")));
        }
        server.route("updateCartQty.php", this::priceCart);
        server.route("getAddress.php", form -> {
            JsonArray list = new JsonArray();
            synchronized (addresses) {
                for (JsonObject address : addresses) {
                    if (text(address, "user_id").equals(form.get("user_id"))) {
                        JsonObject shown = address.deepCopy();
                        shown.remove("user_id");
                        list.add(shown);
                    }
                }
            }
            return ShopServer.list("result", list);
        });
        server.route("addAddress.php", form -> {
            String invalid = invalidAddress(form);
            if (invalid != null) {
                return ShopServer.reply(true, invalid);
            }
            synchronized (addresses) {
                JsonObject address = new JsonObject();
                address.addProperty("address_id", String.valueOf(++lastAddressId));
                address.addProperty("user_id", form.get("user_id"));
                fill(address, form);
                addresses.add(address);
                JsonObject answer = ShopServer.reply(false, "Address added successfully");
                answer.add("add_id", address.get("address_id"));
                return answer;
            }
        });
        server.route("updateAddress.php", form -> {
            synchronized (addresses) {
                JsonObject address = address(form.get("add_id"), form.get("user_id"));
                String invalid = address == null ? "Address not found" : invalidAddress(form);
                if (invalid != null) {
                    return ShopServer.reply(true, invalid);
                }
                fill(address, form);
                return ShopServer.reply(false, "Address updated successfully");
            }
        });
        server.route("deleteAddress.php", form -> {
            synchronized (addresses) {
                JsonObject address = address(form.get("add_id"), null);
                return address != null && addresses.remove(address) ? ShopServer.reply(false, "Address deleted successfully")
                        : ShopServer.reply(true, "Address not found");
            }
        });
        server.route("varifyCoupon.php", form -> {
            JsonObject cart = carts.get(form.get("user_id"));
            if (cart == null) {
                return ShopServer.reply(true, "Your cart is empty");
            }
            JsonObject coupon = coupon(form.get("coupon_name"));
            double total = Double.parseDouble(text(cart, "Total"));
            if (coupon == null || total < Double.parseDouble(text(coupon, "min_order"))) {
                return ShopServer.reply(true, coupon == null ? "Invalid coupon code"
                        : "This coupon needs an order of at least " + text(coupon, "min_order"));
            }
            double discount = discount(coupon, total);
            JsonObject answer = ShopServer.reply(false, "Coupon " + text(coupon, "code") + " applied: you save " + money(discount));
            answer.addProperty("discount_amount", money(discount));
            answer.addProperty("final_amount", money(total - discount));
            return answer;
        });
        server.route("cash_on_delivery.php", form -> placeOrder(form, false));
        server.route("pay_online.php", form -> placeOrder(form, true));
    }

    /** Billing stand-in: whether pay_online.php counts the payment as made (only tests set this). */
    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    // Prices each line from the catalogue (the colour's price when a colour id is sent, else the variant's, else the
    // product's); product_price is the line's amount, unit price times quantity.
    private JsonObject priceCart(Map<String, String> form) {
        JsonArray lines = new JsonArray();
        double total = 0;
        for (JsonElement element : JsonParser.parseString(form.get("products")).getAsJsonArray()) {
            JsonObject line = element.getAsJsonObject();
            JsonObject product = server.catalogue.product(value(line, "data1"));
            JsonObject variant = product == null ? null : option(product.getAsJsonArray("variant"), value(line, "data6"));
            JsonObject color = product == null ? null : option((variant == null ? product : variant).getAsJsonArray("color"), value(line, "data9"));
            JsonObject priced = color != null ? color : variant != null ? variant : product;
            int qty = Integer.parseInt(value(line, "data4"));
            if (priced == null || qty < 1 || qty > Integer.parseInt(text(priced, priced == product ? "qty" : "quantity"))) {
                return ShopServer.reply(true, (product == null ? "A product" : text(product, "name")) + " is not available in this quantity");
            }
            double price = Double.parseDouble(text(priced, "final_price"));
            total += price * qty;
            JsonObject priceLine = new JsonObject();
            priceLine.add("product_id", product.get("ID"));
            priceLine.addProperty("Qty", String.valueOf(qty));
            priceLine.addProperty("product_name", text(product, "name") + (variant == null ? "" : " " + text(variant, "weight"))
                    + (color == null ? "" : " " + text(color, "color_name")));
            priceLine.addProperty("product_price", money(price * qty));
            lines.add(priceLine);
        }
        if (lines.size() == 0) {
            return ShopServer.reply(true, "Your cart is empty");
        }
        double charge = Double.parseDouble(text(server.data, "service_charge"));
        double gst = round(total * Double.parseDouble(text(server.data, "gst_percent")) / 100);
        JsonObject cart = new JsonObject();
        cart.addProperty("Total", money(total));
        cart.addProperty("ServiceCharge", money(charge));
        cart.addProperty("total_gst", money(gst));
        cart.addProperty("GrandTotal", money(total + charge + gst));
        cart.addProperty("Tooltip", "Delivery charge " + money(charge) + ", GST " + text(server.data, "gst_percent") + "%");
        cart.addProperty("is_cod", String.valueOf(server.data.get("cash_on_delivery").getAsBoolean()));
        cart.add("product_list", lines);
        carts.put(form.get("user_id"), cart);
        JsonArray result = new JsonArray();
        result.add(cart);
        JsonObject answer = ShopServer.reply(false, "");
        answer.add("result", result);
        return answer;
    }

    // Orders the user's stored cart to one of the user's addresses, the coupon checked again.
    private JsonObject placeOrder(Map<String, String> form, boolean online) {
        String user = form.get("user_id");
        JsonObject cart = carts.get(user);
        JsonObject address;
        synchronized (addresses) {
            address = address(form.get("address_id"), user);
        }
        if (cart == null || address == null) {
            return ShopServer.reply(true, cart == null ? "Your cart is empty" : "Please select a valid address");
        }
        double total = Double.parseDouble(text(cart, "Total"));
        double discount = 0;
        JsonObject coupon = coupon(form.get("coupon_code"));
        if (coupon != null && total >= Double.parseDouble(text(coupon, "min_order"))) {
            discount = discount(coupon, total);
        }
        double charge = Double.parseDouble(text(cart, "ServiceCharge"));
        double gst = Double.parseDouble(text(cart, "total_gst"));
        String payable = money(total - discount + charge + gst);
        if (online && !paying) {
            return ShopServer.reply(true, "Payment of " + payable + " was not received. Your order has not been placed.");
        }
        JsonArray products = new JsonArray();
        for (JsonElement element : cart.getAsJsonArray("product_list")) {
            JsonObject line = element.getAsJsonObject();
            JsonObject product = new JsonObject();
            product.addProperty("Product_img", server.image(server.catalogue.product(text(line, "product_id")).getAsJsonArray("images").get(0).getAsString()));
            product.add("Product_name", line.get("product_name"));
            product.add("Product_qty", line.get("Qty"));
            product.add("Product_price", line.get("product_price"));
            products.add(product);
        }
        String addressText = text(address, "username") + "<br>" + text(address, "address")
                + (text(address, "landmark").isEmpty() ? "" : ", " + text(address, "landmark"))
                + "<br>" + text(address, "pincode") + "<br>" + text(address, "contact");
        JsonObject order = server.orders.place(user, addressText, products, total, discount, charge, gst, online ? "ONLINE" : "CASH");
        carts.remove(user);
        return ShopServer.reply(false, "Your order " + text(order, "order_number") + " of " + payable + " has been placed"
                + (online ? " and paid" : ", to be paid on delivery"));
    }

    private static String invalidAddress(Map<String, String> form) {
        if (form.get("user_name").isEmpty() || form.get("user_contact").isEmpty() || form.get("user_add").isEmpty() || form.get("pin_code").isEmpty()) {
            return "All Fields Required";
        }
        return form.get("user_contact").matches("[0-9]{10}") ? null : "Please enter a valid number";
    }

    private static void fill(JsonObject address, Map<String, String> form) {
        address.addProperty("username", form.get("user_name"));
        address.addProperty("contact", form.get("user_contact"));
        address.addProperty("address", form.get("user_add"));
        address.addProperty("landmark", form.get("landmark"));
        address.addProperty("pincode", form.get("pin_code"));
    }

    // The stored address with this id (of this user unless user is null), or null.
    private JsonObject address(String id, String user) {
        for (JsonObject address : addresses) {
            if (text(address, "address_id").equals(id) && (user == null || text(address, "user_id").equals(user))) {
                return address;
            }
        }
        return null;
    }

    private JsonObject coupon(String code) {
        for (JsonElement coupon : server.data.getAsJsonArray("coupons")) {
            if (text(coupon.getAsJsonObject(), "code").equals(code)) {
                return coupon.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject option(JsonArray options, String id) {
        for (JsonElement option : options) {
            if (text(option.getAsJsonObject(), "ID").equals(id)) {
                return option.getAsJsonObject();
            }
        }
        return null;
    }

    // A missing key (Gson leaves out null fields) reads as "".
    private static String value(JsonObject line, String key) {
        return line.has(key) ? line.get(key).getAsString() : "";
    }

    private static double discount(JsonObject coupon, double total) {
        return round(total * Double.parseDouble(text(coupon, "percent")) / 100);
    }

    private static double round(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static String money(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
