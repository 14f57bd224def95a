package com.telvenor;

import androidx.appcompat.app.AppCompatActivity;

public class FullScreen extends AppCompatActivity {
}
