/*
 * Keeps one shared DialogManager that shows GPS, info, progress and login dialogs and starts the
 * AR splash screen through LoadingTask. The GPS, alert, progress and AR methods read the static
 * appContext, so getInstance must be called first, and each call to it replaces that context.
 * showAlert, showProgress and dismissProgress do nothing unless the context is an Activity that is
 * neither finishing nor destroyed. A single progress dialog is kept in a field, so showProgress
 * and dismissProgress work as a pair. valueToString and getIpAddress are static helpers that need
 * no instance.
 */
package tr.com.galratec.kocaeli.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Formatter;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import tr.com.galratec.kocaeli.AppConstants;
import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.ui.ar.ArSplashActivity;

public class DialogManager {

    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static DialogManager instance = new DialogManager();
    /**
     * Shared by all callers and overwritten on each getInstance call, so dialogs attach to
     * whichever context was passed last.
     */
    private static Context appContext;
    /**
     * The progress dialog currently open, or null when none is shown; it is read and written only
     * inside runnables run on the UI thread.
     */
    private SweetAlertDialog dialog;

    private DialogManager() {
    }

    /**
     * Shows a non-cancelable dialog whose positive button opens the system location settings and
     * whose negative button cancels it.
     */
    public void showGpsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder( appContext, R.style.TrekkingTheme_AlertDialog );


        builder.setTitle( appContext.getString(R.string.app_name ));
        builder.setMessage( R.string.bu_ozelligi_kullanmak_icin_gps_acik_olmalidir )
                .setCancelable( false )
                .setPositiveButton( R.string.ayarlar_sayfasina_git, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( final DialogInterface dialog, final int id ) {

                        Intent intent = new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS );
                        appContext.startActivity( intent );
                    }
                } );
        builder.setNegativeButton( appContext.getString(R.string.iptal ), new DialogInterface.OnClickListener() {
            public void onClick( final DialogInterface dialog, final int id ) {
                dialog.cancel();
            }
        } );
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Stores the given context for later dialogs and returns the same shared instance on every
     * call.
     */
    public static DialogManager getInstance(Context context) {
        appContext = context;
        return instance;
    }

    /**
     * Turns any value into display text, with null mapped to an empty string. String.valueOf(null)
     * yields "null", which becomes "", and so does a toString result of null, the text "null" or
     * an exception thrown while converting.
     */
    public static String valueToString(Object value) {
        String text = "";
        try {
            text = String.valueOf(value);


            if (text == null || text.equals("null") || TextUtils.isEmpty(text))
                text = "";


        } catch (Exception ex) {
            text = "";
        }

        return text;
    }

    public static String getIpAddress(Context context, boolean useIPv4) {
        String address;
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            address = "127.0.0.1";
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        // IPv6 text forms contain colons and IPv4 ones do not, so the colon test
                        // separates the two families.
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4) {
                                address = sAddr;
                            }
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                // For example, fe80::1%wlan0 becomes FE80::1.
                                address = delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // If enumerating interfaces throws, the current Wi-Fi connection's integer address is
            // formatted in dotted form instead.
            address = Formatter.formatIpAddress(((WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress());
        }
        return address;
    }

    /**
     * Opens ArSplashActivity behind a short loading dialog; a categoryId of 0 adds no category
     * extra. appContext must be an Activity because it is cast for LoadingTask.
     */
    public void launchArSplash(int categoryId) {

        Intent intent = new Intent(appContext, ArSplashActivity.class);

        if (categoryId != 0)
            intent.putExtra(AppConstants.categoryIdKey, categoryId);

        new LoadingTask( ( Activity ) appContext, intent, false ).execute();
    }


    public void showAlert(String title, String message, final int type) {
        if (appContext != null
                && appContext instanceof Activity
                && !((Activity) appContext).isFinishing()
                && !((Activity) appContext).isDestroyed()) {

            // Posting to the main looper lets callers on background threads use this method.
            new Handler(appContext.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        new SweetAlertDialog(appContext, type)
                                .setTitleText(title)
                                .setContentText(message)
                                .setConfirmText( appContext.getString( R.string.tamam ) )
                                .show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Creates the shared progress dialog on the first call; while it exists, a later call only
     * shows it again and keeps the first title and message.
     */
    public void showProgress(final String title, final String message) {
        try {
            if (appContext != null && appContext instanceof Activity && !((Activity) appContext).isFinishing() && !((Activity) appContext).isDestroyed()) {
                ((Activity) appContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog == null) {
                            dialog = new SweetAlertDialog(appContext, SweetAlertDialog.PROGRESS_TYPE);

                            dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));


                            dialog.setTitleText(title);
                            dialog.setContentText(message);
                            dialog.setCancelable(false);
                            dialog.show();
                        } else
                            dialog.show();

                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clearing the field lets the next showProgress build a new dialog with fresh text; nothing
     * happens when no dialog exists.
     */
    public void dismissProgress() {
        try {
            if (appContext != null && appContext instanceof Activity && !((Activity) appContext).isFinishing() && !((Activity) appContext).isDestroyed()) {
                ((Activity) appContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }

                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike the other dialogs, this one uses the activity passed in rather than appContext.
     */
    public void showLoginPrompt(final Activity activity) {
        new Handler(activity.getMainLooper()).post(new LoginPromptRunnable(this, activity));
    }
}
