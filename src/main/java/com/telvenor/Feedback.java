package com.telvenor;

import androidx.appcompat.app.AppCompatActivity;

public class Feedback extends AppCompatActivity {
}
