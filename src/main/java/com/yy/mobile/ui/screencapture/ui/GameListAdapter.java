/*
 * Supplies rows for a game chooser from the connector list fetched once at construction. Each row
 * shows an icon and name and is highlighted when its id matches the currently selected connector.
 * Tapping a row records that connector through YyConnectorApi and notifies IYYConnectorClient
 * clients through onScreenCapGameSelected.
 */
package com.yy.mobile.ui.screencapture.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.liveapi.yyconnector.ConnectorInfo;
import com.yy.mobile.liveapi.yyconnector.YyConnectorApi;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.util.ScreenUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.yyconnector.IYYConnectorClient;

import java.util.ArrayList;

public class GameListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Taken once in the constructor; later changes to the core's list show up here only if it
     * returns the same list object.
     */
    private ArrayList<ConnectorInfo> games;

    public GameListAdapter(Context context) {
        this.context = context;
        games = CoreManager.getCore(YyConnectorApi.class).getConnectorList();

    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.screen_cap_gamelist_item, null);
            holder = new ViewHolder();

            holder.gameIcon = (RecycleImageView) convertView.findViewById(R.id.screen_cap_item_game_icon);
            holder.gameName = (TextView) convertView.findViewById(R.id.screen_cap_item_game_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ConnectorInfo connector = games.get(position);

        ImageLoader.getInstance().displayImage(connector.icon, holder.gameIcon, DecodeOptions.getFullSizeRgb565Options(), R.drawable.loading_img);
        // Sizes icons for three columns with four 17dp gaps. For example, a 1080px-wide screen at
        // density 3 has 17dp = 51px, giving (1080 - 204) / 3 = 292px square.
        int itemIconWidth = (ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 17.0F) * 4) / 3;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.gameIcon.getLayoutParams();
        params.width = itemIconWidth;
        params.height = itemIconWidth;
        holder.gameIcon.setLayoutParams(params);
        holder.gameName.setText(connector.name);

        // The current connector is looked up for every row, so the highlight follows the latest
        // selection whenever the list redraws.
        ConnectorInfo selectedGame = CoreManager.getCore(YyConnectorApi.class).getCurrentConnector();
        //set current selected item
        if (context != null) {
            if (selectedGame != null && selectedGame.id == connector.id) {
                holder.gameIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_recordlive_game_selected_item));
            } else {
                holder.gameIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_recordlive_game_select_item));
            }
        }

        //set item onclick events
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //switch game
                CoreManager.getCore(YyConnectorApi.class).addConnector(connector);
                CoreManager.notifyClients(IYYConnectorClient.class, "onScreenCapGameSelected");
            }
        });
        return convertView;
    }

    class ViewHolder {
        RecycleImageView gameIcon;
        TextView gameName;
    }
}
