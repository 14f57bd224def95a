package com.telvenor;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: opens Home, or Notifications when started from a tapped push notification.
 */
public class SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, Home.class);
        if (getIntent().getStringExtra("pushnotification") != null) {
            intent = new Intent(this, Notifications.class);
        }
        startActivity(intent);
        finish();
    }
}
