/*
 * Sends the user straight to home on every resume and closes itself. If launching throws, the
 * exception is logged and finish is skipped, leaving this activity open.
 */
package com.allefen.automate;

import android.support.v7.app.AppCompatActivity;

public class StartActivity extends AppCompatActivity {

    @Override
    public void onResume() {
        try {
            super.onResume();
            AppUtils.launchHomeDefault();
            finish();
        }
        catch (Exception ex) {
            AppUtils.logException(ex, "Exception in StartActivity.onResume()");
        }
    }
}
