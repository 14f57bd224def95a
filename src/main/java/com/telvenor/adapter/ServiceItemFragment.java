/*
 * Shows a two-column grid of products parsed from the JSON array in the "product" argument and
 * hands the list to ProductAdp. Each product becomes a Data record whose variants and colors
 * become SpinnerVariant and SpinnerColor lists, each option carrying a quantity from
 * DatabaseHelper.prodQty. The record's prices are replaced by those of the first variant or, when
 * there are no variants, the first color. Each record then takes the quantity, weight and color of
 * the first row from DatabaseHelper.getAllProduct with the same ID.
 */
package com.telvenor.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvenor.CategoryProduct;
import com.telvenor.R;
import com.telvenor.getterSetter.Data;
import com.telvenor.getterSetter.SpinnerColor;
import com.telvenor.getterSetter.SpinnerVariant;
import com.telvenor.manager.DatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceItemFragment extends Fragment {
    RecyclerView rv;
    RecyclerView.Adapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    private CategoryProduct mActivity;
    Activity activity;
    ArrayList<Data> dataList = new ArrayList<>();
    DatabaseHelper databaseHelper;
    ArrayList<Data> databaseList;
    /**
     * These hold the first variant's or first color's prices for the product being parsed. They
     * are written into the record only after an option was read for that same product.
     */
    String sFinalPrice = "", sActualPrice = "";

    public ServiceItemFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a CategoryProduct, or this cast throws ClassCastException.
        mActivity = (CategoryProduct) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rv = (RecyclerView) inflater.inflate(R.layout.layout_recylerview_list, container, false);
        rv.setHasFixedSize(true);
        // When the fragment has no activity, the RecyclerView is returned with no layout manager
        // and no adapter.
        if (getActivity() != null) {
            activity = getActivity();

            databaseHelper = new DatabaseHelper(activity);
            mLayoutManager = new GridLayoutManager(getContext(), 2);
            rv.setLayoutManager(mLayoutManager);
            // The arguments must carry a "product" string holding a JSON array. Text that is not a
            // JSON array throws JSONException, which is caught below, and the grid stays empty.
            String productJson = getArguments().getString("product");

            dataList = new ArrayList<>();
            // The stored rows are read once here and then searched for every product in the loop
            // below.
            databaseList = databaseHelper.getAllProduct();
            try {
                JSONArray jsonArray = new JSONArray(productJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject productObject = jsonArray.getJSONObject(i);
                    Data data = new Data();
                    // Any missing key makes getString, getJSONArray or getBoolean throw. The catch
                    // below then ends parsing, so only the products before the bad one reach the
                    // grid.
                    data.setData1(productObject.getString("ID"));
                    data.setData2(productObject.getString("name"));
                    data.setData3(productObject.getString("final_price"));
                    data.setData4(productObject.getString("actual_price"));
                    data.setData5(productObject.getString("discount"));
                    data.setData6(productObject.getString("qty"));
                    data.setData7(productObject.getString("description"));

                    JSONArray imgArray = productObject.getJSONArray("images");
                    // Only the first image is used as the thumbnail. An empty "images" array
                    // gives an empty thumbnail URL.
                    JSONObject imgObj = imgArray.optJSONObject(0);
                    data.setData8(imgObj != null ? imgObj.getString("img_product") : "");

                    // The raw "images", "variant" and "color" JSON text is also kept as strings in
                    // data9, data10 and data12.
                    data.setData9(productObject.getString("images"));
                    data.setData10(productObject.getString("variant"));
                    data.setData11(productObject.getString("category_name"));
                    data.setData12(productObject.getString("color"));
                    data.setBookDemo(productObject.getBoolean("is_demo"));

                    ArrayList<SpinnerVariant> spinnerVariantList = new ArrayList<>();
                    ArrayList<SpinnerColor> spinnerColorList = new ArrayList<>();
                    JSONArray variantArray = productObject.getJSONArray("variant");
                    JSONArray colorArray = productObject.getJSONArray("color");
                    String lastPrice = "";
                    // Variants take precedence. When a product has any, its top-level "color"
                    // array is not read, and colors come from each variant instead.
                    if (variantArray.length() > 0) {
                        for (int j = 0; j < variantArray.length(); j++) {
                            JSONObject varientObj = variantArray.getJSONObject(j);
                            // These are set on every pass, but always from index 0, so they end up
                            // holding the first variant's prices.
                            sFinalPrice = variantArray.getJSONObject(0).getString("final_price");
                            sActualPrice = variantArray.getJSONObject(0).getString("actual_price");
                            SpinnerVariant spinnerVariant = new SpinnerVariant();
                            spinnerVariant.setID(varientObj.getString("ID"));
                            spinnerVariant.setWeight(varientObj.getString("weight"));
                            spinnerVariant.setQuantity(varientObj.getString("quantity"));
                            lastPrice = varientObj.getString("final_price");
                            spinnerVariant.setFinal_price(varientObj.getString("final_price"));
                            spinnerVariant.setActual_price(varientObj.getString("actual_price"));
                            spinnerVariant.setProductId(varientObj.getString("product_id"));

                            // The stored quantity is looked up by product ID and weight with an
                            // empty color for the variant itself, and with each color name for its
                            // colors below.
                            int prodQty = databaseHelper.prodQty(varientObj.getString("product_id"), varientObj.getString("weight"), "");
                            spinnerVariant.setProdQty(prodQty);

                            JSONArray colorVariantArray = varientObj.getJSONArray("color");
                            // A fresh list is made for each variant, so after the loop
                            // spinnerColorList holds only the last variant's colors, and that list
                            // is what setColorArrayList receives.
                            spinnerColorList = new ArrayList<>();
                            for (int k = 0; k < colorVariantArray.length(); k++) {
                                JSONObject colorObj = colorVariantArray.getJSONObject(k);
                                SpinnerColor spinnerColor = new SpinnerColor();
                                spinnerColor.setID(colorObj.getString("ID"));
                                spinnerColor.setColor(colorObj.getString("color_name"));
                                spinnerColor.setQuantity(colorObj.getString("quantity"));
                                lastPrice = colorObj.getString("final_price");
                                spinnerColor.setFinal_price(colorObj.getString("final_price"));
                                spinnerColor.setActual_price(colorObj.getString("actual_price"));
                                spinnerColor.setProductId(colorObj.getString("product_id"));

                                int prodQtyWithColor = databaseHelper.prodQty(varientObj.getString("product_id"), varientObj.getString("weight"), colorObj.getString("color_name"));
                                spinnerColor.setProdQty(prodQtyWithColor);

                                spinnerColor.setImages(colorObj.getString("color_img"));
                                spinnerColorList.add(spinnerColor);
                            }
                            spinnerVariant.setSpinnerColor(spinnerColorList);
                            spinnerVariantList.add(spinnerVariant);
                        }
                    } else if (colorArray.length() > 0) {
                        sFinalPrice = colorArray.getJSONObject(0).getString("final_price");
                        sActualPrice = colorArray.getJSONObject(0).getString("actual_price");
                        for (int j = 0; j < colorArray.length(); j++) {
                            JSONObject colorObj = colorArray.getJSONObject(j);
                            SpinnerColor spinnerColor = new SpinnerColor();
                            spinnerColor.setID(colorObj.getString("ID"));
                            spinnerColor.setColor(colorObj.getString("color_name"));
                            spinnerColor.setQuantity(colorObj.getString("quantity"));
                            lastPrice = colorObj.getString("final_price");
                            spinnerColor.setFinal_price(colorObj.getString("final_price"));
                            spinnerColor.setActual_price(colorObj.getString("actual_price"));
                            spinnerColor.setProductId(colorObj.getString("product_id"));

                            int prodQtyWithColor = databaseHelper.prodQty(colorObj.getString("product_id"), "", colorObj.getString("color_name"));
                            spinnerColor.setProdQty(prodQtyWithColor);

                            spinnerColor.setImages(colorObj.getString("color_img"));
                            spinnerColorList.add(spinnerColor);
                        }
                    }

                    // lastPrice is non-empty only when this product had a variant or color with a
                    // non-empty final price. In that case sFinalPrice and sActualPrice were set
                    // for this same product. Example: final_price "500" with variants at "450" and
                    // "480" ends with data3 "450".
                    if (!lastPrice.equals("")) {
                        data.setData3(this.sFinalPrice);
                        data.setData4(this.sActualPrice);
                    }

                    data.setColorArrayList(spinnerColorList);
                    data.setDataArrayList(spinnerVariantList);

                    // Defaults are set first, so a product with no stored row shows quantity 0 and
                    // no selection.
                    data.setItemQty(0);
                    data.setSelectWeight("");
                    data.setSelectColor("");

                    // Rows are matched on the ID in data1, and the first match wins. Its data4
                    // goes through Integer.parseInt, so it must be a decimal integer string.
                    for (int b = 0; b < databaseList.size(); b++) {
                        if (databaseList.get(b).getData1().equals(data.getData1())) {
                            data.setItemQty(Integer.parseInt(databaseList.get(b).getData4()));
                            data.setSelectWeight(databaseList.get(b).getData6());
                            data.setSelectColor(databaseList.get(b).getData9());
                            break;
                        }
                    }
                    //All product
                    dataList.add(data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The adapter is still built after a parse failure, using whatever products were
            // parsed before it.
            mAdapter = new ProductAdp(activity, dataList);
            rv.setAdapter(mAdapter);
        }
        return rv;
    }
}
