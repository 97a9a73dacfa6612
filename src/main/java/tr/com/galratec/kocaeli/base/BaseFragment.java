/*
 * Gives subclasses two empty hooks: onActivityReady runs after the host activity's creation
 * completes, and onVisibilityChanged receives every value passed to setUserVisibleHint, after the
 * base class has stored it.
 */
package tr.com.galratec.kocaeli.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment
{
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        onActivityReady(savedInstanceState);
    }

    protected void onActivityReady(Bundle savedInstanceState)
    {

    }

    protected void onVisibilityChanged(boolean isVisible)
    {

    }

    @Override
    public void setUserVisibleHint(boolean isVisible)
    {
        super.setUserVisibleHint(isVisible);

        onVisibilityChanged(isVisible);
    }
}
