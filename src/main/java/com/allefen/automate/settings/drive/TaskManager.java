/*
 * Signs in to a Google account with the Drive file and app-folder scopes, builds the Drive clients
 * and tells the listener they are ready. setListener should come before signIn, because a cached
 * account that already has both scopes calls onReady synchronously. Otherwise the hosting activity
 * must forward its onActivityResult here for the sign-in result to connect. getResourceClient
 * returns null until a connect has happened.
 */
package com.allefen.automate.settings.drive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.tasks.Task;

import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;

public class TaskManager {
    /**
     * Marks the sign-in activity result. onActivityResult ignores every other request code.
     */
    private static final int REQUEST_CODE_SIGN_IN = 10402;

    private DriveResourceClient resourceClient;
    private DriveClient driveClient;
    private TaskManagerListener listener;

    private void connect(Context context, GoogleSignInAccount account) {
        // Both clients are replaced on each connect. The listener is notified only after both are
        // set, so onReady can call getResourceClient.
        driveClient = Drive.getDriveClient(context, account);
        resourceClient = Drive.getDriveResourceClient(context, account);

        if (listener != null) {
            listener.onReady();
        }
    }

    public DriveResourceClient getResourceClient() {
        return resourceClient;
    }

    public void signIn(Activity activity) {
        Set<Scope> requiredScopes = new HashSet<>(2);
        requiredScopes.add(Drive.SCOPE_FILE);
        requiredScopes.add(Drive.SCOPE_APPFOLDER);

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        // An account missing either scope goes through sign-in again. For example, an account
        // granted only SCOPE_FILE starts the sign-in intent.
        if (account != null && account.getGrantedScopes().containsAll(requiredScopes)) {
            connect(activity, account);
        } else {
            GoogleSignInOptions opts = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestScopes(Drive.SCOPE_FILE)
                    .requestScopes(Drive.SCOPE_APPFOLDER)
                    .build();

            GoogleSignInClient client = GoogleSignIn.getClient(activity, opts);

            // sign in with google
            activity.startActivityForResult(client.getSignInIntent(), REQUEST_CODE_SIGN_IN);
        }
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            // A cancelled or failed sign-in only logs. No client is built and the listener is not
            // notified.
            if (resultCode != Activity.RESULT_OK) {
                Timber.e("Sign-in failed.");
                return;
            }

            Task<GoogleSignInAccount> getAccountTask = GoogleSignIn.getSignedInAccountFromIntent(data);
            // The task is checked without waiting, so an incomplete or failed task is logged as a
            // sign-in failure.
            if (getAccountTask.isSuccessful()) {
                connect(context, getAccountTask.getResult());
            } else {
                Timber.e("Sign-in failed.");
            }
        }
    }

    public void setListener(TaskManagerListener listener) {
        this.listener = listener;
    }

    public interface TaskManagerListener {
        void onReady();
    }
}
