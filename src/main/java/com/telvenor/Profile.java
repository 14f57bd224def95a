package com.telvenor;

import androidx.appcompat.app.AppCompatActivity;

public class Profile extends AppCompatActivity {
}
