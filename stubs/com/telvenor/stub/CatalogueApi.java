// Stand-in for the catalogue part of the shop's PHP API server (home lists, search, product lists
// and details, delivery pincodes, wishlists, demo requests, the app-status check) and for the store
// listing page that carries the current app version.
package com.telvenor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

public class CatalogueApi {

    private final ShopServer server;
    private final JsonObject data;
    private volatile boolean updateType;
    private volatile String storeVersion;
    private final Set<String> forceLogout = ConcurrentHashMap.newKeySet();
    /** OneSignal player id of each user, as update_type_api.php last received it. */
    public final Map<String, String> playerIds = new ConcurrentHashMap<>();
    /** The product IDs in each user's wishlist, in the order they were added. */
    public final Map<String, Set<String>> wishlists = new ConcurrentHashMap<>();
    /** Every accepted demo_request.php form, as received. */
    public final List<Map<String, String>> demoRequests = new CopyOnWriteArrayList<>();

    CatalogueApi(ShopServer server) {
        this.server = server;
        data = server.data;
        storeVersion = data.get("store_version").getAsString();
        for (JsonElement id : data.getAsJsonArray("force_logout")) {
            forceLogout.add(id.getAsString());
        }
        server.route("getHomeSliders.php", form -> ShopServer.list("result", sliders()));
        server.route("getMainCategory.php", form -> ShopServer.list("result", mainCategories(false, "image_path")));
        server.route("getTopMainCategory.php", form -> ShopServer.list("result", mainCategories(true, "circular_image_path")));
        server.route("getRandomCategory.php", form -> ShopServer.list("result", randomCategories()));
        // Case-insensitive part of the name; an empty query is part of every name, so it lists all.
        server.route("productSearch.php", form -> {
            String query = form.get("searchQuery").trim().toLowerCase(Locale.ROOT);
            return ShopServer.list("result", products(p -> text(p, "name").toLowerCase(Locale.ROOT).contains(query)));
        });
        server.route("update_type_api.php", form -> {
            String user = form.get("user_id");
            if (!user.isEmpty()) {
                playerIds.put(user, form.get("player_id"));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("update_type", updateType);
            answer.addProperty("user_status", forceLogout.contains(user));
            return answer;
        });
        // The most specific filter the app set wins: category, else sub-category, else main category.
        server.route("getproducts.php", form -> {
            String key = !form.get("cat").isEmpty() ? "cat" : !form.get("sub_cat").isEmpty() ? "sub_cat" : "main_cat";
            return ShopServer.list("result_array", products(p -> text(p, key).equals(form.get(key))));
        });
        server.route("newArrival.php", form -> ShopServer.list("result", products(p -> p.get("new_arrival").getAsBoolean())));
        server.route("getSubCategory.php", form -> ShopServer.list("result", subCategories(form.get("main_cat"))));
        server.route("getCategories.php", form -> ShopServer.list("result", categories(form.get("sub_cat"))));
        server.route("getProductDetails.php", form -> {
            JsonObject product = product(form.get("product_id"));
            if (product == null) {
                return ShopServer.reply(true, "Product not found");
            }
            JsonObject answer = render(product);
            answer.addProperty("error", false);
            return answer;
        });
        server.route("getProductPincode.php", form -> {
            boolean deliverable = product(form.get("product_id")) != null
                    && data.getAsJsonArray("pincodes").contains(new JsonPrimitive(form.get("pincode")));
            return ShopServer.reply(!deliverable, deliverable ? "Delivery available at " + form.get("pincode") : "Delivery not available at " + form.get("pincode"));
        });
        // Adds the product to the user's wishlist, or takes it out when it is there already.
        server.route("addToWishlist.php", form -> {
            if (form.get("user_id").isEmpty() || product(form.get("product_id")) == null) {
                return ShopServer.reply(true, "Unknown user or product");
            }
            Set<String> wishlist = wishlists.computeIfAbsent(form.get("user_id"), user -> Collections.synchronizedSet(new LinkedHashSet<>()));
            boolean added = !wishlist.remove(form.get("product_id"));
            if (added) {
                wishlist.add(form.get("product_id"));
            }
            return ShopServer.reply(false, added ? "Added to wishlist" : "Removed from wishlist");
        });
        // "error": true means the product is in the user's wishlist, as the app reads it.
        server.route("check_wishlist_product.php", form -> {
            boolean listed = wishlists.getOrDefault(form.get("user_id"), Collections.emptySet()).contains(form.get("product_id"));
            return ShopServer.reply(listed, listed ? "In wishlist" : "Not in wishlist");
        });
        server.route("getWishlist.php", form -> {
            JsonArray list = new JsonArray();
            for (String id : new ArrayList<>(wishlists.getOrDefault(form.get("user_id"), Collections.emptySet()))) {
                list.add(render(product(id)));
            }
            return ShopServer.list("result_array", list);
        });
        server.route("demo_request.php", form -> {
            JsonObject product = product(form.get("product_id"));
            if (form.get("name").trim().isEmpty() || !form.get("mobile").matches("[5-9][0-9]{9}")) {
                return ShopServer.reply(true, "Please give your name and a valid mobile number");
            }
            if (product == null || !product.get("is_demo").getAsBoolean()) {
                return ShopServer.reply(true, "No demo is offered for this product");
            }
            demoRequests.add(form);
            return ShopServer.reply(false, "Thank you " + form.get("name") + ", we will call you on " + form.get("mobile")
                    + " to book your demo of " + text(product, "name") + ".");
        });
        server.resource("store/apps/details", "text/html; charset=utf-8", rest ->
                ("<html><body><div><span itemprop=\"softwareVersion\">" + storeVersion + "</span></div></body></html>").getBytes(UTF_8));
    }

    /** update_type_api.php's force-update flag. */
    public void setUpdateType(boolean updateType) {
        this.updateType = updateType;
    }

    /** From now on update_type_api.php tells this user's app to log out. */
    public void forceLogout(String userId) {
        forceLogout.add(userId);
    }

    /** The version the store listing page shows. */
    public void setStoreVersion(String version) {
        this.storeVersion = version;
    }

    /** The stored product with this ID (as in catalogue.json), or null. */
    public JsonObject product(String id) {
        return find("products", id);
    }

    /** The product object of every stored product the filter accepts, in catalogue order. */
    public JsonArray products(Predicate<JsonObject> filter) {
        JsonArray list = new JsonArray();
        for (JsonElement product : data.getAsJsonArray("products")) {
            if (filter.test(product.getAsJsonObject())) {
                list.add(render(product.getAsJsonObject()));
            }
        }
        return list;
    }

    /** The product object the app reads for a stored product. */
    public JsonObject render(JsonObject product) {
        JsonObject p = new JsonObject();
        for (String key : new String[]{"ID", "name", "final_price", "actual_price", "qty", "description"}) {
            p.add(key, product.get(key));
        }
        double actual = Double.parseDouble(text(product, "actual_price"));
        double price = Double.parseDouble(text(product, "final_price"));
        p.addProperty("discount", String.valueOf(actual > price ? Math.round((actual - price) * 100 / actual) : 0));
        p.add("images", images(product.getAsJsonArray("images")));
        p.add("variant", options(product.getAsJsonArray("variant"), product.get("ID")));
        JsonObject category = !text(product, "cat").isEmpty() ? find("categories", text(product, "cat"))
                : !text(product, "sub_cat").isEmpty() ? find("sub_categories", text(product, "sub_cat"))
                : find("main_categories", text(product, "main_cat"));
        p.add("category_name", category.get("name"));
        p.add("color", options(product.getAsJsonArray("color"), product.get("ID")));
        p.add("is_demo", product.get("is_demo"));
        return p;
    }

    /** The element of the catalogue.json array with this ID, or null. */
    public JsonObject find(String array, String id) {
        for (JsonElement element : data.getAsJsonArray(array)) {
            if (text(element.getAsJsonObject(), "ID").equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    public static String text(JsonObject object, String key) {
        return object.get(key).getAsString();
    }

    // Variants or colours with the parent's product_id; a colour's "images" become "color_img".
    private JsonArray options(JsonArray stored, JsonElement productId) {
        JsonArray list = new JsonArray();
        for (JsonElement element : stored) {
            JsonObject option = element.getAsJsonObject().deepCopy();
            option.add("product_id", productId);
            if (option.has("color")) {
                option.add("color", options(option.getAsJsonArray("color"), productId));
            }
            if (option.has("images")) {
                option.add("color_img", images(option.remove("images").getAsJsonArray()));
            }
            list.add(option);
        }
        return list;
    }

    private JsonArray images(JsonArray names) {
        JsonArray list = new JsonArray();
        for (JsonElement name : names) {
            JsonObject image = new JsonObject();
            image.addProperty("img_product", server.image(name.getAsString()));
            list.add(image);
        }
        return list;
    }

    private JsonArray sliders() {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("sliders")) {
            JsonObject stored = element.getAsJsonObject();
            JsonObject category = find("main_categories", text(stored, "maincat_id"));
            JsonObject slider = new JsonObject();
            slider.addProperty("image_path", server.image(text(stored, "image")));
            slider.add("maincat_id", stored.get("maincat_id"));
            slider.addProperty("maincat_name", category == null ? "" : text(category, "name"));
            slider.add("product_id", stored.get("product_id"));
            list.add(slider);
        }
        return list;
    }

    private JsonArray mainCategories(boolean topOnly, String imageKey) {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("main_categories")) {
            JsonObject stored = element.getAsJsonObject();
            if (!topOnly || stored.get("top").getAsBoolean()) {
                JsonObject category = new JsonObject();
                category.add("ID", stored.get("ID"));
                category.add("name", stored.get("name"));
                category.addProperty(imageKey, server.image(text(stored, "image")));
                category.add("nextCat", stored.get("nextCat"));
                list.add(category);
            }
        }
        return list;
    }

    // The sub-categories of a main category, as the app reads main categories.
    private JsonArray subCategories(String mainCategory) {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("sub_categories")) {
            JsonObject stored = element.getAsJsonObject();
            if (text(stored, "main_cat").equals(mainCategory)) {
                JsonObject category = new JsonObject();
                category.add("ID", stored.get("ID"));
                category.add("name", stored.get("name"));
                category.addProperty("image_path", server.image(text(stored, "image")));
                category.add("nextCat", stored.get("nextSubCat"));
                list.add(category);
            }
        }
        return list;
    }

    // The categories of a sub-category, each with all its products.
    private JsonArray categories(String subCategory) {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("categories")) {
            JsonObject stored = element.getAsJsonObject();
            if (text(stored, "sub_cat").equals(subCategory)) {
                JsonObject category = new JsonObject();
                category.add("ID", stored.get("ID"));
                category.add("name", stored.get("name"));
                category.add("products", products(p -> text(p, "cat").equals(text(stored, "ID"))));
                list.add(category);
            }
        }
        return list;
    }

    // One section per main category that has products, in catalogue order, with all its products.
    private JsonArray randomCategories() {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("main_categories")) {
            String id = text(element.getAsJsonObject(), "ID");
            JsonArray products = products(p -> text(p, "main_cat").equals(id));
            if (products.size() > 0) {
                JsonObject section = new JsonObject();
                section.addProperty("main_cat_id", id);
                section.add("main_name", element.getAsJsonObject().get("name"));
                section.addProperty("image_path", server.image(text(element.getAsJsonObject(), "image")));
                section.add("products", products);
                list.add(section);
            }
        }
        return list;
    }
}
