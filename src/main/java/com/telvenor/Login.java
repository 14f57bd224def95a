/*
 * Handles sign-in and registration on one screen by switching between two layouts. Sign-in has two
 * modes, chosen by whether the password field is visible. OTP mode posts the mobile number and
 * hands off to OtpVerification. Password mode posts mobile and password, stores the returned user
 * fields in SessionManager and opens Home. Registration validates the form, requires matching
 * passwords and a ticked terms box, requests an OTP, then forwards every sign-up field to
 * OtpVerification. Each request builds a Retrofit client with a scalars converter, so the body
 * arrives as a raw string that org.json parses, and each expects "error" and "message" keys.
 */
package com.telvenor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.telvenor.app.SessionManager;
import com.telvenor.manager.StaticMethod;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class Login extends AppCompatActivity {

    TextView btLoginType, btSignUp;
    TextInputEditText signinMobile, signinPassword, signupName, signupMobile, signupEmail, signupPassword, signupCnfPassword, signUpReferral;
    TextInputLayout textInputLayoutPassword;
    RelativeLayout layoutSignIn, layoutSignUp;
    CheckBox checkBox;
    /**
     * Mirrors the terms check box through its listener; onClickRegister will not request an OTP
     * while this is false.
     */
    Boolean isCheckBox = false;

    /**
     * siMobile is a field because the loginWithOTP callback reads it for EXTRA_CONTACT; it is
     * assigned just before the call, so it matches the value sent.
     */
    String siMobile, siPassword;
    /**
     * Sign-up values live in fields so the sendOtp callback can forward them after the request
     * returns; sReferral starts empty and is replaced by the trimmed referral text, which may also
     * be empty.
     */
    String suName, suMobile, suEmail, suPassword, suCnfPassword, sReferral ="";
    SessionManager session;

    /**
     * Each sign-in mode has its own validator, so the mobile-only rules of OTP mode and the
     * mobile-plus-password rules of password mode are checked separately; onClickLoginType clears
     * the validator of the mode being entered.
     */
    AwesomeValidation signUpValidation, otpSignInValidation, passwordSignInValidation;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Routes the toolbar home arrow through onBackPressed, so both paths behave the same.
     */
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
        setContentView(R.layout.activity_login);

        layoutSignIn = findViewById(R.id.sign_in);
        textInputLayoutPassword = findViewById(R.id.til_password);
        signinMobile = findViewById(R.id.sign_in_mobile);
        signinPassword = findViewById(R.id.sign_in_password);
        btLoginType = findViewById(R.id.bt_login_type);

        layoutSignUp = findViewById(R.id.sign_up);
        checkBox = findViewById(R.id.check_box);
        btSignUp = findViewById(R.id.bt_sign_up);
        signupName = findViewById(R.id.sign_up_name);
        signupMobile = findViewById(R.id.sign_up_mobile);
        signupEmail = findViewById(R.id.sign_up_email);
        signupPassword = findViewById(R.id.sign_up_password);
        signupCnfPassword = findViewById(R.id.sign_up_cnf_password);
        signUpReferral = findViewById(R.id.sign_up_referral);


        // The listener copies the checked state into isCheckBox on every change, so the field
        // always matches the box's current state.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    isCheckBox = true;
                } else {
                    isCheckBox = false;
                }
            }
        });


        // Terms and privacy links inside the check box text
        TextView term = findViewById(R.id.tv_term);
        // The spans below index into this resource text, so the clickable ranges depend on its
        // exact wording.
        String termTxt = getString(R.string.check_box);

        SpannableString ss = new SpannableString(termTxt);
        ClickableSpan cs1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                StaticMethod.openWebView(Login.this, "https://shop.example/terms-and-conditions/?v=c86ee0d9d7ed");
            }

        };
        // Offsets are character positions in the check_box string; 50 to 55 makes five characters
        // (indices 50 to 54) open the terms page, and EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either edge out of the span. Editing or translating the string means moving these
        // numbers, and an end past the string length makes setSpan throw
        // IndexOutOfBoundsException.
        ss.setSpan(cs1, 50, 55, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan cs2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                StaticMethod.openWebView(Login.this, "https://shop.example/privacy-policy-2/?v=c86ee0d9d7ed");
            }
        };
        // Covers fourteen characters, indices 59 to 72, which open the privacy page; the same
        // resource-dependence as the first span applies.
        ss.setSpan(cs2, 59, 73, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        term.setText(ss);
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpans.
        term.setMovementMethod(LinkMovementMethod.getInstance());


        signUpValidation = new AwesomeValidation(ValidationStyle.BASIC);
        otpSignInValidation = new AwesomeValidation(ValidationStyle.BASIC);
        passwordSignInValidation = new AwesomeValidation(ValidationStyle.BASIC);

        session = new SessionManager(getApplicationContext());
        // Runs after all views are wired; finish() removes Login from the back stack, so Back from
        // Home does not land on the login form.
        if (session.isLoggedIn()) {
            Intent intent = new Intent(Login.this, Home.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Exactly one of the two layouts is visible at a time; onClickSignIn reverses this.
     */
    public void onClickSignUp(View v) {
        layoutSignIn.setVisibility(View.GONE);
        layoutSignUp.setVisibility(View.VISIBLE);
    }

    public void onClickSignIn(View v) {
        layoutSignIn.setVisibility(View.VISIBLE);
        layoutSignUp.setVisibility(View.GONE);
    }

    /**
     * The mode is read from the password layout's visibility: GONE means OTP sign-in, VISIBLE
     * means password sign-in.
     */
    public void onClickLogin(View view) {

        // The pattern requires exactly ten digits with the first in 5 to 9: "9876543210" passes,
        // while "4876543210" (bad first digit) and "987654321" (nine digits) fail.
        otpSignInValidation.addValidation(this, R.id.sign_in_mobile, "^[5-9]{1}[0-9]{9}$", R.string.invalid_mobile);

        if (textInputLayoutPassword.getVisibility() == View.GONE) {

            if (otpSignInValidation.validate()) {
                siMobile = signinMobile.getText().toString().trim();
                loginWithOTP(siMobile);
            }

        } else {
            passwordSignInValidation.addValidation(this, R.id.sign_in_mobile, "^[5-9]{1}[0-9]{9}$", R.string.invalid_mobile);
            // ".{6,}" accepts any password of six or more characters; "abc123" passes and "abc12"
            // fails.
            passwordSignInValidation.addValidation(this, R.id.sign_in_password, ".{6,}", R.string.invalid_password);

            if (passwordSignInValidation.validate()) {

                // Values are trimmed only after validation passes, so surrounding spaces are
                // dropped before they are sent.
                siMobile = signinMobile.getText().toString().trim();
                siPassword = signinPassword.getText().toString().trim();

                loginWithPassword(siMobile, siPassword);

            }

        }
    }

    /**
     * Flips the password field's visibility and relabels the button with the mode the user can
     * switch to next.
     */
    public void onClickLoginType(View view) {
        if (textInputLayoutPassword.getVisibility() == View.GONE) {
            passwordSignInValidation.clear();
            textInputLayoutPassword.setVisibility(View.VISIBLE);
            btLoginType.setText("Sign in with OTP");
        } else {
            otpSignInValidation.clear();
            textInputLayoutPassword.setVisibility(View.GONE);
            btLoginType.setText("Sign in with password");
        }

    }

    /**
     * Shows a blocking progress dialog, posts the mobile number asynchronously, and dismisses the
     * dialog first in both callbacks. A non-2xx response or a null body only dismisses the dialog,
     * with no message.
     */
    private void loginWithOTP(String sMobile) {

        Retrofit retrofit;
        loginWithOTPInter requestInterface;

        final Dialog progressDialog = ProgressDialog.show(Login.this, "Please wait", "Loading...");

        retrofit = new Retrofit.Builder()
                .baseUrl(UrlJsonFile.URL_Main)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        requestInterface = retrofit.create(loginWithOTPInter.class);

        // enqueue runs the request off the main thread; on Android, Retrofit delivers both
        // callbacks on the main thread, so the UI code in them may touch views directly.
        Call<String> call = requestInterface.STRING_CALL(sMobile);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String result = response.body();

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getBoolean and getString throw when a key is missing; the catch
                            // then tells the user something went wrong.
                            boolean error = jsonObject.getBoolean("error");
                            String message = jsonObject.getString("message");

                            // On success this opens OtpVerification with type "signIn". The server
                            // message is toasted whether or not an error was reported.
                            if (!error) {
                                Intent intent = new Intent(getApplicationContext(), OtpVerification.class);
                                intent.putExtra("EXTRA_CONTACT", siMobile);
                                intent.putExtra("EXTRA_TYPE", "signIn");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                // An IOException is taken to mean a network problem and shows
                // no_internet_connection; any other throwable shows the generic message.
                Toast.makeText(getApplicationContext(), getString(t instanceof IOException ? R.string.no_internet_connection : R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Same request and dialog pattern as loginWithOTP, but a successful response carries the user
     * record, which is written to the session before Home opens.
     */
    private void loginWithPassword(String sMobile, String sPassword) {

        Retrofit retrofit;
        loginWithPasswordInter requestInterface;

        final Dialog progressDialog = ProgressDialog.show(Login.this, "Please wait", "Loading...");

        retrofit = new Retrofit.Builder()
                .baseUrl(UrlJsonFile.URL_Main)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        requestInterface = retrofit.create(loginWithPasswordInter.class);

        Call<String> call = requestInterface.STRING_CALL(sMobile, sPassword);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String result = response.body();

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            boolean error = jsonObject.getBoolean("error");
                            String message = jsonObject.getString("message");

                            if (!error) {
                                // All four user fields are read before any session write, so a
                                // response missing one of them throws into the catch and leaves
                                // the session untouched.
                                String userId = jsonObject.getString("ID");
                                String userName = jsonObject.getString("Name");
                                String userMobile = jsonObject.getString("Mobile");
                                String userEmail = jsonObject.getString("Email");

                                // Stores the login flag and the user details that later screens
                                // read back, for example sessionUserId in MyDiscounts.
                                session.setLogin(true);
                                session.setUserId(userId);
                                session.setUserName(userName);
                                session.setUserMobile(userMobile);
                                session.setUserEmail(userEmail);

                                Intent intent = new Intent(Login.this, Home.class);
                                startActivity(intent);

                            }
                            else {
                                // Unlike the OTP path, the server message is shown only when it
                                // reports an error.
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }

                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), getString(t instanceof IOException ? R.string.no_internet_connection : R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Validates name, mobile, email and password with the library. The confirmation and referral
     * fields get no library rule: the confirmation is only compared after trimming, and the
     * referral is optional.
     */
    public void onClickRegister(View view) {

        // Name pattern: one or more letters or spaces, at most one dot, then letters or spaces.
        // "J. Smith" passes; "A.B.C" fails on its second dot, and digits always fail.
        signUpValidation.addValidation(this, R.id.sign_up_name, "^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.invalid_name);
        signUpValidation.addValidation(this, R.id.sign_up_mobile, "^[5-9]{1}[0-9]{9}$", R.string.invalid_mobile);
        signUpValidation.addValidation(this, R.id.sign_up_email, Patterns.EMAIL_ADDRESS, R.string.invalid_email);
        signUpValidation.addValidation(this, R.id.sign_up_password, ".{6,}", R.string.invalid_password);

        if (signUpValidation.validate()) {

            suName = signupName.getText().toString().trim();
            suMobile = signupMobile.getText().toString().trim();
            suEmail = signupEmail.getText().toString().trim();
            suPassword = signupPassword.getText().toString().trim();
            suCnfPassword = signupCnfPassword.getText().toString().trim();
            sReferral = signUpReferral.getText().toString().trim();

            // Checks run in order: passwords must match, then the terms box must be ticked, then
            // StaticMethod.CheckInternet must pass. Only then is an OTP requested; an offline
            // result produces no further action here.
            if (suPassword.equals(suCnfPassword)) {
                if (isCheckBox) {
                    if (StaticMethod.CheckInternet(Login.this)) {
                        sendOtp(suMobile);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Kindly Accept Terms & Conditions", Toast.LENGTH_SHORT).show();

                }
            } else {
                // The mismatch error is attached to the confirmation field, so the user sees it
                // beside the value to correct.
                signupCnfPassword.setError("Password does not match");
            }
        }
    }

    /**
     * Requests a sign-up OTP for the given number and, on success, forwards the su* fields. It
     * relies on onClickRegister having assigned those fields before the call.
     */
    private void sendOtp(String mobile) {

        Retrofit retrofit;
        SendOtpInter requestInterface;

        final Dialog progressDialog = ProgressDialog.show(Login.this, "Please wait", "Loading...");

        retrofit = new Retrofit.Builder()
                .baseUrl(UrlJsonFile.URL_Main)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        requestInterface = retrofit.create(SendOtpInter.class);

        Call<String> call = requestInterface.STRING_CALL(mobile);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        String result = response.body();

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            boolean error = jsonObject.getBoolean("error");
                            String message = jsonObject.getString("message");

                            // The extras carry every sign-up value plus type "signUp", so
                            // OtpVerification can tell this flow apart from OTP sign-in.
                            if (error == false) {
                                Intent intent = new Intent(Login.this, OtpVerification.class);
                                intent.putExtra("EXTRA_NAME", suName);
                                intent.putExtra("EXTRA_CONTACT", suMobile);
                                intent.putExtra("EXTRA_EMAIL", suEmail);
                                intent.putExtra("EXTRA_PASSWORD", suPassword);
                                intent.putExtra("EXTRA_REFERRAL", sReferral);
                                intent.putExtra("EXTRA_TYPE", "signUp");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }

                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), getString(t instanceof IOException ? R.string.no_internet_connection : R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Opens the terms page in the in-app web view, the same target as the first span in the check
     * box text.
     */
    public void onClickTerm(View v) {
        StaticMethod.openWebView(Login.this, "https://shop.example/terms-and-conditions/?v=c86ee0d9d7ed");
    }

    public void onClickTermsAndCondition(View view) {

    }

    private interface loginWithOTPInter {
        @FormUrlEncoded
        @POST("sendLoginOtp.php")
        Call<String> STRING_CALL(@Field("mobile") String mobile);

    }

    /**
     * Posts both mobile and password as form fields to the password sign-in endpoint.
     */
    private interface loginWithPasswordInter {
        @FormUrlEncoded
        @POST("signInWithPassword.php")
        Call<String> STRING_CALL(@Field("mobile") String mobile, @Field("password") String password);
    }

    /**
     * Requests the registration OTP, using the same single form field as the sign-in OTP request
     * but a different endpoint.
     */
    private interface SendOtpInter {
        @FormUrlEncoded
        @POST("sendOtp.php")
        Call<String> STRING_CALL(@Field("mobile") String mobile);
    }

}
