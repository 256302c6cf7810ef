// Stand-in for the My Vinli device service client (li.vin.my.deviceservice), which no registry
// here serves. The device link is not available: connect() reports that the service cannot be
// reached, while the install check and install dialog work as usual.
package li.vin.my.deviceservice;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import rx.Observable;

public final class VinliDevices {
    static final String MY_VINLI_PACKAGE = "li.vin.my";

    private VinliDevices() {
    }

    public static boolean isMyVinliInstalledAndUpdated(Context context) {
        try {
            context.getPackageManager().getPackageInfo(MY_VINLI_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Asks the user to install My Vinli; yes opens its store page.
     */
    public static Dialog createMyVinliInstallRequestDialog(final Context context) {
        return new AlertDialog.Builder(context)
                .setTitle("My Vinli")
                .setMessage("The My Vinli app is needed to connect to a Vinli device. Install it now?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MY_VINLI_PACKAGE));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + MY_VINLI_PACKAGE))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .create();
    }

    public static Observable<DeviceConnection> connect(Context context, String clientId, String redirectUri, boolean forceSignIn) {
        return Observable.error(new IllegalStateException("The My Vinli device service cannot be reached"));
    }
}
