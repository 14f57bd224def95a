package com.telvenor.getterSetter;

/**
 * One colour of a product or of a weight, with its own stock, prices, cart qty and image.
 */
public class SpinnerColor {
    private String color;
    private String ID;
    private String quantity;
    private String final_price;
    private String actual_price;
    private String productId;
    private int prodQty;
    private String images;

    public void setColor(String color) {
        this.color = color;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getFinal_price() {
        return final_price;
    }

    public void setFinal_price(String final_price) {
        this.final_price = final_price;
    }

    public String getActual_price() {
        return actual_price;
    }

    public void setActual_price(String actual_price) {
        this.actual_price = actual_price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProdQty(int prodQty) {
        this.prodQty = prodQty;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    /**
     * The spinners show this text, and ProductDetails reads it back as the chosen colour.
     */
    @Override
    public String toString() {
        return color;
    }
}
