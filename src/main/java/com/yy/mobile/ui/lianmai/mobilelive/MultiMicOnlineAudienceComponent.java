/*
 * Online-audience component for the multi-mic room that keeps the parent's view and gives its exit
 * button a confirmation dialog. Confirming reports a statistic and notifies the model manager with
 * state 28; cancelling does nothing.
 */
package com.yy.mobile.ui.lianmai.mobilelive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.ui.audience.OnlineAudienceComponent;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.model.ModelManager;
import com.garvato.core.statistic.StatisticApi;

public class MultiMicOnlineAudienceComponent extends OnlineAudienceComponent {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, parent, savedInstanceState);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set after super.onViewCreated, once the parent has built the view.
        setExitOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLinkDialogManager().showOkCancelGravityDialog("确认结束连麦并离开直播间？", "离开房间", "取消",
                    true, true, new DialogLinkManager.OkCancelDialogListener() {
                        @Override
                        public void onOk() {
                            // The statistic is tagged with the current user's id and sent before
                            // the state change.
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51017", "0009");

                            ModelManager.getInstance().notifyState(28);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }, true);
            }
        });

    }
}
