/*
 * Collects a name, email, contact number and message, checks them and posts them to enquiry.php.
 * onCreate sets the validation rules. For a logged-in session it also prefills the contact fields
 * and keeps the user id in sUserId. The button handler validates, checks the connection and calls
 * sendEnquiry, which reads the JSON answer's error flag to choose between a success dialog that
 * closes the screen and a notice. The email and message fields have no validation rule, so they
 * can be sent empty.
 */
package com.telvenor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.telvenor.app.SessionManager;
import com.telvenor.manager.StaticMethod;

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
 * General enquiry form, opened from the drawer. For a logged-in user the contact fields are filled
 * from the session, as in BookDemo; a guest sends an empty user_id.
 */
public class Enquiry extends AppCompatActivity {
    SessionManager session;
    EditText etName, etEmail, etContact, etMessage;
    AwesomeValidation awesomeValidation;
    /**
     * Starts empty and stays empty for a guest. It is sent as user_id with every enquiry.
     */
    String sUserId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry);

        session = new SessionManager(getApplicationContext());
        etName = findViewById(R.id.et_name);
        etEmail = findViewById(R.id.et_email);
        etContact = findViewById(R.id.et_contact);
        etMessage = findViewById(R.id.et_message);
        // Same rules as BookDemo: letters and spaces with at most one dot, and ten digits from 5-9.
        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        // For example, "A. Kumar" passes: letters, one dot, then letters and spaces. "A..B" and
        // "R2" fail.
        awesomeValidation.addValidation(Enquiry.this, R.id.et_name, "^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.invalid_name);
        // For example, 9876543210 passes because it starts with 9 and has ten digits. 4876543210
        // and 987654321 fail.
        awesomeValidation.addValidation(Enquiry.this, R.id.et_contact, "^[5-9]{1}[0-9]{9}$", R.string.invalid_mobile);

        // The session values are only defaults. The user can edit them, and the edited text is
        // what gets posted.
        if (session.isLoggedIn()) {
            sUserId = session.sessionUserId();
            etName.setText(session.sessionUserName());
            etEmail.setText(session.sessionUserEmail());
            etContact.setText(session.sessionUserMobile());
        }
    }

    public void onClickSendEnquiry(View view) {
        // validate() marks each failing field with its error. The connection is checked only once
        // both the name and contact rules pass.
        if (awesomeValidation.validate() && StaticMethod.CheckInternet(Enquiry.this)) {
            // The arguments follow sendEnquiry's order (name, email, message, mobile), which
            // differs from the order of the fields on the form.
            sendEnquiry(etName.getText().toString().trim(), etEmail.getText().toString().trim(),
                    etMessage.getText().toString().trim(), etContact.getText().toString().trim());
        }
    }

    /**
     * On success the server's message is shown in a dialog whose OK closes the screen; on error
     * it is shown and the form stays.
     */
    private void sendEnquiry(String name, String email, String message, String mobile) {
        final Dialog progressDialog = ProgressDialog.show(Enquiry.this, "Please wait", "Loading...");
        Retrofit retrofit = new Retrofit.Builder().baseUrl(UrlJsonFile.URL_Main).addConverterFactory(ScalarsConverterFactory.create()).build();
        Call<String> call = retrofit.create(enquiryInter.class).STRING_CALL(name, email, message, mobile, sUserId);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // Expects {"error":bool,"message":string}. The message is read before the
                        // flag, so a missing key throws before any dialog is shown.
                        JSONObject jObject = new JSONObject(response.body());
                        String sMsg = jObject.getString("message");
                        if (!jObject.getBoolean("error")) {
                            // The dialog can't be cancelled, so OK is the only way out, and OK
                            // finishes the activity.
                            new AlertDialog.Builder(Enquiry.this).setTitle(Html.fromHtml("<font color='#509324'>Congratulations</font>"))
                                    .setMessage(sMsg).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            finish();
                                        }
                                    }).show();
                        } else {
                            StaticMethod.noticeAlert(Enquiry.this, sMsg);
                        }
                    } catch (JSONException e) {
                        // A body that isn't in this JSON shape shows the user nothing; only the
                        // stack trace is printed.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A transport failure only closes the progress dialog, so the form stays filled
                // for another try.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * The path is UrlJsonFile.URL_Enquiry's, written out: an annotation takes only constants.
     */
    private interface enquiryInter {
        @FormUrlEncoded
        @POST("enquiry.php")
        Call<String> STRING_CALL(
                @Field("name") String name,
                @Field("email") String email,
                @Field("message") String message,
                @Field("mobile") String mobile,
                @Field("user_id") String user_id);
    }
}
