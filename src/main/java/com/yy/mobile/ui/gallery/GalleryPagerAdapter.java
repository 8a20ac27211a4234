/*
 * Supplies a ViewPager with one GalleryImageDetailFragment per image path, each wired to the
 * shared click listener, reading from a private copy of the path list that insertFiles and
 * appendFiles extend.
 */
package com.yy.mobile.ui.gallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GalleryImageDetailFragment图片集合显示
 * 
 */
public class GalleryPagerAdapter extends FragmentStatePagerAdapter {
	// 显示图片
	public List<String> fileList;
	public GalleryImageDetailFragment.ImageActionListener imageClickListener;
	/**
	 * Holds the fragment most recently built by getItem, which may be an off-screen neighbour
	 * rather than the page on screen.
	 */
	public GalleryImageDetailFragment currentFragment;

	public GalleryPagerAdapter(FragmentManager fm, List<String> fileList, GalleryImageDetailFragment.ImageActionListener l) {
		super(fm);
		// A null list leaves fileList null, so getCount reports zero pages.
		if (fileList != null) {
			// 保证fileList不被外页面修改
			this.fileList = new ArrayList<String>(fileList);
		}
		if (l != null) {
			this.imageClickListener = l;
		}
	}

	/**
	 * 追加图片地址
	 * 
	 * @param files
	 */
	public void appendFiles(List<String> files) {
		insertFiles(fileList.size(), files);
	}

	/**
	 * 插入图片
	 *
	 */
	public void insertFiles(int pos, List<String> files) {
		// A null list changes nothing and sends no notice; otherwise the pager re-reads getCount
		// and pages.
		if (files != null) {
			// 插入数据
			fileList.addAll(pos, files);

			/**
			 * 通知pageAdapter，数据修改了
			 */
			notifyDataSetChanged();
		}
	}

	@Override
	public Fragment getItem(int arg0) {
		currentFragment = GalleryImageDetailFragment.newInstance(fileList.get(arg0));
		currentFragment.setImageClickListener(imageClickListener);
		return currentFragment;
	}

	@Override
	public int getCount() {
		return fileList == null ? 0 : fileList.size();
	}
}
