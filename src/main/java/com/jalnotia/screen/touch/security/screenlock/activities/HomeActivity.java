/*
 * Shows the activity_home layout, with no further setup or listeners of its own.
 */
package com.jalnotia.screen.touch.security.screenlock.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnotia.screen.touch.security.screenlock.R;

public final class HomeActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_home);
  }
}
