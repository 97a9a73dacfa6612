/*
 * A FragmentStatePagerAdapter that also tracks, by page position, the fragment currently created
 * for each page. instantiateItem records the fragment once the superclass returns it, and
 * destroyItem drops the entry before the superclass tears the page down.
 */
package tr.com.galratec.kocaeli.components.viewpager;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class FragmentRegistryPagerAdapter<T extends Fragment> extends FragmentStatePagerAdapter {

    private SparseArray<T> fragments = new SparseArray<>();

    public FragmentRegistryPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast relies on subclasses producing fragments of type T for every page.
        T fragment = (T) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }
}
