/*
 * Passes local broadcasts carrying AppConstants.localBroadcastAction to the abstract
 * onIntentReceived. The receiver follows the view's lifetime: it is registered in
 * onActivityCreated and removed in onDestroyView.
 */
package tr.com.galratec.kocaeli.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import tr.com.galratec.kocaeli.AppConstants;

public abstract class BroadcastFragment extends BaseFragment
{
    protected BroadcastReceiver intentReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            onIntentReceived(intent);
        }
    };

    protected abstract void onIntentReceived(Intent intent);

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Registering before super means the receiver is already active when onActivityReady runs,
        // so a broadcast sent from that hook is received.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(intentReceiver, new IntentFilter(AppConstants.localBroadcastAction));

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(intentReceiver);
    }
}
