/*
 * On every resume, starts BaseActivity with FLAG_ACTIVITY_REORDER_TO_FRONT and closes itself. The
 * flag brings a running BaseActivity in the task forward instead of stacking a new one.
 */
package com.allefen.automate;

import android.app.Activity;
import android.content.Intent;

public class PluginActivity extends Activity {

    @Override
    public void onResume() {
        super.onResume();

        Intent i = new Intent(this, BaseActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(i);

        finish();
    }

}
