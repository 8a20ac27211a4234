/*
 * Hosts the comment/reply fragment. It reads the target comment id, the reply-to uid and the
 * reply-to name from the launching intent, with the defaults "", 0 and "" when an extra is absent.
 * It then passes these to the fragment's factory.
 */
package com.yy.mobile.ui.moment.comment;

import android.os.Bundle;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;

public class MomentCommentOrReplyActivity extends BaseActivity{
   public static final String COMMENT_ID_EXTRA = "comment_id";
   public static final String COMMENT_TO_UID_EXTRA = "comment_to_uid";
   public static final String COMMENT_TO_NAME_EXTRA = "comment_to_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_reply);
        String commentId = "";
        long commentToUid = 0;
        String commentToName = "";
        if(getIntent().hasExtra(COMMENT_ID_EXTRA)){
            commentId = getIntent().getStringExtra(COMMENT_ID_EXTRA);
        }
        if(getIntent().hasExtra(COMMENT_TO_UID_EXTRA)){
            commentToUid = getIntent().getLongExtra(COMMENT_TO_UID_EXTRA, 0);
        }
        if(getIntent().hasExtra(COMMENT_TO_NAME_EXTRA)){
            commentToName = getIntent().getStringExtra(COMMENT_TO_NAME_EXTRA);
        }
        // After a recreation the fragment manager already holds the fragment under its tag, so a
        // second copy is not added and the restored fragment keeps its saved state.
        MomentCommentOrReplyFragment momentCommentOrReplyFragment = (MomentCommentOrReplyFragment) getSupportFragmentManager().findFragmentByTag(MomentCommentOrReplyFragment.TAG);
        if(momentCommentOrReplyFragment==null){
            momentCommentOrReplyFragment = MomentCommentOrReplyFragment.newInstance(commentId, commentToUid, commentToName);
            // commitAllowingStateLoss lets the transaction go through even if the activity state
            // has already been saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_activity_comment_reply, momentCommentOrReplyFragment, MomentCommentOrReplyFragment.TAG).commitAllowingStateLoss();
        }
    }



}
