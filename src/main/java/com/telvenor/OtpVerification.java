package com.telvenor;

import androidx.appcompat.app.AppCompatActivity;

public class OtpVerification extends AppCompatActivity {
}
