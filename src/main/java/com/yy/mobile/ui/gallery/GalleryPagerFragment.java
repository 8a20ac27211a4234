/*
 * Shows a swipeable pager of album photos that opens on a given photo and reports each page change
 * to a listener. newInstance packs the anchor and album ids, the starting photo and the full list
 * into arguments, and onCreateView reads them back, picks the start index, builds the adapter and
 * then attaches the page-change listener. Each selected page sends a status request to the gallery
 * core, and the reply reaches onNewQueryPhotoDec, which swaps the updated PhotoInfo into the list.
 * The photoInfos list and the adapter's contents must keep the same order, because pager positions
 * are used as indexes into photoInfos.
 */
package com.yy.mobile.ui.gallery;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.widget.FixedTouchViewPager;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.gallery.IGalleryClient;
import com.garvato.core.gallery.IGalleryCore;
import com.garvato.core.gallery.module.PhotoInfo;

import java.util.ArrayList;

public class GalleryPagerFragment extends BaseFragment {

    private static final String ANCHOR_ID_KEY = "anchorId";

    private static final String ALBUM_ID_KEY = "alumId";

    private static final String PHOTO_INFO_KEY = "photoinfo";

    private static final String POSITION = "position";


    private static final String PHOTO_INFOS_KEY = "photoinfos";

    /**
     * Index of the page shown first; it stays 0 when there is no saved state and no photoId
     * matches.
     */
    private int currentPosition;

    private long anchorId;

    private long albumId;

    private long photoId;
    private PhotoInfo currentPhotoInfo;
    /**
     * Nothing in this class changes it, so every status request sends page 0.
     */
    private int queryPageNo = 0;


    private GalleryBigPagerAdapter pagerAdapter;

    /**
     * Replaced by the argument list in onCreateView and read by pager position in onPageSelected,
     * so it must mirror the adapter entry for entry.
     */
    private ArrayList<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();

    FixedTouchViewPager pager;

    OnImageChangeListener imageChangeListener;


