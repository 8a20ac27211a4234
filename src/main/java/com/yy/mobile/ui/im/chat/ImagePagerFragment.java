/*
 * Hosts a ViewPager of images and reports page changes to a PagerChangeListener. newInstance packs
 * the url list, start index and size limit into the arguments. onCreateView reads them, or the
 * saved index and list after recreation, installs the page-change listener through initReult, and
 * then builds the ImagePagerAdapter in setupAdapter, which also moves to the start page. The urls
 * list is read by the page-change callback through urls.get(position) and is rewritten by the two
 * replacement methods, so it has to stay aligned with the adapter's pages. When the selected page
 * is second from the end or third from the start, onNextRequest or onPrevRequest is posted so the
 * host can fetch more images.
 */
package com.yy.mobile.ui.im.chat;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.widget.FixedTouchViewPager;
import com.yy.mobile.util.log.MLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览fragment
 *
 */
public class ImagePagerFragment extends BaseFragment {
    /**
     * 图片List参数名
     **/
    public static final String PARAMS_URLS = "params_urls";
    /**
     * 初始位置参数名
     **/
    public static final String PARAMS_CUR_POS = "params_cur_pos";
    /**
     * STATE_POSITION and STATE_URLS key the saved-instance bundle that onSaveInstanceState writes
     * and onCreateView reads.
     */
    private static final String STATE_POSITION = "state_position";
    private static final String PARAMS_DEC = "params_dec";
    private static final String STATE_URLS = "state_urls";

    private ImagePagerAdapter adapter;
    /**
     * 显示图片ViewPager
     **/
    FixedTouchViewPager viewPager;

    /**
     * Starts empty, so it is never null before onCreateView assigns it.
     */
    private List<String> urls = new ArrayList<String>();
    private int currentPosition;
    private PagerChangeListener onImageChangeListener;
    /**
     * Size limit read from the arguments. It falls back to Integer.MAX_VALUE when the key is
     * absent.
     */
    private int maxSize = Integer.MAX_VALUE;

    /**
     * 创建新实例，包装参数，
     *
     * @param urls     图片路径集合
     * @param position 起始位置
     * @return ImagePagerFragment
     */
    public static ImagePagerFragment newInstance(ArrayList<String> urls, int position) {
        // Delegates with Integer.MAX_VALUE as the size limit, which is the same default
        // onCreateView uses when the key is missing.
        return newInstance(urls, position, Integer.MAX_VALUE);
    }

