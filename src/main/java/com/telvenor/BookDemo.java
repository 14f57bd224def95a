/*
 * Collects a demo request for one product. The product ID comes from the launching intent, the
 * name, email and contact fields are pre-filled from the session when logged in, and
 * onClickSendEnquiry validates name and mobile before posting everything to demo_request.php. The
 * server's JSON error flag picks between a non-cancelable success dialog that clears the form and
 * closes the screen, and a notice with the server's message. The remaining handlers wire the side
 * drawer to other screens, with profile, address and order tracking behind a login check.
 */
package com.telvenor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.telvenor.app.SessionManager;
import com.telvenor.manager.StaticMethod;

import java.io.IOException;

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

public class BookDemo extends AppCompatActivity {
    SessionManager session;
    EditText etName, etEmail, etContact, etMessage;
    String sMessage = "";
    AwesomeValidation awesomeValidation;
    /**
     * Stays empty for guests and is sent as user_id either way.
     */
    String sUserId = "";
    String product_id = "";
    String sName;
    String sEmail;
    String sContact;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_demo);

        session = new SessionManager(getApplicationContext());

        // Precondition: the launching intent carries a "product_id" string extra.
        product_id  = getIntent().getExtras().getString("product_id");

        // Only the validator is created here; its rules are added in onClickSendEnquiry.
        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        etName = findViewById(R.id.et_name);
        etEmail = findViewById(R.id.et_email);
        etContact = findViewById(R.id.et_contact);
        etMessage = findViewById(R.id.et_message);

        // Only the prefill depends on login; the fields stay editable and their edited values are
        // what gets sent.
        if (session.isLoggedIn()) {
            sUserId = session.sessionUserId();
            etName.setText(session.sessionUserName());
            etEmail.setText(session.sessionUserEmail());
            etContact.setText(session.sessionUserMobile());
        }
    }

    public void onClickSendEnquiry(View view) {
        // Name allows letters and spaces with at most one dot after the first run, so "Ann B. Lee"
        // passes and "Ann B.. Lee" fails.
        awesomeValidation.addValidation(BookDemo.this, R.id.et_name, "^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.invalid_name);
        // Mobile must be exactly ten digits starting with 5 to 9, so 9876543210 passes and
        // 1234567890 fails.
        awesomeValidation.addValidation(BookDemo.this, R.id.et_contact, "^[5-9]{1}[0-9]{9}$", R.string.invalid_mobile);
        // Email and message have no rule, so they may be sent empty.
        if (awesomeValidation.validate()) {
            sName = etName.getText().toString().trim();
            sEmail = etEmail.getText().toString().trim();
            sMessage = etMessage.getText().toString().trim();
            sContact = etContact.getText().toString().trim();

            // Without a connection, as judged by StaticMethod.CheckInternet, nothing is sent.
            if (StaticMethod.CheckInternet(BookDemo.this)) {
                sendEnquiry(sName, sEmail, sMessage, sContact, sUserId, product_id);
            }
        }
    }

    public void onClickMenu(View view) {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public void onClickNavLogo(View view) {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    public void onClickMyFavourite(View view) {
        StaticMethod.onFavouritekHome(BookDemo.this);
    }

    public void onClickHome(View view) {
        Intent intent = new Intent(getApplicationContext(), Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onClickNotifications(View view) {
        StaticMethod.onClickNotifications(BookDemo.this);
    }
    public void onClickMyDiscounts(View view) {
        Intent intent = new Intent(getApplicationContext(), MyDiscounts.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onClickAboutUs(View view) {
        Intent intent = new Intent(getApplicationContext(), AboutUs.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onClickTerms(View view) {
        StaticMethod.openWebView(BookDemo.this, "https://shop.example/terms-and-conditions/?v=c86ee0d9d7ed");
    }

    public void onClickPrivacy(View view) {
        StaticMethod.openWebView(BookDemo.this, "https://shop.example/privacy-policy-2/?v=c86ee0d9d7ed");
    }

    public void onClickReturn(View view) {
        StaticMethod.openWebView(BookDemo.this, "https://shop.example/return-cancellation-refunds/?v=c86ee0d9d7ed");
    }

    public void onClickContact(View view) {
        StaticMethod.onClickContact(BookDemo.this);
    }

    public void onClickMyProfile(View view) {
        if (session.isLoggedIn()) {
            Intent intent = new Intent(getApplicationContext(), Profile.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            startActivity(new Intent(getApplicationContext(), Login.class));
        }
    }

    public void onClickMyAddress(View view) {
        if (session.isLoggedIn()) {
            Intent intent = new Intent(getApplicationContext(), Address.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            startActivity(new Intent(getApplicationContext(), Login.class));
        }
    }

    public void onClickTrackOrders(View view) {
        if (session.isLoggedIn()) {
            Intent intent = new Intent(getApplicationContext(), TrackOrders.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            startActivity(new Intent(getApplicationContext(), Login.class));
        }
    }

    public void onClickEnquiry(View view) {
        // The enquiry entry reopens this same screen; recreate reuses the launching intent, so
        // product_id is read again.
        recreate();
    }


    public void onClickFeedback(View view) {
        Intent intent = new Intent(getApplicationContext(), Feedback.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onClickRate(View view) {
        StaticMethod.rateApp(getApplicationContext());
    }

    public void onClickShare(View view) {
        StaticMethod.shareApp(getApplicationContext());
    }

    public void onClickLogout(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BookDemo.this);
        builder.setTitle("Log out");
        builder.setMessage("Are you sure you want to logout?");
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The login flag is cleared first, and finishAffinity then closes this
                        // activity and those below it in the task, leaving Login on top.
                        session.setLogin(false);
                        Intent intent = new Intent(getApplicationContext(), Login.class);
                        startActivity(intent);
                        finishAffinity();
                    }
                });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    private void sendEnquiry(String name, String email, String message, String mobile, String user_id, String product_id) {
        // Dismissed first in both callbacks, so it closes on every outcome.
        final Dialog progressDialog = ProgressDialog.show(BookDemo.this, "Please wait", "Loading...");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UrlJsonFile.URL_Main)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        enquiryInter server = retrofit.create(enquiryInter.class);
        Call<String> call = server.STRING_CALL(name, email, message, mobile, user_id, product_id);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String jsonData = response.body();
                        try {
                            JSONObject jObject = new JSONObject(jsonData);
                            // Both "error" and "message" are required; if either is missing the
                            // JSONException branch shows the generic toast.
                            boolean error = jObject.getBoolean("error");
                            String sMsg = jObject.getString("message");
                            if (!error) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(BookDemo.this);
                                builder.setTitle(Html.fromHtml("<font color='#509324'>Congratulations</font>"));
                                builder.setMessage(sMsg);
                                // Not cancelable, so only OK closes it, and OK clears the form and
                                // finishes the screen.
                                builder.setCancelable(false);
                                builder.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                etName.setText("");
                                                etEmail.setText("");
                                                etMessage.setText("");
                                                etContact.setText("");
                                                dialog.cancel();
                                                finish();
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();
                            } else {
                                // On a server-side rejection the form stays filled, so the user
                                // can correct it and send again.
                                StaticMethod.noticeAlert(BookDemo.this, sMsg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // An HTTP error status gets the generic message, with no server text shown.
                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                // An IOException means a network-level failure and gets the no-internet message;
                // anything else gets the generic one.
                Toast.makeText(getApplicationContext(), getString(t instanceof IOException ? R.string.no_internet_connection : R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Form-encoded POST to demo_request.php under UrlJsonFile.URL_Main, sending each argument
     * under the field name shown.
     */
    private interface enquiryInter {
        @FormUrlEncoded
        @POST("demo_request.php")
        Call<String> STRING_CALL(
                @Field("name") String name,
                @Field("email") String email,
                @Field("message") String message,
                @Field("mobile") String mobile,
                @Field("user_id") String user_id,
                @Field("product_id") String product_id);
    }
}
