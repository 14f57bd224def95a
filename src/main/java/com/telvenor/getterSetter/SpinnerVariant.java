/*
 * Holds one weight option of a product as plain fields with no checks. Stock and both prices stay
 * text, so callers parse them before doing arithmetic. The colours offered for this weight hang
 * off it as their own list.
 */
package com.telvenor.getterSetter;

import java.util.ArrayList;

/**
 * One weight of a product, with its own stock, prices, cart qty and colours.
 */
public class SpinnerVariant {
    private String weight;
    private String ID;
    /**
     * Stock is kept as text; it is null until set and must be parsed before any comparison.
     */
    private String quantity;
    private String final_price;
    private String actual_price;
    private String productId;
    /**
     * An int, so it reads 0 until set.
     */
    private int prodQty;
    /**
     * These colours apply to this weight only, and the list is null until set.
     */
    private ArrayList<SpinnerColor> spinnerColor;

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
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

    public ArrayList<SpinnerColor> getSpinnerColor() {
        return spinnerColor;
    }

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public void setSpinnerColor(ArrayList<SpinnerColor> spinnerColor) {
        this.spinnerColor = spinnerColor;
    }

    /**
     * The spinners show this text, and ProductDetails reads it back as the chosen weight.
     */
    @Override
    public String toString() {
        // Returns null when the weight was never set.
        return weight;
    }
}
