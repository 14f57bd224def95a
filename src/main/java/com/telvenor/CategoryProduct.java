/*
 * Loads the categories of one sub-category from getCategories.php and shows them as swipeable
 * tabs. onCreate checks the connection and starts the request. The response callback fills
 * dataModelList, and only after that is the pager adapter attached, so the adapter's count, titles
 * and fragment arguments all read the list the callback built. Each category's "products" string
 * goes to its tab's fragment without being parsed. With no connection, or when the request fails,
 * nothing is loaded and the pager stays empty.
 */
package com.telvenor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telvenor.adapter.ServiceItemFragment;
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
 * One tab per category of the sub-category in EXTRA_SUB_CATEGORY, each a ServiceItemFragment
 * listing that category's products.
 */
public class CategoryProduct extends AppCompatActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Filled once by the response callback and then read by CategoryPagerAdapter by position.
     * Positions 0 to size-1 follow the order of the server's result array.
     */
    private ArrayList<DataModel> dataModelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_product);

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        // Without a connection no request is made and the tabs stay empty. The check runs once,
        // here, with no retry.
        if (StaticMethod.CheckInternet(this)) {
            getCategories(getIntent().getStringExtra("EXTRA_SUB_CATEGORY"));
        }
    }

    private void getCategories(String sSubCategory) {
        // Both callbacks dismiss this dialog, so it closes on success, on an error status and on a
        // transport failure.
        final Dialog progressDialog = ProgressDialog.show(this, "Please wait", "Loading...");
        // The scalars converter hands the body back as a raw String, which is parsed with org.json
        // below rather than mapped to objects.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UrlJsonFile.URL_Main)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Call<String> call = retrofit.create(getDataInter.class).STRING_CALL(sSubCategory);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                // An unsuccessful status or a null body leaves the pager without an adapter.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // Expects {"result":[{"ID":..,"name":..,"products":..}, ...]}. Every field
                        // is read with getString, so a missing key throws and ends the loop, but
                        // the models already added are kept.
                        JSONArray jsonArray = new JSONObject(response.body()).getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            DataModel model = new DataModel();
                            model.setCategoryID(jsonObject.getString("ID"));
                            model.setCategoryName(jsonObject.getString("name"));
                            model.setCategoryProduct(jsonObject.getString("products"));
                            dataModelList.add(model);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after the parse even if it threw, so the tabs show whatever categories
                    // were read before the failure. setupWithViewPager then makes one tab per
                    // getCount, titled by getPageTitle.
                    viewPager.setAdapter(new CategoryPagerAdapter());
                    tabLayout.setupWithViewPager(viewPager);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    // Gives each tab's fragment the "cat_id" and "product" arguments it reads.
    private class CategoryPagerAdapter extends FragmentPagerAdapter {

        CategoryPagerAdapter() {
            // Uses the activity's fragment manager, so the tab fragments belong to this activity.
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            // Each call builds a new fragment. For example, position 2 gets the third category's
            // ID and products string as its arguments.
            bundle.putString("cat_id", dataModelList.get(position).getCategoryID());
            bundle.putString("product", dataModelList.get(position).getCategoryProduct());
            Fragment fragment = new ServiceItemFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return dataModelList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return dataModelList.get(position).getCategoryName();
        }
    }

    /**
     * Posts the sub-category as the form field sub_cat to getCategories.php, relative to URL_Main.
     */
    private interface getDataInter {
        @FormUrlEncoded
        @POST("getCategories.php")
        Call<String> STRING_CALL(@Field("sub_cat") String sub_cat);
    }
}
