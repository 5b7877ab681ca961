/*
 * An activity that inflates its exit layout and finishes itself in onCreate; its empty back
 * handler ignores back presses.
 */
package com.welnonex;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Exit extends AppCompatActivity {

    private void finishActivity() {

        finish();

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_exit);

        finishActivity();

    }

    @Override
    public void onBackPressed() {}

}
