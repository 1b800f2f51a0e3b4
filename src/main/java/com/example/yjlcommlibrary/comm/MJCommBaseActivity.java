package com.example.yjlcommlibrary.comm;

import android.support.v7.app.AppCompatActivity;

/**
 * Common base of the app's screens.
 */
public class MJCommBaseActivity extends AppCompatActivity {
}
