/*
 * Supplies a ViewPager with one ImageDetailFragment per image path, working from its own copy of
 * the path list. The shared action listener is attached in getItem for new pages and again in
 * instantiateItem for pages the superclass already holds, and refreshFiles swaps the list and asks
 * the pager to update.
 */
package com.yy.mobile.ui.im.chat;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the ViewPager that shows image detail pages.
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    public List<String> fileList;
    public ImageDetailFragment.ImageActionListener clickListener;
    /**
     * Last fragment built by getItem, not necessarily the page on screen.
     */
    public ImageDetailFragment currentFragment;

    public ImagePagerAdapter(FragmentManager fm, List<String> files,ImageDetailFragment.ImageActionListener listener) {
        super(fm);
        if (files!= null)
            fileList = new ArrayList<>(files);
        if (listener != null)
            clickListener = listener;
    }

    public void refreshFiles(List<String> files) {
        replaceFilesAt(0, files);
    }

    public void replaceFilesAt(int position, List<String> files) {
        if (files != null) {
            // Since the list is emptied first, addAll accepts only position 0; any other index
            // throws IndexOutOfBoundsException.
            fileList.clear();
            fileList.addAll(position, files);
            notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getItem(int position) {
        currentFragment =  ImageDetailFragment.newInstance(fileList.get(position));
        currentFragment.setImageClickListener(clickListener);
        return currentFragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Existing or restored fragments come back here without passing through getItem, so the
        // listener must be set on them again.
        Object item = super.instantiateItem(container, position);
        if (item instanceof ImageDetailFragment) {
            ((ImageDetailFragment) item).setImageClickListener(clickListener);
        }
        return item;
    }

    @Override
    public int getCount() {
        return fileList == null ? 0 : fileList.size();
    }

}
