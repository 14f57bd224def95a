package com.telvenor;

import androidx.appcompat.app.AppCompatActivity;

public class SubCategory extends AppCompatActivity {
}
