/*
 * Holds one row of server data as plain fields with getters and setters and no logic. It has
 * twelve generic text slots whose meaning is fixed only by the screen that fills and reads them.
 * It also carries per-row cart state: a quantity, the chosen weight and colour, and a demo flag.
 * Two option lists hold the weights and the colours.
 */
package com.telvenor.getterSetter;

import java.util.ArrayList;

/**
 * One product, slider, cart or notice row. Each screen fills the numbered fields its own way.
 * Gson writes the fields by name, so Cart reads them back under the keys "data1", "data2"...
 */
public class Data {
    /**
     * Nothing in this class ties a slot to a meaning, so check both the writer and the reader
     * before reusing one. Any slot never set stays null.
     */
    private String data1,data2,data3,data4,data5,data6,data7,data8,data9,data10,data11,data12;
    /**
     * An int, so it reads 0 until a setter call stores a quantity.
     */
    private int itemQty;
    /**
     * Both stay null until a screen stores a choice.
     */
    private String selectWeight, selectColor;
    private boolean bookDemo;
    /**
     * Each weight in this list carries its own nested colour list.
     */
    private ArrayList<SpinnerVariant> dataArrayList;
    /**
     * These colours sit directly on the row and are separate from the colour lists nested inside
     * each weight of dataArrayList.
     */
    private ArrayList<SpinnerColor> colorArrayList;

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public String getData3() {
        return data3;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public String getData4() {
        return data4;
    }

    public void setData4(String data4) {
        this.data4 = data4;
    }

    public String getData5() {
        return data5;
    }

    public void setData5(String data5) {
        this.data5 = data5;
    }

    public String getData6() {
        return data6;
    }

    public void setData6(String data6) {
        this.data6 = data6;
    }

    public String getData7() {
        return data7;
    }

    public void setData7(String data7) {
        this.data7 = data7;
    }

    public String getData8() {
        return data8;
    }

    public void setData8(String data8) {
        this.data8 = data8;
    }

    public String getData9() {
        return data9;
    }

    public void setData9(String data9) {
        this.data9 = data9;
    }

    public String getData10() {
        return data10;
    }

    public void setData10(String data10) {
        this.data10 = data10;
    }

    public void setData11(String data11) {
        this.data11 = data11;
    }

    public String getData12() {
        return data12;
    }

    public void setData12(String data12) {
        this.data12 = data12;
    }

    public int getItemQty() {
        return itemQty;
    }

    public void setItemQty(int itemQty) {
        this.itemQty = itemQty;
    }

    public String getSelectWeight() {
        return selectWeight;
    }

    public void setSelectWeight(String selectWeight) {
        this.selectWeight = selectWeight;
    }

    public String getSelectColor() {
        return selectColor;
    }

    public void setSelectColor(String selectColor) {
        this.selectColor = selectColor;
    }

    public boolean isBookDemo() {
        return bookDemo;
    }

    public void setBookDemo(boolean bookDemo) {
        this.bookDemo = bookDemo;
    }

    /**
     * Returns the stored list itself rather than a copy, so a change made through it changes this
     * row.
     */
    public ArrayList<SpinnerVariant> getDataArrayList() {
        return dataArrayList;
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to that list show up in
     * this row.
     */
    public void setDataArrayList(ArrayList<SpinnerVariant> dataArrayList) {
        this.dataArrayList = dataArrayList;
    }

    /**
     * Like getDataArrayList, it hands out the live list and may return null when nothing was set.
     */
    public ArrayList<SpinnerColor> getColorArrayList() {
        return colorArrayList;
    }

    public void setColorArrayList(ArrayList<SpinnerColor> colorArrayList) {
        this.colorArrayList = colorArrayList;
    }
}
