// Replacement for support-v13's pager adapter of android.app.Fragment pages (support-v13 is not served): each
// page is a fragment that the FragmentManager adds into the ViewPager, in one transaction per pager update.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager manager;
    private FragmentTransaction transaction;
    private Fragment current;

    public FragmentPagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    /** The fragment of the page at position. */
    public abstract Fragment getItem(int position);

    private FragmentTransaction transaction() {
        if (transaction == null) {
            transaction = manager.beginTransaction();
        }
        return transaction;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Tags by position; the library's adapter tags by getItemId, which subclasses may
        // override.
        String tag = "page:" + container.getId() + ":" + position;
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = getItem(position);
            transaction().add(container.getId(), fragment, tag);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the fragment; the library's adapter detaches it instead, keeping it for reuse.
        transaction().remove((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (object != current) {
            if (current != null) {
                current.setUserVisibleHint(false);
            }
            current = (Fragment) object;
            current.setUserVisibleHint(true);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
