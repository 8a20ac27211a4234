package android.support.v4.app;

import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * A fragment state pager adapter that keeps the pages it has instantiated, so that a
 * {@link com.yy.mobile.ui.widget.pager.SelectedViewPager} can tell them when they are selected.
 */
public abstract class FixedFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private final SparseArray<Object> pages = new SparseArray<>();

    public FixedFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object page = super.instantiateItem(container, position);
        pages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    /** The page instantiated at this position, or null while it has none. */
    public Object getPage(int position) {
        return pages.get(position);
    }
}
