/*
 * Sends one free-text message to feedback.php. onCreate reads the user id from the session once.
 * The button handler rejects a blank message with a field error, checks the connection and calls
 * sendFeedback. The JSON answer then decides between a thank-you dialog that closes the screen and
 * a notice that keeps it open.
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
 * Feedback form, opened from the drawer: the message goes to feedback.php with the session user id
 * (empty for a guest).
 */
public class Feedback extends AppCompatActivity {
    EditText etMessage;
    /**
     * Read once in onCreate, so a login or logout while this screen is open does not change what
     * is sent.
     */
    String sUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        etMessage = findViewById(R.id.et_message);
        sUserId = new SessionManager(getApplicationContext()).sessionUserId();
    }

    public void onClickSendFeedback(View view) {
        // Trimmed first, so a message of only spaces counts as empty and gets the field error.
        String sMessage = etMessage.getText().toString().trim();
        if (sMessage.isEmpty()) {
            etMessage.setError(getString(R.string.invalid_feedback));
        } else if (StaticMethod.CheckInternet(Feedback.this)) {
            sendFeedback(sMessage);
        }
    }

    /**
     * On success the server's message is shown in a dialog whose OK closes the screen; on error
     * it is shown and the form stays.
     */
    private void sendFeedback(String message) {
        final Dialog progressDialog = ProgressDialog.show(Feedback.this, "Please wait", "Loading...");
        Retrofit retrofit = new Retrofit.Builder().baseUrl(UrlJsonFile.URL_Main).addConverterFactory(ScalarsConverterFactory.create()).build();
        Call<String> call = retrofit.create(feedbackInter.class).STRING_CALL(message, sUserId);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // The answer is read as {"error":bool,"message":string}. A missing key
                        // lands in the catch and nothing is shown.
                        JSONObject jObject = new JSONObject(response.body());
                        String sMsg = jObject.getString("message");
                        if (!jObject.getBoolean("error")) {
                            // Because the dialog can't be cancelled, the user must press OK, and
                            // its finish() returns to the previous screen.
                            new AlertDialog.Builder(Feedback.this).setTitle(Html.fromHtml("<font color='#509324'>Thank you</font>"))
                                    .setMessage(sMsg).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            finish();
                                        }
                                    }).show();
                        } else {
                            StaticMethod.noticeAlert(Feedback.this, sMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // After a transport failure the typed message stays in the field.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * The path is UrlJsonFile.URL_Feedback's, written out: an annotation takes only constants.
     */
    private interface feedbackInter {
        /**
         * message and user_id are sent as form-encoded fields.
         */
        @FormUrlEncoded
        @POST("feedback.php")
        Call<String> STRING_CALL(
                @Field("message") String message,
                @Field("user_id") String user_id);
    }
}
