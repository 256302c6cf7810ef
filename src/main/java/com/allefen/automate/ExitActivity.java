/*
 * Broadcasts the exit action both system-wide and through the app's local broadcast, then closes
 * itself after relaunching once.
 */
package com.allefen.automate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ExitActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sendBroadcast(new Intent("com.allefen.automate.EXIT_APP"));
        AppUtils.sendLocalBroadcast(new Intent("com.allefen.automate.EXIT_APP"));

        // On the first pass the extra is absent, so the activity starts a copy with finish=true
        // and FLAG_ACTIVITY_CLEAR_TOP, then closes. That copy sends both broadcasts again and
        // closes at once.
        if (getIntent().getBooleanExtra("finish", false)) {
            finish();
        }
        else {
            Intent i = new Intent(this, ExitActivity.class);
            i.putExtra("finish", true);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }

}
