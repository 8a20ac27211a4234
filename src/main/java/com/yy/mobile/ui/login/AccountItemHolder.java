/*
 * Builds and binds one row of the saved-account list. The constructor inflates the row layout only
 * when no recycled view is passed in, caches the portrait, name and remove views, and stores
 * itself as the root view's tag so the adapter can get it back later. bindItem fills the row from
 * an AccountState and wires the remove icon to report a statistic and then pass the row position
 * to AccountListController.removeAccount.
 */
package com.yy.mobile.ui.login;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.model.store.bizmodel.AccountState;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.statistic.StatisticApi;

class AccountItemHolder {

    private View mView;
    private CircleImageView portraitView;
    private TextView usernameText;
    private ImageView removeButton;

    /*package*/ AccountItemHolder(@NonNull Context context, View convertView, ViewGroup parent) {
        View rootView = convertView;
        // Only a null convertView causes inflation; attachToRoot is false because the adapter
        // returns the view and the list attaches it.
        if(rootView == null) {
            rootView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.account_item, parent, false);
        }
        portraitView = (CircleImageView)rootView.findViewById(R.id.account_item_portrait);
        usernameText = (TextView)rootView.findViewById(R.id.account_item_username);
        removeButton = (ImageView) rootView.findViewById(R.id.account_item_remove);
        this.mView = rootView;
        // The adapter reads this tag back when the list hands it a recycled row, so holder and
        // view stay paired for the row's lifetime.
        mView.setTag(this);
    }

    public View getView() {
        return mView;
    }

    /*package*/ void bindItem(AccountState accountState, final int position, final AccountListController controller) {
        // Loads the account's icon URL into the circular portrait, passing two default portrait
        // drawables to the loader.
        ImageLoader.getInstance().loadImage(accountState.iconUrl, portraitView, DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.default_portrait, com.ixnofen.R.drawable.default_portrait_140_140);
        usernameText.setText(accountState.name);
        // A new listener replaces the old one on every bind, so a reused row always reports the
        // position it was most recently bound to.
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the current user's id with two fixed codes before the removal is handed
                // to the controller.
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51405", "0012");
                controller.removeAccount(position);
            }
        });
    }
}
