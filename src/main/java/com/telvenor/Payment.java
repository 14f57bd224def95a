package com.telvenor;

import androidx.appcompat.app.AppCompatActivity;

public class Payment extends AppCompatActivity {
}
