/*
 * Delivers local broadcasts whose action is AppConstants.localBroadcastAction to onIntentReceived,
 * an empty hook that subclasses override. The receiver is registered in onCreate and unregistered
 * in onDestroy, so broadcasts also reach the activity while it is paused or stopped.
 */
package tr.com.galratec.kocaeli.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import tr.com.galratec.kocaeli.AppConstants;

public class BroadcastActivity extends BaseActivity
{
    protected BroadcastReceiver intentReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            onIntentReceived(intent);
        }
    };

    protected void onIntentReceived(Intent intent)
    {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The application context yields the same manager instance that onDestroy uses to
        // unregister.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(intentReceiver, new IntentFilter(AppConstants.localBroadcastAction));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(intentReceiver);
    }
}
