/*
 * Pages through a list of image URLs or file paths with a ViewPager, which shows one child
 * fragment per entry through GalleryPagerAdapter. The list and start page come from the arguments
 * built by newInstance; after recreation the page comes from saved state instead. Each page
 * selection reports a statistic and tells the OnImageChangeListener the position, total and entry.
 * Near either end it also posts a request for more entries, which callers add with addToViewPager
 * or addToFrontViewPager. setImageClickListener must be called before onCreateView for the adapter
 * to receive that listener.
 */
package com.yy.mobile.ui.gallery;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.widget.FixedTouchViewPager;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 画廊。
 */
public class ImagePagerFragment extends BaseFragment {
    public static final String EXTRA_URLS = "params_urls";
    public static final String EXTRA_CUR_POS = "params_cur_pos";

    /**
     * Mirror of the adapter's entries, kept in step by the add methods so that pager positions
     * index straight into it.
     */
    private List<String> imageUrls = new ArrayList<String>();
    private static final String KEY_STATE_POSITION = "state_position";
    private static final String EXTRA_DEC = "params_dec";
    private int currentPosition;
    FixedTouchViewPager pager;

    private GalleryPagerAdapter pagerAdapter;

    private OnImageChangeListener imageChangeListener;

    private GalleryImageDetailFragment.ImageActionListener imageClickListener;

    public ImagePagerFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Packs the list and start index into the arguments so they survive recreation; a null list
     * gives an empty gallery.
     */
    public static ImagePagerFragment newInstance(ArrayList<String> urls, int currentPosition) {
        ImagePagerFragment fragment = new ImagePagerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(EXTRA_URLS, urls);
        args.putInt(EXTRA_CUR_POS, currentPosition);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_image_pager_layout, container, false);
        pager = (FixedTouchViewPager) view.findViewById(R.id.pager);
        // After recreation the position is restored from saved state. The URLs always come from
        // the arguments.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(KEY_STATE_POSITION);
        } else {
            currentPosition = getArguments().getInt(EXTRA_CUR_POS);
        }
        ArrayList<String> urls = getArguments().getStringArrayList(EXTRA_URLS);
        if (urls == null) {
            imageUrls = new ArrayList<String>();
        } else {
            imageUrls = urls;
        }
        initReult();
        setupAdapter(imageUrls);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the page the user is on, which onCreateView prefers over the start index in the
        // arguments.
        if (pager != null) {
            outState.putInt(KEY_STATE_POSITION, pager.getCurrentItem());
        }
    }

    /**
     * ViewPager fires no selection callback when the first current item is page 0, so the
     * statistic and the change notice are sent here by hand; any other start page gets them from
     * onPageSelected.
     */
    private void setupAdapter(List<String> urls) {
        pagerAdapter = new GalleryPagerAdapter(getChildFragmentManager(), urls, this.imageClickListener);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentPosition);
        if (currentPosition == 0) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1001", "0015");
            notifyImageChange();
        }
    }

    /**
     * Appends at the end, so the indexes of existing entries stay the same.
     */
    public void addToViewPager(List<String> files) {
        this.imageUrls.addAll(files);
        pagerAdapter.appendFiles(files);
    }

    /**
     * Prepends, which shifts the index of every existing entry up by files.size() in both the list
     * and the adapter.
     */
    public void addToFrontViewPager(List<String> files) {
        int size = files.size();
        this.imageUrls.addAll(0, files);
        pagerAdapter.insertFiles(0, files);
    }

    private void notifyImageChange() {
        if (imageChangeListener != null && !imageUrls.isEmpty()) {
            // This always reports the first page, when there is one.
            imageChangeListener.onImageChange(0, getPagerCount(), imageUrls.get(0));
        }
    }

    public void setOnImageChangeListener(OnImageChangeListener imageChangeListener) {
        this.imageChangeListener = imageChangeListener;
    }

    public void setCurrentPosition(int position) {
        pager.setCurrentItem(position);
    }

    /**
     * indexOf gives -1 for an unknown entry, and ViewPager clamps that to page 0.
     */
    public void setCurrentImage(String urlOrFile) {
        pager.setCurrentItem(imageUrls.indexOf(urlOrFile));
    }

    public static interface OnImageChangeListener {
        /*
         * @param position start from 0
         * @param count 总数
         * @param urlOrFile Image url;
         */
        public void onImageChange(int position, int count, String urlOrFile);

        public void onNextRequest();

        public void onPrevRequest();
    }

    /**
     * Installs the page listener; it must run before setupAdapter so that selecting a nonzero
     * start page is reported.
     */
    public void initReult() {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                MLogger.debug(this, "zs ---onPageSelected  CoreFactory arg0 " + position);
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1001", "0015");
                if (imageChangeListener != null) {
                    // The position indexes imageUrls directly, so the list must match the
                    // adapter's pages here.
                    imageChangeListener.onImageChange(position, getPagerCount(), imageUrls.get(position));
                }

                // Posting runs each request after this selection callback has returned.
                boolean nearEnd = isNearEnd(position);
                if (nearEnd) {
                    pager.post(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run() {
                            if (imageChangeListener != null) {
                                imageChangeListener.onNextRequest();
                            }
                        }
                    });
                }
                boolean nearStart = isNearStart(position);
                if (nearStart) {
                    pager.post(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run() {
                            if (imageChangeListener != null) {
                                imageChangeListener.onPrevRequest();
                            }
                        }
                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * True only on the second-to-last page when there are more than two pages, for example page 8
     * of 10.
     */
    private boolean isNearEnd(int pos) {
        return pager.getAdapter() != null && pager.getAdapter().getCount() > 2 && pos == pager.getAdapter().getCount() - 2;
    }

    /**
     * With more than two pages this is true only at position 2, for example position 2 of 10; with
     * one or two pages every position counts, so each selection asks for earlier entries.
     */
    private boolean isNearStart(int pos) {
        if (pager.getAdapter() == null) {
            return false;
        }
        if (pager.getAdapter().getCount() > 2 && pos == 2) {
            return true;
        } else if (pager.getAdapter().getCount() == 2 || pager.getAdapter().getCount() == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Zero before an adapter is set.
     */
    private int getPagerCount() {
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    public void setImageClickListener(GalleryImageDetailFragment.ImageActionListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }
}
