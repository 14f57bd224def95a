/*
 * Shows one product and lets the user add a chosen variant to the cart. Data comes either from a
 * server fetch by product id or from a Gson-encoded Data object passed in the intent. Either path
 * fills the image slider, price, discount, stock text and the weight and color spinners. The
 * spinner listeners then recompute price and stock from whatever is selected. Adding to the cart
 * requires pinStatus to be 1, which only a successful pincode check sets; the add then writes a
 * row through DatabaseHelper and opens Cart. Wishlist buttons, sharing, drawer and
 * bottom-navigation handlers send their own Retrofit requests or start other screens.
 */
package com.telvenor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.telvenor.adapter.ClickableViewPager;
import com.telvenor.adapter.ProductDetailsAdp;
import com.telvenor.app.SessionManager;
import com.telvenor.getterSetter.Data;
import com.telvenor.getterSetter.DataModel;
import com.telvenor.getterSetter.SpinnerColor;
import com.telvenor.getterSetter.SpinnerVariant;
import com.telvenor.manager.DatabaseHelper;
import com.telvenor.manager.StaticMethod;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class ProductDetails extends AppCompatActivity {
    BottomNavigationView navigation;
    ImageView imageView, btShare, btLike, btUnlike, imgTick;
    TextView productName, price, productDescription, txtDiscount, mainPrice, productStatus, textSize, textPinDiscription;
    TextView btAdd;
    TextView bt_bookDemo;
    Spinner spWeight, spColor;
    EditText etPincode;
    ClickableViewPager viewPager;
    WormDotsIndicator dotsIndicator;
    SessionManager session;

    /**
     * Raw JSON text of the variant and color arrays, copied unchanged into each cart row by
     * insertProduct.
     */
    String weightArray = "", colorsArray = "";
    /**
     * Names and IDs of the current weight and color choice. Names are matched against spinner
     * items by getIndex; an empty string matches nothing, so getIndex falls back to position 0.
     */
    String sSelectedWeight = "", sSelectedColor = "", sSelectedWeightId = "", sSelectedColorId = "";
    /**
     * sImage is overwritten by parseSliderResult with the last image in the array it parses. That
     * value is what the share action loads and what the cart row stores.
     */
    String sProductDescription, sImage, sProductName, sProductImage, sID, sProductID;
    /**
     * All kept as strings. sAvailableQty is later passed to Integer.parseInt, so empty or
     * non-numeric text throws NumberFormatException at those points.
     */
    String final_price, actual_price, discount, sAvailableQty;

    /**
     * dataArrayList holds the weight variants, each carrying its own color list. colorArrayList is
     * the color list for products with colors but no variants.
     */
    ArrayList<SpinnerVariant> dataArrayList = new ArrayList<>();
    ArrayList<SpinnerColor> colorArrayList = new ArrayList<>();
    /**
     * Snapshot of all cart rows, read in getData only to preselect the weight and color already in
     * the cart.
     */
    ArrayList<Data> databaseList;
    /**
     * sliderList and descImages are filled together in the same order: one feeds the pager
     * adapter, the other goes to the full-screen viewer.
     */
    private ArrayList<DataModel> sliderList = new ArrayList<>();
    ArrayList<String> descImages;
    ProductDetailsAdp viewAdapter;
    boolean checkpin = false;
    /**
     * 1 only after the server accepted the entered pincode; 0 makes the add button show a toast
     * instead of adding.
     */
    int pinStatus = 0;
    int favouriteStatus = 0;
    Data data;
    DatabaseHelper databaseHelper;
    Target shareTarget;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Treats the toolbar up arrow as a back press and returns true so the menu event is consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Work runs in this order: bind views, attach an empty slider, wire the wishlist buttons, load
     * product data from one of the two extras, register the spinner listeners, auto-check the
     * saved pincode, then wire the add button and bottom navigation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);

        etPincode = findViewById(R.id.et_pincode);
        spWeight = findViewById(R.id.spWeight);
        spColor = findViewById(R.id.spColor);
        imageView = findViewById(R.id.image_view);
        productName = findViewById(R.id.name);
        price = findViewById(R.id.actual_price);
        mainPrice = findViewById(R.id.mainPrice);
        txtDiscount = findViewById(R.id.discount);
        productStatus = findViewById(R.id.status);
        productDescription = findViewById(R.id.description);
        btAdd = findViewById(R.id.bt_add);
        bt_bookDemo = findViewById(R.id.bt_bookDemo);
        viewPager = findViewById(R.id.view_pager);
        dotsIndicator = findViewById(R.id.dot_indicator);
        textSize = findViewById(R.id.et_text_size);
        imgTick = findViewById(R.id.img_tick_pin);
        textPinDiscription = findViewById(R.id.text_pin_discription);
        btShare = findViewById(R.id.btShare);
        btLike = findViewById(R.id.bt_like);
        btUnlike = findViewById(R.id.bt_unlike);

        // Both helpers are built on the application context rather than the activity.
        databaseHelper = new DatabaseHelper(getApplicationContext());
        session = new SessionManager(getApplicationContext());

        // The adapter starts on the empty sliderList so the pager and its dot indicator exist
        // before any images arrive. parseSliderResult later swaps in a new adapter.
        viewAdapter = new ProductDetailsAdp(ProductDetails.this, sliderList);
        viewPager.setAdapter(viewAdapter);
        dotsIndicator.setViewPager(viewPager);

        // favouriteStatus is still 0 at this point, so btUnlike is shown first. checkFavouriteStatus
        // corrects the two buttons once the server replies.
        if (session.isLoggedIn()) {
            if (favouriteStatus == 1) {
                btUnlike.setVisibility(View.GONE);
                btLike.setVisibility(View.VISIBLE);
            }
            if (favouriteStatus == 0) {
                btUnlike.setVisibility(View.VISIBLE);
                btLike.setVisibility(View.GONE);
            }

            // The buttons swap visibility at once, without waiting for the reply. A server error
            // only shows an "unable to add" toast from favouriteAdd; the buttons stay swapped.
            btUnlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    favouriteAdd(sProductID);
                    btUnlike.setVisibility(View.GONE);
                    btLike.setVisibility(View.VISIBLE);
                }
            });

            // Both buttons send the same favouriteAdd request with sProductID. The only difference
            // on this side is which button is visible afterwards.
            btLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    favouriteAdd(sProductID);
                    btUnlike.setVisibility(View.VISIBLE);
                    btLike.setVisibility(View.GONE);
                }
            });

        } else {
            // When logged out, either button shows a login prompt instead of sending a request.
            // The click also sets pinStatus to 0 and replaces the pin description text, so adding
            // to the cart stays blocked until the pincode is checked again.
            btUnlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ProductDetails.this);
                    builder.setCancelable(true);
                    builder.setTitle(Html.fromHtml(getString(R.string.error)));
                    builder.setMessage("Please Login");
                    pinStatus = 0;
                    textPinDiscription.setText("Oops! We are not currently servicing your area.");
                    builder.setPositiveButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // OK opens the Login screen through
                                    // StaticMethod.redirect2Activity and closes the dialog; Cancel
                                    // only closes it.
                                    StaticMethod.redirect2Activity(ProductDetails.this, Login.class);
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton(getString(R.string.cancle),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                }
            });

            // Same login prompt and the same pinStatus reset as the other button.
            btLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ProductDetails.this);
                    builder.setCancelable(true);
                    builder.setTitle(Html.fromHtml(getString(R.string.error)));
                    builder.setMessage("Please Login");
                    pinStatus = 0;
                    textPinDiscription.setText("Oops! We are not currently servicing your area.");
                    builder.setPositiveButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    StaticMethod.redirect2Activity(ProductDetails.this, Login.class);
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton(getString(R.string.cancle),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                }
            });
        }

        // When both extras are present, EXTRA_PRODUCT_ID wins. getData is asynchronous, so prices,
        // lists and sAvailableQty stay unset here until the response arrives.
        if (getIntent().hasExtra("EXTRA_PRODUCT_ID")) {
            sProductID = getIntent().getStringExtra("EXTRA_PRODUCT_ID");
            getData(sProductID);

            // The wishlist status check sends the session user id, so it runs only for a logged-in
            // user.
            if (session.isLoggedIn()) {
                checkFavouriteStatus(sProductID);
            }

        } else if (getIntent().hasExtra("EXTRA_DATA")) {

            // The Data getters are read by position: getData1 is the product id, getData3 and
            // getData4 are the final and actual price, getData5 the discount, getData6 the
            // quantity, getData10 and getData12 the raw variant and color JSON. If neither extra
            // is present, none of this runs and sProductID stays null.
            data = new Gson().fromJson(getIntent().getStringExtra("EXTRA_DATA"), Data.class);
            sProductID = data.getData1();
            sImage = data.getData8();
            sProductName = data.getData2();
            sProductImage = data.getData9();
            final_price = data.getData3();
            actual_price = data.getData4();
            discount = data.getData5();
            weightArray = data.getData10();
            colorsArray = data.getData12();
            sAvailableQty = data.getData6();

            if (session.isLoggedIn()) {
                checkFavouriteStatus(sProductID);
            }

            // The demo button stays hidden (its layout default, presumably) unless the flag is
            // set.
            if (data.isBookDemo()) {
                bt_bookDemo.setVisibility(View.VISIBLE);
            }

            sProductDescription = data.getData7();
            // Both lists must be non-null, because size() is called on them directly. When
            // variants exist they take priority, and only the weight spinner is filled here; the
            // color spinner is filled by the weight listener.
            dataArrayList = data.getDataArrayList();
            colorArrayList = data.getColorArrayList();
            if (dataArrayList.size() > 0) {
                sSelectedWeight = data.getSelectWeight();
                sSelectedColor = data.getSelectColor();

                textSize.setVisibility(View.VISIBLE);
                spWeight.setAdapter(new ArrayAdapter(ProductDetails.this, R.layout.spinner_prod_item, dataArrayList));
                // getIndex returns the first item whose text matches the saved weight name
                // ignoring case, or 0 if none matches. The same position then picks the variant's
                // ID and prices from dataArrayList, which lines up because the adapter was built
                // from that list.
                int pos = getIndex(spWeight, sSelectedWeight);
                spWeight.setSelection(pos);
                sSelectedWeightId = dataArrayList.get(pos).getID();
                final_price = dataArrayList.get(pos).getFinal_price();
                actual_price = dataArrayList.get(pos).getActual_price();

            }
            else if (colorArrayList.size() > 0) {
                spWeight.setVisibility(View.GONE);
                sSelectedColor = data.getSelectColor();
                spColor.setAdapter(new ArrayAdapter(ProductDetails.this, R.layout.spinner_prod_item, colorArrayList));
                int posC = getIndex(spColor, sSelectedColor);
                spColor.setSelection(posC);
                sSelectedColorId = colorArrayList.get(posC).getID();
                final_price = colorArrayList.get(posC).getFinal_price();
                actual_price = colorArrayList.get(posC).getActual_price();
            }
            else {
                // Neither list has entries, so the product-level quantity from the Data object is
                // used.
                sAvailableQty = data.getData6();
            }

            // Fills the slider from the product image JSON and also sets sImage to the last image
            // in it.
            parseSliderResult(sProductImage);
            productName.setText(sProductName);
            // In the variant or color path, final_price now holds the selected option's price, not
            // the product-level one.
            price.setText("₹" + final_price);

            // A discount counts as absent when it is null, the text "null", empty or "0". The
            // percentage is always the product-level value, while the struck-through price follows
            // the selected option.
            if (discount == null || discount.equals("null") || discount.equals("") || discount.equals("0")) {
                txtDiscount.setVisibility(View.GONE);
                mainPrice.setVisibility(View.GONE);
            } else {
                txtDiscount.setVisibility(View.VISIBLE);
                txtDiscount.setText(discount + " % OFF");
                mainPrice.setText("₹" + actual_price);
                // OR-ing in the flag keeps any paint flags already set on the view.
                mainPrice.setPaintFlags(mainPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // Uses the product-level quantity from getData6 even in the variant and color paths.
            // The spinner listeners replace the stock text later with the option's own quantity.
            int qty = Integer.parseInt(sAvailableQty);
            if (qty > 0) {
                String stockHtml = "<font color='#509324'>" + qty + " In Stock</font>";
                productStatus.setText(Html.fromHtml(stockHtml));
            } else {
                productStatus.setText(Html.fromHtml("<font color='#ff0000'>Out Of Stock</font>"));
            }

            productDescription.setText(Html.fromHtml(sProductDescription));
        }

        // Runs on each weight selection. The local final_price and actual_price shadow the fields,
        // so only the displayed text changes here. The add button re-reads prices from the
        // spinners when clicked.
        spWeight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SpinnerVariant selectedVariant = (SpinnerVariant) adapterView.getSelectedItem();
                String final_price = selectedVariant.getFinal_price();
                String actual_price = selectedVariant.getActual_price();

                ArrayList<SpinnerColor> spinnerColors = selectedVariant.getSpinnerColor();
                // If the chosen variant has no colors, the color spinner keeps whatever adapter it
                // had before.
                if (spinnerColors.size() > 0) {
                    spColor.setAdapter(new ArrayAdapter(ProductDetails.this, R.layout.spinner_prod_item, spinnerColors));
                    // Keeps the previous color name selected if the new variant offers it,
                    // otherwise position 0. setSelection also lets the color listener recompute
                    // stock and price for that color.
                    int posC = getIndex(spColor, sSelectedColor);
                    spColor.setSelection(posC);
                    // Example: the selected variant has colors [Red, Blue] and sSelectedColor is
                    // "blue". getIndex gives 1, so the shown prices come from Blue rather than
                    // from the variant.
                    final_price = spinnerColors.get(posC).getFinal_price();
                    actual_price = spinnerColors.get(posC).getActual_price();
                }

                sSelectedWeight = selectedVariant.getWeight();
                sSelectedWeightId = selectedVariant.getID();
                // Stock comes from the variant. Only the exact string "0" is treated as out of
                // stock; any other text is shown as a count.
                sAvailableQty = selectedVariant.getQuantity();

                if (sAvailableQty.equals("0")) {
                    productStatus.setText(Html.fromHtml("<font color='#ff0000'>Out Of Stock</font>"));
                } else {
                    String stockHtml = "<font color='#509324'>" + selectedVariant.getQuantity() + " In Stock</font>";
                    productStatus.setText(Html.fromHtml(stockHtml));
                }
                price.setText("₹" + final_price);
                if (discount == null || discount.equals("null") || discount.equals("") || discount.equals("0")) {
                    txtDiscount.setVisibility(View.GONE);
                    mainPrice.setVisibility(View.GONE);
                } else {
                    txtDiscount.setVisibility(View.VISIBLE);
                    txtDiscount.setText(discount + " % OFF");
                    mainPrice.setText("₹" + actual_price);
                    mainPrice.setPaintFlags(mainPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Runs on each color selection. It recomputes the weight name and id, may replace the
        // slider with this color's images, then refreshes stock, price and discount from the
        // color.
        spColor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A non-zero count means variants exist. The weight id is found by matching the
                // selected item's text back to a position with getIndex and reading that position
                // in dataArrayList.
                if (spWeight.getCount() > 0) {
                    sSelectedWeight = spWeight.getSelectedItem().toString();
                    int pos = getIndex(spWeight, sSelectedWeight);
                    sSelectedWeightId = dataArrayList.get(pos).getID();
                } else {
                    sSelectedWeight = "";
                    sSelectedWeightId = "";
                }

                SpinnerColor varientColor = (SpinnerColor) adapterView.getSelectedItem();
                String actual_price = varientColor.getActual_price();
                String final_price = varientColor.getFinal_price();
                // The color's images arrive as a JSON array string. The slider is replaced only
                // when the array has entries; malformed JSON is logged and the current slider
                // stays.
                String color_img = varientColor.getImages();

                try {
                    JSONArray jr = new JSONArray(color_img);
                    if (jr.length() > 0) {
                        parseSliderResult(color_img);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Stock now follows the color, overriding any value the weight listener set.
                sAvailableQty = varientColor.getQuantity();

                if (sAvailableQty.equals("0")) {
                    productStatus.setText(Html.fromHtml("<font color='#ff0000'>Out Of Stock</font>"));
                } else {
                    String stockHtml = "<font color='#509324'>" + varientColor.getQuantity() + " In Stock</font>";
                    productStatus.setText(Html.fromHtml(stockHtml));
                }
                price.setText("₹" + final_price);
                if (discount == null || discount.equals("null") || discount.equals("") || discount.equals("0")) {
                    txtDiscount.setVisibility(View.GONE);
                    mainPrice.setVisibility(View.GONE);
                } else {
                    txtDiscount.setVisibility(View.VISIBLE);
                    txtDiscount.setText(discount + " % OFF");
                    mainPrice.setText("₹" + actual_price);
                    mainPrice.setPaintFlags(mainPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Opens the full-screen viewer with the current image URLs. descImages is null until
        // parseSliderResult has run once.
        viewPager.setOnViewPagerClickListener(new ClickableViewPager.OnClickListener() {
            @Override
            public void onViewPagerClick(ViewPager viewPager) {
                Intent intent=new Intent(ProductDetails.this,FullScreen.class);
                intent.putExtra("Extra_DescImages",descImages);
                startActivity(intent);

            }
        });

        /*for pincode validation*/
        etPincode.setText(session.getPincode());
        // The saved pincode is checked automatically only when it is exactly 6 characters and the
        // user is logged in. In the EXTRA_PRODUCT_ID path this can run before getData has
        // returned.
        if (etPincode.length() == 6 && session.isLoggedIn()) {
            checkPincode(etPincode.getText().toString().trim());
        }

        // Adds the current selection to the local cart, reading everything fresh from the spinner
        // positions at click time rather than from the saved fields.
        btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pinStatus is 0 until checkPincode succeeds, so no cart row can be written before
                // a pincode is accepted.
                if (pinStatus == 0) {
                    Toast.makeText(ProductDetails.this, "Please check  pincode status", Toast.LENGTH_LONG).show();
                } else {
                    String weightName = "", colorName = "", weightId = "", colorId = "";

                    // Example: weight position 1 whose variant has colors, color position 0. The
                    // quantity, price and color id then come from color 0 of variant 1, and the
                    // weight id from variant 1.
                    if (dataArrayList.size() > 0) {
                        weightName = spWeight.getSelectedItem().toString();
                        int pos = spWeight.getSelectedItemPosition();
                        weightId = dataArrayList.get(pos).getID();
                        sAvailableQty = dataArrayList.get(pos).getQuantity();
                        final_price = dataArrayList.get(pos).getFinal_price();

                        ArrayList<SpinnerColor> spinnerColors = dataArrayList.get(pos).getSpinnerColor();
                        if (spinnerColors.size() > 0) {
                            // The color spinner's position is used as an index into this variant's
                            // color list. That holds because the weight listener fills the color
                            // spinner from this same list.
                            int posC = spColor.getSelectedItemPosition();
                            sAvailableQty = spinnerColors.get(posC).getQuantity();
                            colorName = spColor.getSelectedItem().toString();
                            colorId = spinnerColors.get(posC).getID();
                            final_price = spinnerColors.get(posC).getFinal_price();
                        }

                    } else if (colorArrayList.size() > 0) {
                        int posC = spColor.getSelectedItemPosition();
                        sAvailableQty = colorArrayList.get(posC).getQuantity();
                        colorName = spColor.getSelectedItem().toString();
                        colorId = colorArrayList.get(posC).getID();
                        final_price = colorArrayList.get(posC).getFinal_price();
                    }
                    // A quantity of 0 or below, after parsing, gives the out-of-stock notice and
                    // no cart row.
                    if (Integer.parseInt(sAvailableQty) > 0) {

                        // Duplicates are detected by product id plus weight name plus color name,
                        // so the same product in another variant becomes a separate cart row.
                        boolean isInserted = databaseHelper.isInsertedProduct(sProductID, weightName, colorName);
                        if (!isInserted) {

                            // Always inserts quantity "1", together with the raw variant and color
                            // JSON and the chosen ids.
                            databaseHelper.insertProduct(sProductID, sProductName, final_price, "1", sImage, weightName, weightArray, sAvailableQty, colorName, colorsArray, weightId, colorId);

                            Toast.makeText(ProductDetails.this, "Product added to cart successfully", Toast.LENGTH_SHORT).show();
                            // Both the new-row case and the already-present case open Cart and
                            // close this screen.
                            Intent intent = new Intent(getApplicationContext(), Cart.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();

                        } else {
                            Toast.makeText(ProductDetails.this, "Product is already present in cart", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getApplicationContext(), Cart.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        StaticMethod.noticeAlert(ProductDetails.this, "Out of stock");
                    }
                }
            }
        });

        navigation = findViewById(R.id.bottom_navigation);
        // For Orders and Profile the session is re-created, so the current login state is read
        // before the screen is chosen.
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.bn_home:
                        StaticMethod.onClickHome(ProductDetails.this);
                        return true;
                    case R.id.bn_arrival:
                        StaticMethod.onClickNewArrival(ProductDetails.this);
                        return true;
                    case R.id.bn_orders:
                        session = new SessionManager(getApplicationContext());
                        if (session.isLoggedIn()) {
                            StaticMethod.onClickOrders(ProductDetails.this);
                        } else {
                            startActivity(new Intent(getApplicationContext(), Login.class));
                        }
                        return true;
                    case R.id.bn_profile:
                        session = new SessionManager(getApplicationContext());
                        if (session.isLoggedIn()) {
                            StaticMethod.onClickMyProfile(ProductDetails.this);
                        } else {
                            startActivity(new Intent(getApplicationContext(), Login.class));
                        }
                        return true;
                }
                // Any other item id returns false, so the item is not shown as selected.
                return false;
            }
        });
    }

    /**
     * The share text is the product name plus a Play Store link built from this app's package
     * name. Picasso loads sImage: on success the image and text are shared; on failure only the
     * text is shared.
     */
    public void onClickProductShare(View view) {
        String sShareUrl = "https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en";
        String sBody = sProductName + "\n\nDownload " + getString(R.string.app_name) + " app from below link\n\n" + sShareUrl;

        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/*");
                // The image is saved through getLocalBitmapUri, which returns null if writing
                // fails.
                sendIntent.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap));
                sendIntent.putExtra(Intent.EXTRA_TEXT, sBody);
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(sendIntent, "Share Product"));
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, sBody);
                Intent chooser = Intent.createChooser(intent, "Share Product");
                chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(chooser);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };

        // Picasso holds its target weakly: the field keeps it until a callback fires.
        shareTarget = target;
        Picasso.get().load(sImage).into(target);

    }


    // Saves the bitmap as a PNG in app storage and returns a shareable content URI, or null on failure
    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            // The millisecond timestamp in the name gives each share its own file in the
            // app-specific pictures directory.
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 90 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            // The authority string must match a FileProvider configured for this directory. Only
            // IOException is caught here, so a failed write leaves bmpUri null.
            bmpUri = FileProvider.getUriForFile(this,
                    "com.telvenor.provider",
                    file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Passes the current product id, which may still be null if no extra was supplied, under the
     * key "product_id".
     */
    public void onClickBookDemo(View view) {
        Intent bookDemo = new Intent(this, BookDemo.class);
        bookDemo.putExtra("product_id", sProductID);
        startActivity(bookDemo);
    }

    /**
     * Fetches product details by id, showing a blocking progress dialog. The scalars converter
     * hands the body over as a raw String, which is then parsed with org.json.
     */
    public void getData(String sProductID) {
        Dialog progressDialog = ProgressDialog.show(this, "Please wait", "Loading...");

        DataInter apiService = new Retrofit.Builder().baseUrl(UrlJsonFile.URL_Main).addConverterFactory(ScalarsConverterFactory.create()).build().create(DataInter.class);

        Call<String> call = apiService.STRING_CALL(sProductID);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The dialog is dismissed before any checks, so it closes on every reply,
                // including HTTP errors and empty bodies.
                progressDialog.dismiss();
                if (response.isSuccessful()) {

                    if (response.body() != null) {
                        String result = response.body();
                        try {
                            JSONObject jo = new JSONObject(result);
                            boolean bError = jo.getBoolean("error");
                            // When "error" is true, nothing is updated and no message is shown.
                            if (!bError) {

                                parseSliderResult(jo.getString("images"));
                                sProductName = jo.getString("name");
                                final_price = jo.getString("final_price");
                                actual_price = jo.getString("actual_price");
                                discount = jo.getString("discount");
                                sAvailableQty = jo.getString("qty");
                                // getBoolean and getString throw JSONException when a key is
                                // missing. That skips all the remaining UI updates, and the
                                // exception is only logged.
                                boolean isDemo = jo.getBoolean("is_demo");

                                if (isDemo)
                                    bt_bookDemo.setVisibility(View.VISIBLE);

                                productName.setText(Html.fromHtml(sProductName));
                                productDescription.setText(Html.fromHtml(jo.getString("description")));

                                // The raw JSON text of both arrays is kept for cart rows,
                                // separately from the parsed lists built below.
                                weightArray = jo.getString("variant");
                                colorsArray = jo.getString("color");
                                // dataArrayList is rebuilt from scratch. colorArrayList is only
                                // re-created inside the variant loop; in the color-only branch
                                // items are appended to the list it already holds, which on this
                                // path is the empty list from the field initialiser.
                                dataArrayList = new ArrayList<>();

                                JSONArray jsonArraySpeceWeight = jo.getJSONArray("variant");
                                JSONArray jsonArraySpecColor = jo.getJSONArray("color");
                                if (jsonArraySpeceWeight.length() > 0) {
                                    for (int i = 0; i < jsonArraySpeceWeight.length(); i++) {
                                        JSONObject jsonObjectSpecWeight = jsonArraySpeceWeight.getJSONObject(i);
                                        SpinnerVariant variantData = new SpinnerVariant();
                                        variantData.setID(jsonObjectSpecWeight.getString("ID"));
                                        variantData.setWeight(jsonObjectSpecWeight.getString("weight"));
                                        variantData.setQuantity(jsonObjectSpecWeight.getString("quantity"));
                                        variantData.setFinal_price(jsonObjectSpecWeight.getString("final_price"));
                                        variantData.setActual_price(jsonObjectSpecWeight.getString("actual_price"));
                                        variantData.setProductId(jsonObjectSpecWeight.getString("product_id"));
                                        // prodQty is asked with the product id and weight and an
                                        // empty color. Its result is stored on each variant for
                                        // the adapter's use.
                                        variantData.setProdQty(databaseHelper.prodQty(jsonObjectSpecWeight.getString("product_id"), jsonObjectSpecWeight.getString("weight"), ""));

                                        JSONArray jsonArraySpeceColor = jsonObjectSpecWeight.getJSONArray("color");
                                        // Each variant gets its own new color list. After the
                                        // loop, the colorArrayList field refers to the last
                                        // variant's list.
                                        colorArrayList = new ArrayList<>();
                                        for (int j = 0; j < jsonArraySpeceColor.length(); j++) {
                                            JSONObject jsonObjectSpecColor = jsonArraySpeceColor.getJSONObject(j);
                                            SpinnerColor colorData = new SpinnerColor();
                                            colorData.setID(jsonObjectSpecColor.getString("ID"));
                                            colorData.setColor(jsonObjectSpecColor.getString("color_name"));
                                            colorData.setQuantity(jsonObjectSpecColor.getString("quantity"));
                                            colorData.setFinal_price(jsonObjectSpecColor.getString("final_price"));
                                            colorData.setActual_price(jsonObjectSpecColor.getString("actual_price"));
                                            colorData.setProductId(jsonObjectSpecColor.getString("product_id"));
                                            // Color rows under a variant use the parent variant's
                                            // product_id and weight for the local quantity lookup.
                                            colorData.setProdQty(databaseHelper.prodQty(jsonObjectSpecWeight.getString("product_id"), jsonObjectSpecWeight.getString("weight"), jsonObjectSpecColor.getString("color_name")));
                                            colorData.setImages(jsonObjectSpecColor.getString("color_img"));
                                            colorArrayList.add(colorData);
                                        }
                                        variantData.setSpinnerColor(colorArrayList);
                                        dataArrayList.add(variantData);
                                    }
                                } else if (jsonArraySpecColor.length() > 0) {
                                    for (int j = 0; j < jsonArraySpecColor.length(); j++) {
                                        JSONObject jsonObjectSpecColor = jsonArraySpecColor.getJSONObject(j);
                                        SpinnerColor colorData = new SpinnerColor();
                                        colorData.setID(jsonObjectSpecColor.getString("ID"));
                                        colorData.setColor(jsonObjectSpecColor.getString("color_name"));
                                        colorData.setQuantity(jsonObjectSpecColor.getString("quantity"));
                                        colorData.setFinal_price(jsonObjectSpecColor.getString("final_price"));
                                        colorData.setActual_price(jsonObjectSpecColor.getString("actual_price"));
                                        colorData.setProductId(jsonObjectSpecColor.getString("product_id"));
                                        colorData.setProdQty(databaseHelper.prodQty(jsonObjectSpecColor.getString("product_id"), "", jsonObjectSpecColor.getString("color_name")));
                                        colorData.setImages(jsonObjectSpecColor.getString("color_img"));
                                        colorArrayList.add(colorData);
                                    }
                                }


                                // The first cart row with this product id supplies the weight and
                                // color names to preselect. With no such row the names stay as
                                // they were, and getIndex then falls back to position 0.
                                databaseList = databaseHelper.getAllProduct();
                                for (int i = 0; i < databaseList.size(); i++) {
                                    if (databaseList.get(i).getData1().equals(sProductID)) {
                                        sSelectedWeight = databaseList.get(i).getData6();
                                        sSelectedColor = databaseList.get(i).getData9();
                                        break;
                                    }
                                }

                                // Selecting a weight position triggers the weight listener, which
                                // fills the color spinner and sets the stock text. That is why
                                // only the branch with no variants and no colors sets the stock
                                // text directly here.
                                if (dataArrayList.size() > 0) {
                                    spWeight.setAdapter(new ArrayAdapter(ProductDetails.this, R.layout.spinner_prod_item, dataArrayList));
                                    int pos = getIndex(spWeight, sSelectedWeight);
                                    spWeight.setSelection(pos);
                                    final_price = dataArrayList.get(pos).getFinal_price();
                                    actual_price = dataArrayList.get(pos).getActual_price();
                                } else if (colorArrayList.size() > 0) {
                                    spWeight.setVisibility(View.GONE);
                                    spColor.setAdapter(new ArrayAdapter(ProductDetails.this, R.layout.spinner_prod_item, colorArrayList));
                                    int posC = getIndex(spColor, sSelectedColor);
                                    spColor.setSelection(posC);
                                    final_price = colorArrayList.get(posC).getFinal_price();
                                    actual_price = colorArrayList.get(posC).getActual_price();
                                } else {
                                    if (sAvailableQty.equals("0")) {
                                        productStatus.setText(Html.fromHtml("<font color='#ff0000'>Out Of Stock</font>"));
                                    } else {
                                        String stockHtml = "<font color='#509324'>" + sAvailableQty + " In Stock</font>";
                                        productStatus.setText(Html.fromHtml(stockHtml));
                                    }
                                }
                                // final_price is now the selected variant's or color's price, or
                                // the product-level price when neither list has entries.
                                price.setText("₹" + final_price);

                                if (discount == null || discount.equals("null") || discount.equals("") || discount.equals("0")) {
                                    txtDiscount.setVisibility(View.GONE);
                                    mainPrice.setVisibility(View.GONE);
                                } else {
                                    txtDiscount.setVisibility(View.VISIBLE);
                                    txtDiscount.setText(discount + " % OFF");
                                    mainPrice.setText("₹" + actual_price);
                                    mainPrice.setPaintFlags(mainPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // On network failure only the dialog is closed; the screen stays as it was, with no
            // message.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    //Json parsing
    private void parseSliderResult(String json) {
        try {
            // Clearing first means the previous images are dropped even when the new JSON fails to
            // parse part way through. In that case the adapter is not replaced.
            this.sliderList.clear();
            descImages=new ArrayList<String>();
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                DataModel banner = new DataModel();
                // Each iteration overwrites sImage, so it ends as the last image. An empty array
                // leaves sImage unchanged.
                sImage = object.getString("img_product");
                banner.setSliderImage(object.getString("img_product"));
                this.sliderList.add(banner);
                this.descImages.add(sImage);
            }
            viewAdapter = new ProductDetailsAdp(ProductDetails.this, sliderList);
            viewPager.setAdapter(viewAdapter);
            dotsIndicator.setViewPager(viewPager);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same full-screen launch as tapping the pager, with the same possibly-null image list.
     */
    public void onClickSlider(View view) {
        Intent fullScreenIntent = new Intent(this, FullScreen.class);
        fullScreenIntent.putExtra("Extra_DescImages", descImages);
        startActivity(fullScreenIntent);
    }

    public void onClickCart(View view) {
        StaticMethod.onClickCart(ProductDetails.this);
    }

    public void onClickMenu(View view) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
    }

    /**
     * Closes the drawer only when it is open, so a tap while it is closed does nothing.
     */
    public void onClickNavLogo(View view) {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * These drawer entries start their screens from the application context, which is why
     * FLAG_ACTIVITY_NEW_TASK is set on each intent.
     */
    public void onClickHome(View view) {
        Intent dashbord = new Intent(getApplicationContext(), Home.class);
        dashbord.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(dashbord);
    }

    public void onClickNotifications(View view) {
        StaticMethod.onClickNotifications(ProductDetails.this);
    }

    public void onClickMyDiscounts(View view) {
        Intent myDiscount = new Intent(getApplicationContext(), MyDiscounts.class);
        myDiscount.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(myDiscount);
    }

    public void onClickAboutUs(View view) {
        Intent aboutUs = new Intent(getApplicationContext(), AboutUs.class);
        aboutUs.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(aboutUs);
    }

    public void onClickMyProfile(View view) {
        Intent myProfile = new Intent(getApplicationContext(), Profile.class);
        myProfile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(myProfile);
    }

    /**
     * The address screen is shown only to a logged-in user; everyone else is sent to Login.
     */
    public void onClickMyAddress(View view) {
        if (session.isLoggedIn()) {
            Intent address = new Intent(getApplicationContext(), Address.class);
            address.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(address);
        } else {
            startActivity(new Intent(getApplicationContext(), Login.class));
        }

    }

    public void onClickTrackOrders(View view) {
        Intent orders = new Intent(getApplicationContext(), TrackOrders.class);
        orders.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(orders);
    }

    public void onClickEnquiry(View view) {
        Intent enquiry = new Intent(getApplicationContext(), Enquiry.class);
        enquiry.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(enquiry);
    }

    public void onClickFeedback(View view) {
        Intent feedback = new Intent(getApplicationContext(), Feedback.class);
        feedback.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(feedback);
    }

    public void onClickRate(View view) {
        StaticMethod.rateApp(getApplicationContext());
    }

    public void onClickShare(View view) {
        StaticMethod.shareApp(getApplicationContext());
    }

    /**
     * Confirming clears the login flag, starts Login and calls finishAffinity, which finishes this
     * activity and the ones below it with the same affinity in the task. Cancel only closes the
     * dialog.
     */
    public void onClickLogout(View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ProductDetails.this);
        alertDialogBuilder.setTitle("Log out");
        alertDialogBuilder.setMessage("Are you sure you want to logout?");
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                session.setLogin(false);
                Intent intent = new Intent(getApplicationContext(), Login.class);
                startActivity(intent);
                finishAffinity();
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Closing the drawer on pause means the screen does not come back with it open.
     */
    @Override
    protected void onPause() {
        super.onPause();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Posts user id, product id and quantity to the server, and only on a success reply inserts a
     * local cart row. That row has empty weight, color and id fields and uses the current
     * sProductName, final_price and sImage.
     */
    private void addToCart(String sessionUserId, String productId, String qty) {
        Dialog progressDialog = ProgressDialog.show(this, "Please wait", "Loading...");

        addToCartInter apiService = new Retrofit.Builder().baseUrl(UrlJsonFile.URL_Main).addConverterFactory(ScalarsConverterFactory.create()).build().create(addToCartInter.class);

        Call<String> call = apiService.STRING_CALL(sessionUserId, productId, qty);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {

                    if (response.body() != null) {
                        String result = response.body();

                        try {
                            JSONObject jo = new JSONObject(result);
                            boolean bError = jo.getBoolean("error");
                            String message = jo.getString("message");
                            if (!bError) {
                                databaseHelper.insertProduct(productId, sProductName, final_price, "1", sImage, "", "", "", "", "", "", "");

                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ProductDetails.this);
                                alertDialogBuilder.setTitle(Html.fromHtml(getString(R.string.success)));
                                alertDialogBuilder.setMessage(message);
                                // Not cancelable, so the only way out is OK, which opens Cart and
                                // finishes this screen.
                                alertDialogBuilder.setCancelable(false);
                                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(getApplicationContext(), Cart.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                // An IOException is taken as a connectivity problem; any other throwable gets the
                // generic message.
                Toast.makeText(getApplicationContext(), getString(t instanceof IOException ? R.string.no_internet_connection : R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each of these Retrofit interfaces describes one form-encoded POST, relative to
     * UrlJsonFile.URL_Main, that returns the raw body as a String.
     */
    private interface addToCartInter {
        @FormUrlEncoded
        @POST("addToCart.php")
        Call<String> STRING_CALL(@Field("user_id") String sessionUserId,
                                 @Field("product_id") String productId,
                                 @Field("qty") String qty);
    }


    private interface DataInter {
        @FormUrlEncoded
        @POST("getProductDetails.php")
        Call<String> STRING_CALL(@Field("product_id") String sProductID);
    }

    /**
     * Linear search for the first item whose toString equals myString ignoring case. It returns 0
     * when nothing matches or the spinner is empty, so callers that index a list with the result
     * check first that the list has entries.
     */
    private int getIndex(Spinner spinner, String myString) {

        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
                break;
            }
        }
        return index;
    }

    private interface checkPincodeInter {
        @FormUrlEncoded
        @POST("getProductPincode.php")
        Call<String> STRING_CALL(@Field("product_id") String product_id, @Field("pincode") String pincode);

    }

    private interface favouriteInter {
        @FormUrlEncoded
        @POST("addToWishlist.php")
        Call<String> STRING_CALL(@Field("user_id") String user_id, @Field("product_id") String product_id);

    }

    private interface favouriteSatausInter {
        @FormUrlEncoded
        @POST("check_wishlist_product.php")
        Call<String> STRING_CALL(@Field("user_id") String user_id, @Field("product_id") String product_id);

    }

    /**
     * Only a trimmed input of exactly 6 characters is sent. Shorter or longer input gets an inline
     * error and leaves pinStatus unchanged.
     */
    public void onCheck(View vv) {
        String pincode = etPincode.getText().toString().trim();
        if (pincode.length() == 6) {
            checkPincode(pincode);
        } else {
            etPincode.setError("Please Enter Valid Pincode");
        }

    }

    /**
     * Asks the server whether this product ships to the pincode. Success sets pinStatus to 1,
     * colours the field green and saves the pincode in the session; an error reply sets pinStatus
     * to 0 and shows the not-available text. An HTTP failure or empty body leaves pinStatus
     * unchanged.
     */
    private void checkPincode(String pincode) {
        ProgressDialog progressDialog = StaticMethod.apiLoadingDialog(ProductDetails.this, getString(R.string.processing));

        checkPincodeInter apiService = new Retrofit.Builder().baseUrl(UrlJsonFile.URL_Main).addConverterFactory(ScalarsConverterFactory.create()).build().create(checkPincodeInter.class);
        Call<String> call = apiService.STRING_CALL(sProductID, pincode);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.d("call", "" + call);
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String str = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            boolean error = jsonObject.getBoolean("error");
                            String message = jsonObject.getString("message");
                            if (!error) {
                                imgTick.setVisibility(View.VISIBLE);
                                etPincode.setTextColor(getResources().getColor(R.color.green));
                                textPinDiscription.setTextColor(getResources().getColor(R.color.green));
                                textPinDiscription.setText("Available at " + etPincode.getText().toString().trim());
                                pinStatus = 1;
                                // Saving it lets the next product screen check it automatically in
                                // onCreate.
                                session.setPincode(etPincode.getText().toString().trim());
                            } else {
                                imgTick.setVisibility(View.GONE);
                                pinStatus = 0;
                                etPincode.setTextColor(getResources().getColor(R.color.red));
                                textPinDiscription.setTextColor(getResources().getColor(R.color.red));
                                textPinDiscription.setText(getString(R.string.not_available_pin));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed reply shows the exception text in a toast and leaves
                            // pinStatus as it was.
                            Toast.makeText(ProductDetails.this, "" + e, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                if (t instanceof IOException) {
                    Toast.makeText(ProductDetails.this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ProductDetails.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the wishlist request without a progress dialog. The reply matters only when "error" is
     * true, which shows a toast; the button visibility was already changed by the caller.
     */
    private void favouriteAdd(String product_id) {
        favouriteInter apiService = new Retrofit.Builder().baseUrl(UrlJsonFile.URL_Main).addConverterFactory(ScalarsConverterFactory.create()).build().create(favouriteInter.class);

        Call<String> call = apiService.STRING_CALL(session.sessionUserId(), product_id);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.d("call", "" + call);
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String str = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            boolean error = jsonObject.getBoolean("error");
                            String message = jsonObject.getString("message");
                            if (error) {
                                Toast.makeText(ProductDetails.this, "unable to add", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(ProductDetails.this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ProductDetails.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    public void onClickMyFavourite(View view) {
        StaticMethod.onFavouritekHome(ProductDetails.this);
    }

    /**
     * Sets the two wishlist buttons from the server's answer: "error" false shows btUnlike,
     * "error" true shows btLike. A malformed reply or HTTP failure leaves the buttons as onCreate
     * set them.
     */
    private void checkFavouriteStatus(String product_id) {
        favouriteSatausInter apiService = new Retrofit.Builder().baseUrl(UrlJsonFile.URL_Main).addConverterFactory(ScalarsConverterFactory.create()).build().create(favouriteSatausInter.class);

        Call<String> call = apiService.STRING_CALL(session.sessionUserId(), product_id);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String str = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            boolean error = jsonObject.getBoolean("error");
                            if (!error) {
                                btUnlike.setVisibility(View.VISIBLE);
                                btLike.setVisibility(View.GONE);
                            } else {
                                btUnlike.setVisibility(View.GONE);
                                btLike.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(ProductDetails.this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ProductDetails.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
