/*
 * Declares the service contract for the song and short video module, together with the type-mask
 * constants that go with it; the interface holds no logic and extends CoreMarker. Its methods fall
 * into request and fetch calls that take ids, pages and counts, playback and recording controls,
 * fragment hosting calls that come in show/hide or attach/detach pairs with matching arguments,
 * and setters for list, page and display state. DEFAULT_TYPE_MASK is also the value
 * ShenquDetailMarshall.getVideoType returns when the video type is absent or unparsable.
 */
package com.garvato.core.shenqu;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvato.core.CoreMarker;

/**
 * 神曲服务接口
 */
public interface ShenquService extends CoreMarker {

    /**
     * 0xf is 15, the four low bits; TYPE_MASK_DEFAULT_STR holds the same number as text.
     */
    int DEFAULT_TYPE_MASK = 0xf;
    /**
     * 0x7f is 127, the seven low bits, equal to TYPE_MASK_ALL_STR and
     * ShenquConstant.ShenquExtraKeys.FLAG_ALL; it contains DEFAULT_TYPE_MASK entirely.
     */
    int ALL_TYPE_MASK = 0x7f;
    /**
     * 0x73 is 115, binary 1110011: bits 0, 1, 4, 5 and 6 set and bits 2 and 3 clear, so 115 &
     * DEFAULT_TYPE_MASK is 3 and the mask lies inside ALL_TYPE_MASK.
     */
    int TYPE_MASK_115 = 0x73;

    // SDK版本
    String SDK_VERSION_3_11_0 = "Android_3.11.0";
    String SDK_VERSION_3_11_0_B = "Android_3.11.0";
    String SDK_VERSION_3_12_0 = "Android_3.12.0";
    String SDK_VERSION_3_12_0_B = "Android_3.12.0";

    String INCLUDE_SQ_KEY = "include_sq";
    /**
     * Decimal text of DEFAULT_TYPE_MASK (15) and, on the next line, of ALL_TYPE_MASK (127); change
     * the int and string forms together.
     */
    String TYPE_MASK_DEFAULT_STR = "15";
    String TYPE_MASK_ALL_STR = "127";

    void notifyTopicChanged(String tag, int userId, int page);

    void notifyTopicRemoved(String tag, int userId, int page);

    void updateAnchorLogo(long uid, String logoUrl);

    void updateVideoInfo(long videoId, String info);

    void showPromptMessage(int resId, String msg);

    void requestTopicVideos(int page, int count, String topicId, int type, int sort);

    void requestTagVideos(int page, String tag, int count, int type, int sort);

    void playVideo(long videoId, long uid, int type, String videoUrl, String snapshoturl, boolean autoPlay);

    void requestVideoList(long page, long nav_id, String id, int range, int type);

    void requestUserVideos(long uid, String tag, long page);

    void bindDetailView(Context context, ShenquDetailMarshall yyShenquDetailMarshall, TextView detailTextView, BaseAdapter adapter);

    /**
     * Takes exactly the arguments detachFragment takes, so a caller undoing an attach can pass the
     * same manager, view group and fragment id.
     */
    void attachFragment(FragmentManager fragmentManger, ViewGroup vg, int fragmentId);

    /**
     * Takes the same arguments as hideFragmentInLayout, including the long validToken.
     */
    void showFragmentInLayout(FragmentManager fragmentManager, LinearLayout container, long validToken);

    void setTabPosition(int page, int videoType, int comment);

    void setPageState(int page, int state, int count);

    void setCommentCount(String uid, int number);

    void detachFragment(FragmentManager fragmentManger, ViewGroup vg, int fragmentId);

    void hideFragmentInLayout(FragmentManager fragmentManager, LinearLayout container, long validToken);

    void requestUploadVideo(String topicId, long uid, String title, String summary, String location);

    void refreshList();

    void stopVideo();

    void releasePlayer();

    void prepareDisplay();

    void startRecording();

    void stopRecording();

    void pauseRecording();

    void resumeRecording();

    void reloadPage();

    long getCurrentVideoId();

    boolean isPlaying();

    String getCurrentVideoPath();

    void loadMore();

