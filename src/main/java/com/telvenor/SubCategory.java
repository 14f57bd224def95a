/*
 * Fetches the sub-categories of one main category from the server and lists them. onCreate reads
 * the main category id from the launching intent and, only when StaticMethod.CheckInternet returns
 * true, calls getSubCategory. That method posts the id, parses the raw JSON reply into DataModel
 * rows and then sets a SubCategoryAdp on the list. With no connection, or a failed or unsuccessful
 * call, no adapter is set and the list stays empty.
 */
package com.telvenor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvenor.adapter.SubCategoryAdp;
import com.telvenor.getterSetter.DataModel;
import com.telvenor.manager.StaticMethod;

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

/**
 * Lists the sub-categories of the main category in EXTRA_MAIN_CATEGORY through SubCategoryAdp.
 */
public class SubCategory extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * Filled only by the response callback and then handed to the adapter as the same list object.
     */
    private ArrayList<DataModel> dataModelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Without a connection no request is made and no progress dialog is shown.
        if (StaticMethod.CheckInternet(this)) {
            getSubCategory(getIntent().getStringExtra("EXTRA_MAIN_CATEGORY"));
        }
    }

    private void getSubCategory(String sMainCategory) {
        // The dialog is dismissed in both onResponse and onFailure, so it closes whether the call
        // succeeds or fails.
        final Dialog progressDialog = ProgressDialog.show(this, "Please wait", "Loading...");
        // The scalars converter hands the response body over as a plain String, which is parsed by
        // hand with org.json below.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UrlJsonFile.URL_Main)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        // Retrofit builds the implementation of getDataInter; the main category id is sent as the
        // form field main_cat.
        Call<String> call = retrofit.create(getDataInter.class).STRING_CALL(sMainCategory);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // The reply must be an object whose "result" array holds objects with ID,
                        // name, image_path and nextCat; a missing key throws JSONException.
                        JSONArray jsonArray = new JSONObject(response.body()).getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            DataModel model = new DataModel();
                            model.setSubCategoryID(jsonObject.getString("ID"));
                            model.setSubCategoryName(jsonObject.getString("name"));
                            model.setSubCategoryImage(jsonObject.getString("image_path"));
                            // nextCat must be a JSON boolean or the string "true" or "false",
                            // otherwise getBoolean throws.
                            model.setNextSubCat(jsonObject.getBoolean("nextCat"));
                            dataModelList.add(model);
                        }
                    } catch (JSONException e) {
                        // A parse error stops the loop, but rows already added stay in the list.
                        e.printStackTrace();
                    }
                    // This runs after the try, so a reply that fails halfway still shows the rows
                    // parsed before the error.
                    recyclerView.setAdapter(new SubCategoryAdp(SubCategory.this, dataModelList));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Retrofit service for the single form-encoded POST to getSubCategory.php, relative to
     * UrlJsonFile.URL_Main.
     */
    private interface getDataInter {
        @FormUrlEncoded
        @POST("getSubCategory.php")
        Call<String> STRING_CALL(@Field("main_cat") String main_cat);
    }
}
