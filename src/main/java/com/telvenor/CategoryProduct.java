package com.telvenor;

import androidx.appcompat.app.AppCompatActivity;

public class CategoryProduct extends AppCompatActivity {
}
