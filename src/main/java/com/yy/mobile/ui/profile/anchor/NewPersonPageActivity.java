/*
 * Hosts a NewPersonPageFragment in R.id.container and passes the launching intent's extras to it
 * as arguments. onCreate looks up a fragment left under fragmentTag from an earlier instance.
 * onResume creates and adds the fragment only when none was found, then shows it on every resume.
 * onRestart is forwarded to the fragment, and a password-change kick-off event closes the page.
 */
package com.yy.mobile.ui.profile.anchor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.garvato.core.CoreEvent;
import com.garvato.core.auth.IAuthClient;

public class NewPersonPageActivity extends BaseActivity {
    public static final String TAG = NewPersonPageActivity.class.getSimpleName();

    public final String fragmentTag = "new_person_page_fragment";
    private NewPersonPageFragment personPageFragment;
    
    public static final String EXTRA_TAB_ID = "extra_tab_id";
    public static final String EXTRA_IS_SUBSCRIBED = "extra_is_subscribed";
    public static final String EXTRA_FROM_MOBILE_LIVE = "extra_from_mobile_live";
    public static final String EXTRA_ANCHOR_UID = "extra_anchor_uid";

    /**
     * Copies the given bundle into the intent extras; onResume later hands those extras to a newly
     * created fragment.
     */
    public static void startMyOrderActivity(Context ctx, Bundle data) {
        Intent intent = new Intent(ctx, NewPersonPageActivity.class);
        intent.putExtras(data);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acivity_actionbar_common_layout);
        // Finding the fragment by tag after recreation keeps onResume from adding a second copy.
        personPageFragment = (NewPersonPageFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (personPageFragment == null) {
            personPageFragment = new NewPersonPageFragment();
            Intent intent = getIntent();
            if (intent!=null) {
                Bundle bundle = intent.getExtras();
                if (personPageFragment!=null) {
                    personPageFragment.setArguments(bundle);
                }
            }
            transaction.add(R.id.container, personPageFragment, fragmentTag);
        }
        transaction.show(personPageFragment);
        // commitAllowingStateLoss lets this commit go through even after the state has been saved,
        // at the cost of losing the change if the activity is then restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (personPageFragment != null) {
            personPageFragment.onRestart();
        }
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onModifyPwdKickOff() {
        finish();
    }


}