    /**
     * 创建新实例，包装参数
     *
     * @param urls            图片路径集合
     * @param position        起始位置
     * @param pictureMaxSize  图片最大大小
     * @return ImagePagerFragment
     */
    public static ImagePagerFragment newInstance(ArrayList<String> urls, int position, int pictureMaxSize) {
        ImagePagerFragment imagePagerFragment = new ImagePagerFragment();
        Bundle settings = new Bundle();
        settings.putStringArrayList(PARAMS_URLS, urls);
        settings.putInt(PARAMS_CUR_POS, position);
        // This key is a literal rather than a constant, so it must match the string read in
        // onCreateView.
        settings.putInt("params_picture_max_size", pictureMaxSize);
        imagePagerFragment.setArguments(settings);
        return imagePagerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.im_image_pager_layout, container, false);
        viewPager = (FixedTouchViewPager) v.findViewById(R.id.pager);
        // After recreation the page index and url list come from saved state. The size limit is
        // always read from the arguments.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(STATE_POSITION);
            ArrayList<String> savedUrls = savedInstanceState.getStringArrayList(STATE_URLS);
            if (savedUrls == null) {
                savedUrls = getArguments().getStringArrayList(PARAMS_URLS);
            }
            this.urls = savedUrls != null ? savedUrls : new ArrayList<String>();
        } else {
            currentPosition = getArguments().getInt(PARAMS_CUR_POS);
            ArrayList<String> urlArray = getArguments().getStringArrayList(PARAMS_URLS);
            if (urlArray != null) {
                this.urls = urlArray;
            } else {
                this.urls = new ArrayList<>();
            }
        }
        maxSize = getArguments().getInt("params_picture_max_size", Integer.MAX_VALUE);
        // The page-change listener is installed before the adapter, so a selection made inside
        // setupAdapter can already reach it.
        initReult();
        setupAdapter(this.urls);

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The current page index and the url list are saved.
        if (viewPager != null) outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
        // Saves a copy of the list, so later changes to urls do not alter what was saved.
        if (urls != null) outState.putStringArrayList(STATE_URLS, new ArrayList<String>(urls));
    }

    /**
     * 创建adapter，绑定viewPager
     *
     * @param urlList 图片路径
     */
    private void setupAdapter(List<String> urlList) {
        // The adapter receives the click listener value at this moment. The image click listener
        // must therefore be set on this fragment before onCreateView runs, or it is not passed on.
        adapter = new ImagePagerAdapter(getChildFragmentManager(),
                urlList,
                imageClickListener);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition);
        // For a start index of 0, the listener is told directly about position 0, the page count
        // and the first url.
        if (currentPosition == 0) {
            notifyImageChanged();
        }
    }

    /**
     * 用新的图片列表替换当前显示
     *
     * @param urlsList
     */
    public void addToViewPager(List<String> urlsList) {
        // urls is cleared and refilled in place, so the list read by onPageSelected stays the same
        // object. The adapter's files are then replaced from index 0 with the new list.
        if (urls != null) {
            urls.clear();
            urls.addAll(urlsList);
        }
        adapter.replaceFilesAt(0, urlsList);
    }

    /**
     * 在当前列表前面插入图片
     *
     * @param urlsList
     */
    public void addToFrontViewPager(List<String> urlsList) {
        // New urls go in front of the existing ones, and the adapter then gets a fresh copy of the
        // whole list starting at index 0. Example: urls [c, d] plus [a, b] becomes [a, b, c, d].
        urls.addAll(0, urlsList);
        adapter.replaceFilesAt(0, new ArrayList<String>(urls));
    }

    /**
     * 通知页面发生变化
     */
    private void notifyImageChanged() {
        if (onImageChangeListener != null) {
            onImageChangeListener.onImageChange(0, getImageCount(), urls.get(0));
        }
    }

    /**
     * 设置页面变化改变监听
     *
     * @param onImageChangeListener 页面变化改变监听
     */
    public void setOnImageChangeListener(PagerChangeListener onImageChangeListener) {
        this.onImageChangeListener = onImageChangeListener;
    }


    /**
     * 设置当前页面
     *
     * @param index
     */
    public void setCurrentPosition(int index) {
        viewPager.setCurrentItem(index);

    }

    public void setCurrentImage(String url) {
        // indexOf returns -1 when the url is not in urls.
        viewPager.setCurrentItem(urls.indexOf(url));

    }

    /**
     * 初始化viewpager结果分发
     */
    public void initReult() {


        // setOnPageChangeListener holds a single listener, so installing another one on viewPager
        // elsewhere would silence these callbacks.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {
                MLogger.debug(this, "dev ---onPageSelected  arg0 " + position);
                if (onImageChangeListener != null) {
                    onImageChangeListener.onImageChange(position, getImageCount(), urls.get(position));
                }
                // Example with 6 pages: selecting position 4 posts onNextRequest, and selecting
                // position 2 posts onPrevRequest.
                if (isNearEnd(position)) {
                    // Posting runs the request on the view's message queue after this selection
                    // callback has returned.
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onImageChangeListener != null) {
                                onImageChangeListener.onNextRequest();
                            }
                        }
                    });
                }
                if (isNearStart(position)) {
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onImageChangeListener != null) {
                                onImageChangeListener.onPrevRequest();
                            }
                        }
                    });
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 判断当前位置是不是靠近结尾
     *
     * @param position 当前位置
     * @return boolean
     */
    private boolean isNearEnd(int position) {
        // Example: with 5 pages, only position 3 is near the end. With 2 or fewer pages this is
        // never true.
        return viewPager.getAdapter() != null
                && viewPager.getAdapter().getCount() > 2
                && position == viewPager.getAdapter().getCount() - 2;
    }

    /**
     * 判断当前位置是不是靠近起始
     *
     * @param position 当前位置
     * @return boolean
     */
    private boolean isNearStart(int position) {
        // Example: with 5 pages, only position 2 counts. With 1 or 2 pages every position counts,
        // and with no adapter or 0 pages none does.
        boolean flag = false;
        if (viewPager.getAdapter() != null) {
            if (viewPager.getAdapter().getCount() > 2) {
                if (position == 2) {
                    flag = true;
                }
            } else if (viewPager.getAdapter().getCount() == 2 || viewPager.getAdapter().getCount() == 1) {
                flag = true;
            }
        }


        return flag;
    }

    /**
     * 得到数量
     *
     * @return 数量
     */
    private int getImageCount() {
        // Counts the adapter's pages rather than urls. Returns 0 before the adapter exists.
        return viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    /**
     * Handed to the adapter when setupAdapter builds it.
     */
    private ImageDetailFragment.ImageActionListener imageClickListener;

    public void setImageClickListener(ImageDetailFragment.ImageActionListener imageActionListener) {
        this.imageClickListener = imageActionListener;

    }

    /**
     * 页面变化监听接口
     *
     */
    public interface PagerChangeListener {
        /**
         * 页面改变回调
         *
         * @param position
         * @param count
         * @param imageUrl
         */
        void onImageChange(int position, int count, String imageUrl);

        /**
         * 请求下一页回调
         *
         */
        void onNextRequest();

        /**
         * 请求上一页回调
         */
        void onPrevRequest();
    }
}
