package com.telvenor;

import androidx.appcompat.app.AppCompatActivity;

public class Enquiry extends AppCompatActivity {
}