    /**
     * Arguments are the only way the ids and photos reach onCreateView, so a fragment built with
     * the plain constructor would fail there.
     */
    public static GalleryPagerFragment newInstance(long anchorId, long albumId, PhotoInfo photoInfo, ArrayList<PhotoInfo> photoInfos) {
        GalleryPagerFragment fragment = new GalleryPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ANCHOR_ID_KEY, anchorId);
        bundle.putLong(ALBUM_ID_KEY, albumId);
        bundle.putParcelable(PHOTO_INFO_KEY, photoInfo);
        bundle.putParcelableArrayList(PHOTO_INFOS_KEY, photoInfos);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.im_image_pager_layout, container, false);

        pager = (FixedTouchViewPager) root.findViewById(R.id.pager);

        anchorId = getArguments().getLong(ANCHOR_ID_KEY);
        albumId = getArguments().getLong(ALBUM_ID_KEY);
        currentPhotoInfo = getArguments().getParcelable(PHOTO_INFO_KEY);
        photoInfos = getArguments().getParcelableArrayList(PHOTO_INFOS_KEY);
        // A saved position wins so a recreated fragment returns to the page the user was on;
        // otherwise the start photo is looked up by photoId, e.g. ids [7, 9, 12] with start photo
        // 9 give position 1.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(POSITION);
        } else if (currentPhotoInfo != null && photoInfos != null) {
            for (int i = 0; i < photoInfos.size(); i++) {
                if (photoInfos.get(i).photoId == currentPhotoInfo.photoId) {
                    currentPosition = i;
                    break;
                }
            }
        }

        // The listener is attached only after setCurrentItem, so moving to the start page is not
        // reported through onPageSelected.
        initViewPager();

        initReult();


        return root;
    }

    public void initViewPager() {

        pagerAdapter = new GalleryBigPagerAdapter(getChildFragmentManager(), anchorId, albumId, 100, null);

        pagerAdapter.addPhotos(photoInfos);

        pager.setAdapter(pagerAdapter);
        int pagerPosition =  currentPosition;
        pager.setCurrentItem(pagerPosition);
    }

    /**
     * The same batch goes into both the local list and the adapter so that pager positions keep
     * indexing the right PhotoInfo.
     */
    public void addToViewPager(ArrayList<PhotoInfo> photoInfos){
        this.photoInfos.addAll(photoInfos);
        pagerAdapter.addPhotos(photoInfos);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // If the view was never built nothing is stored; onCreateView then still takes the
        // saved-state branch and getInt yields 0.
        if (pager != null) {
            outState.putInt(POSITION, pager.getCurrentItem());
        }
    }

    public void initReult() {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                MLogger.debug(this, "zs ---GalleryPagerFragment onPageSelected  arg0 " + position);
                // Every selection asks the core for the photo's details; the answer comes back
                // asynchronously through onNewQueryPhotoDec.
                initNewQueryPhotoDec(100,anchorId,albumId,photoInfos.get(position).photoId,queryPageNo);
                if (imageChangeListener != null) {
                    imageChangeListener.onImageChanged(position, getPhotoCount(), photoInfos.get(position));
                }

                // Posting to the pager runs the load callbacks on a later pass of the UI loop,
                // after this selection callback has returned.
                if (shouldRequestNext(position)) {
                    pager.post(new Runnable() {
                        @Override
                        public void run() {
                            if (imageChangeListener != null) {
                                imageChangeListener.onNextRequest();
                            }
                        }
                    });
                }
                if (shouldRequestPrev(position)) {
                    pager.post(new Runnable() {
                        @Override
                        public void run() {
                            if (imageChangeListener != null) {
                                imageChangeListener.onPrevRequest();
                            }
                        }
                    });
                }
            }

        });
    }


    @CoreEvent(clientClass = IGalleryClient.class)
    public void onNewQueryPhotoDec(int count, String errorMsg, PhotoInfo photoInfo) {
        // A count of 0 is treated as success; any other value shows the fail string, with errorMsg
        // appended after a separator when it is not empty.
        if (count == 0) {
            if (photoInfo != null) {
                // Every entry with the returned photoId is replaced, then the whole list is handed
                // back to the adapter so the page shows the new details.
                for (int i = 0; i < photoInfos.size(); i++) {
                    if (photoInfos.get(i).photoId == photoInfo.photoId) {
                        photoInfos.set(i,photoInfo);
                    }
                }
                pagerAdapter.setPhotos(photoInfos);
            }
        } else {
            String result = this.getString(R.string.str_query_photodel_fail);
            if(!TextUtils.isEmpty(errorMsg)){
                result += "\uff0c" + errorMsg;
            }
            Toast.makeText(getActivity(),result, Toast.LENGTH_SHORT).show();
        }
    }

    public void initNewQueryPhotoDec(int count,long anchorId, long albumId, long photoId, int pageNo) {

        CoreManager.getCore(IGalleryCore.class).setPhotoStatus(count,anchorId,albumId,photoId,pageNo,1);

    }

    /**
     * Falls back to 0 when the pager has no adapter yet.
     */
    private int getPhotoCount() {
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    /**
     * Fires on the second-to-last page, e.g. with 10 pages at position 8; with 2 or fewer pages it
     * never fires.
     */
    private boolean shouldRequestNext(int position) {
        return  pager.getAdapter() != null && pager.getAdapter().getCount() > 2 && position == pager.getAdapter().getCount() - 2;
    }

    /**
     * With more than two pages this fires only at position 2, e.g. with 10 pages, selecting the
     * third page.
     */
    private boolean shouldRequestPrev(int position) {
        if (pager.getAdapter() != null) {
            if (pager.getAdapter().getCount() > 2 && position == 2) {
                return true;
            } else if(pager.getAdapter().getCount() == 2 || pager.getAdapter().getCount() == 1){
                // with one or two pages the previous page is always requested
                return true;
            }
        }

        return false;
    }


    public void setOnNewImageChangeListener(OnImageChangeListener listener) {
        imageChangeListener = listener;
    }

    public interface OnImageChangeListener {
        public void onImageChanged(int position, int totalCount, PhotoInfo photoInfo);

        public void onNextRequest();

        public void onPrevRequest();
    }
}