    void resetState();

    /**
     * Typed as Object, so a caller must cast the result before using it.
     */
    Object getCurrentSession();

    void clearSession();

    /**
     * Typed by its fully qualified name from the player SDK package instead of through an import.
     */
    com.zalsaza.playersdk.manager.VideoCacheManager getVideoCacheManager();

    @Deprecated
    Fragment getMainFragment();

    void updateLikeState(long vid, long mode);

    void updateWatchState(long vid, long mode);

    void updateShareState(long vid, long mode);

    void setVideoInfo(int vid, int userId, int resId, String deviceId);

    void showFragment(FragmentManager fragmentManager, ViewGroup content, int toInt);

    void updateTagCount(String uid, int enabled, int type, int num);

    void requestReport(String report, String params, String from, String uid, String votUid);

    void setTagLabel(String listName, String tag);

    void hideFragment(FragmentManager fragmentManager, ViewGroup content, int toInt);

    void updateVoteCount(String uid, int action, int num, int enable);

    /**
     * setFilterType and setSortType take int masks while the fetch*Page methods take long masks; a
     * mask built from the int constants above widens to long with the same value.
     */
    void setFilterType(int masks, int userBegin);

    void setStatusCode(int code, int userId);

    void setErrorCode(int error, int userId);

    void setSortType(int masks, int userid);

    void setTabState(int page, int nums);

    void setPlayState(int state, int userId);

    void setLoadState(int state, int userId);

    void setPageInfo(int page, int count);

    void setListInfo(int type, int count);

    void setDisplayInfo(int mode, int userId);

    void setRecordState(int state, int userId);

    void setTabIndex(int pageNumber, int newCountLimit);

    void setRefreshMode(int limit, int userid);

    void setFollowState(long vid, long uid, boolean pop);

    void requestVideoPage(long uid, long videoId, int page, int count);

    void requestUserInfo(long uid);

    void requestLikeList(long vid);

    void requestShareList(long vid);

    void requestFavorList(long vid);

    void requestCommentList(long vid);

    void requestRankList(long vid);

    void requestRecommendList(long vid);

    void requestSearchResult(long vid);

    void requestShortVideoList(long fileId);

    void requestTopicDetail(long fileId);

    void requestMeVideoList(long fileId);

    void requestVideoDetail(long fileId);

    void requestShenquDetail(long fileId);

    void requestHotList(long vid);

    void requestTopicList(long vid);

    void requestUserVideoList(long uid);

    void requestLocalVideoList(long vid);

    void requestFollowList(long uid);

    void setAutoPlay(boolean pop);

    void countComments(long limit, int id, int page);

    void requestRelatedVideos(long vid, long uid, int count);

    void fetchRankPage(long masks, int userBegin, int want);

    void fetchLikePage(long masks, int userBegin, int page);

    void fetchSharePage(long masks, int userBegin, int page);

    void fetchFavorPage(long masks, int userBegin, int page);

    void setListBottom(long autoPlay, int userbegin);

    void fetchCommentPage(long masks, int userBegin, int page);

    void setListTop(long push, int userId);

    void fetchTopicPage(long masks, int userBegin, int page);

    void reqShenquQueryAnchorComposition(long cond, int status, int mode, String tindex);

    String getVideoField(long mask, int vid, int userId);

    void setCityName(String listName);

    void setUserToken(String token);

    void setDeviceId(String deviceId);

    void setRegion(String timeout);

    void setSearchKey(String query);

    void setFromPath(String path);

    void fetchVideoPage(long masks, int userBegin, int page);

    void fetchHotPage(long masks, int userBegin, int page);

    void setVideoLikeWithType(long tag, int ugcType, int itemStatus);

    void setMinCount(int count);

    void setMaxCount(int count);

    /** Adds the anchor's shenqu (song video) list as a child fragment inside container. */
    void addShenquFragment(FragmentManager fragmentManager, LinearLayout container, long anchorUid);

    /** Adds the anchor's duanpai (short video) list as a child fragment inside container. */
    void addDuanpaiFragment(FragmentManager fragmentManager, LinearLayout container, long anchorUid);
}
