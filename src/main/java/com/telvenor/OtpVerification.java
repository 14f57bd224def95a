/*
 * Confirms a one-time code for sign-in or sign-up, and can ask for a new code. The mobile number
 * and sign-up details arrive as intent extras in onCreate and are kept in fields for the later
 * calls. onClickVerify picks SIGN_UP_CALL or SIGN_IN_CALL by sType, and onClickResend builds
 * RESEND_CALL. Both pass the call to send, whose verify flag decides whether a successful answer
 * counts as a login. A login fills the session and clears the screens below before opening Home.
 */
package com.telvenor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
 * Checks the one-time code Login requested. EXTRA_TYPE "signIn" verifies it with verifyLoginOtp.php;
 * "signUp" sends it with the sign-up form's extras to verifyOtp.php, which creates the account.
 * Either way the answer signs the user in as signInWithPassword.php does.
 */
public class OtpVerification extends AppCompatActivity {

    EditText etOtp;
    /**
     * The sign-in path uses only sMobile and sType. The other extras may be null there and are
     * sent only for sign-up.
     */
    String sMobile, sType, sName, sEmail, sPassword, sReferral;
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);

        session = new SessionManager(getApplicationContext());
        sMobile = getIntent().getStringExtra("EXTRA_CONTACT");
        sType = getIntent().getStringExtra("EXTRA_TYPE");
        sName = getIntent().getStringExtra("EXTRA_NAME");
        sEmail = getIntent().getStringExtra("EXTRA_EMAIL");
        sPassword = getIntent().getStringExtra("EXTRA_PASSWORD");
        sReferral = getIntent().getStringExtra("EXTRA_REFERRAL");

        etOtp = findViewById(R.id.et_otp);
        TextView tvMobile = findViewById(R.id.tv_mobile);
        tvMobile.setText(sMobile);
    }

    public void onClickVerify(View view) {
        String sOtp = etOtp.getText().toString().trim();
        // Only an empty code is rejected here. Its length and digits are left to the server.
        if (sOtp.equals("")) {
            etOtp.setError("Enter the OTP");
        } else if (StaticMethod.CheckInternet(OtpVerification.this)) {
            Retrofit retrofit = new Retrofit.Builder().baseUrl(UrlJsonFile.URL_Main).addConverterFactory(ScalarsConverterFactory.create()).build();
            verifyOtpInter requestInterface = retrofit.create(verifyOtpInter.class);
            // Any type other than "signUp", including "signIn", takes the sign-in path.
            if (sType.equals("signUp")) {
                // verify is true, so a successful answer logs the user in.
                send(requestInterface.SIGN_UP_CALL(UrlJsonFile.URL_Verify_OTP, sName, sMobile, sEmail, sPassword, sReferral, sOtp), true);
            } else {
                send(requestInterface.SIGN_IN_CALL(UrlJsonFile.URL_Verify_Login_OTP, sMobile, sOtp), true);
            }
        }
    }

    public void onClickResend(View view) {
        if (StaticMethod.CheckInternet(OtpVerification.this)) {
            Retrofit retrofit = new Retrofit.Builder().baseUrl(UrlJsonFile.URL_Main).addConverterFactory(ScalarsConverterFactory.create()).build();
            // verify is false, so even a successful answer only shows the server's message in a
            // toast, and the code field is left as it is.
            send(retrofit.create(verifyOtpInter.class).RESEND_CALL(UrlJsonFile.URL_Resend_OTP, sMobile), false);
        }
    }

    /**
     * Posts the call. A verified code fills the session from ID, Name, Mobile and Email and opens
     * Home; otherwise the server's message is shown.
     */
    private void send(Call<String> call, final boolean verify) {
        final Dialog progressDialog = ProgressDialog.show(OtpVerification.this, "Please wait", "Loading...");
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        // Both keys are read before branching, so a body missing either one shows
                        // nothing.
                        boolean error = jsonObject.getBoolean("error");
                        String message = jsonObject.getString("message");

                        // A resend answer has verify false, so it always ends in the toast,
                        // whatever its error flag.
                        if (!error && verify) {
                            String userId = jsonObject.getString("ID");
                            String userName = jsonObject.getString("Name");
                            String userMobile = jsonObject.getString("Mobile");
                            String userEmail = jsonObject.getString("Email");

                            // The login flag is set first, then the id, name, mobile and email.
                            // Profile and Enquiry later read these values back.
                            session.setLogin(true);
                            session.setUserId(userId);
                            session.setUserName(userName);
                            session.setUserMobile(userMobile);
                            session.setUserEmail(userEmail);

                            startActivity(new Intent(OtpVerification.this, Home.class));
                            // finishAffinity closes this screen and the ones below it in the task,
                            // so Back from Home does not return to the sign-in flow.
                            finishAffinity();
                        } else {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * The paths come from UrlJsonFile at run time, resolved against URL_Main.
     */
    private interface verifyOtpInter {
        @FormUrlEncoded
        @POST
        Call<String> SIGN_IN_CALL(@Url String url, @Field("mobile") String mobile, @Field("otp") String otp);

        @FormUrlEncoded
        @POST
        Call<String> SIGN_UP_CALL(@Url String url, @Field("name") String name, @Field("mobile") String mobile, @Field("email") String email,
                                  @Field("password") String password, @Field("referral") String referral, @Field("otp") String otp);

        @FormUrlEncoded
        @POST
        Call<String> RESEND_CALL(@Url String url, @Field("mobile") String mobile);
    }
}
