/*
 * Lets a logged-in user edit their contact details and change their password. Two separate
 * validators mean each button checks only its own fields. onCreate sends a guest to Login and
 * returns before any view lookup; otherwise it prefills the fields from the session. Both click
 * handlers build their call through requestInterface and pass it to send. send's profile flag
 * decides what a success updates: the session for a profile save, the password fields for a
 * password change. Every parsed answer ends in a toast of the server's message.
 */
package com.telvenor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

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
import retrofit2.http.Url;

/**
 * Shows the session's name, mobile and email. Saving posts them to update_profile.php and stores
 * the server's values in the session; the password is changed with change_password.php, which
 * needs the old one. A guest is sent to Login.
 */
public class Profile extends AppCompatActivity {

    EditText etName, etMobile, etEmail, etOldPassword, etNewPassword;
    SessionManager session;
    /**
     * Kept apart so that saving the profile does not demand a new password, and changing the
     * password does not check the profile fields again.
     */
    AwesomeValidation profileValidation, passwordValidation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        session = new SessionManager(getApplicationContext());
        // The early return keeps the code below from running for a guest, so the fields stay null
        // for a finished activity that never uses them.
        if (!session.isLoggedIn()) {
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
            return;
        }

        etName = findViewById(R.id.et_name);
        etMobile = findViewById(R.id.et_mobile);
        etEmail = findViewById(R.id.et_email);
        etOldPassword = findViewById(R.id.et_old_password);
        etNewPassword = findViewById(R.id.et_new_password);
        etName.setText(session.sessionUserName());
        etMobile.setText(session.sessionUserMobile());
        etEmail.setText(session.sessionUserEmail());

        // The same rules as sign-up.
        profileValidation = new AwesomeValidation(ValidationStyle.BASIC);
        profileValidation.addValidation(this, R.id.et_name, "^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.invalid_name);
        profileValidation.addValidation(this, R.id.et_mobile, "^[5-9]{1}[0-9]{9}$", R.string.invalid_mobile);
        // Uses Android's built-in email pattern, so an empty or malformed address blocks the save.
        profileValidation.addValidation(this, R.id.et_email, Patterns.EMAIL_ADDRESS, R.string.invalid_email);
        passwordValidation = new AwesomeValidation(ValidationStyle.BASIC);
        // Only the new password is checked: it needs at least six characters of any kind, so
        // "abc123" passes and "abc12" fails. The old password is sent as typed, with no check on
        // the device.
        passwordValidation.addValidation(this, R.id.et_new_password, ".{6,}", R.string.invalid_password);
    }

    public void onClickUpdateProfile(View view) {
        if (profileValidation.validate() && StaticMethod.CheckInternet(Profile.this)) {
            // The user id comes from the session, not from the form.
            send(requestInterface().STRING_CALL(UrlJsonFile.URL_Update_Profile, session.sessionUserId(),
                    etName.getText().toString().trim(), etMobile.getText().toString().trim(), etEmail.getText().toString().trim()), true);
        }
    }

    public void onClickChangePassword(View view) {
        if (passwordValidation.validate() && StaticMethod.CheckInternet(Profile.this)) {
            // Both passwords are trimmed, so leading or trailing spaces are never sent.
            send(requestInterface().PASSWORD_CALL(UrlJsonFile.URL_Change_Password, session.sessionUserId(),
                    etOldPassword.getText().toString().trim(), etNewPassword.getText().toString().trim()), false);
        }
    }

    private profileInter requestInterface() {
        // Builds a new Retrofit instance for each click. Nothing is kept between calls.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(UrlJsonFile.URL_Main).addConverterFactory(ScalarsConverterFactory.create()).build();
        return retrofit.create(profileInter.class);
    }

    /**
     * Shows the server's message. On success a profile answer's Name, Mobile and Email go to the
     * session, and a password change clears the password fields.
     */
    private void send(Call<String> call, final boolean profile) {
        final Dialog progressDialog = ProgressDialog.show(Profile.this, "Please wait", "Loading...");
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        boolean error = jsonObject.getBoolean("error");
                        String message = jsonObject.getString("message");

                        // The session takes the Name, Mobile and Email from the answer, not the
                        // typed text. The edit fields are not refreshed from them.
                        if (!error && profile) {
                            session.setUserName(jsonObject.getString("Name"));
                            session.setUserMobile(jsonObject.getString("Mobile"));
                            session.setUserEmail(jsonObject.getString("Email"));
                        } else if (!error) {
                            etOldPassword.setText("");
                            etNewPassword.setText("");
                        }
                        // Shown for both success and error.
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A transport failure only closes the dialog; no message is shown.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * The paths come from UrlJsonFile at run time, resolved against URL_Main.
     */
    private interface profileInter {
        @FormUrlEncoded
        @POST
        Call<String> STRING_CALL(@Url String url, @Field("user_id") String userId, @Field("name") String name,
                                 @Field("mobile") String mobile, @Field("email") String email);

        /**
         * user_id goes with both passwords, so the change applies to the session's account.
         */
        @FormUrlEncoded
        @POST
        Call<String> PASSWORD_CALL(@Url String url, @Field("user_id") String userId,
                                   @Field("old_password") String oldPassword, @Field("new_password") String newPassword);
    }
}
