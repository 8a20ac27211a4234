/*
 * Shows the style names from the ArtistNameInfo passed in the intent as a single-choice list,
 * marks the current style, and lets the user pick and save a new one. The current choice lives in
 * resultIntent. onCreate seeds it from artistStyle, onItemClick overwrites it, and the save button
 * reads its index and passes it to saveArtistStyle, which sends it to IArtistNameCore. The reply
 * arrives in onSetUserArtistPropRsp, which on code 0 returns resultIntent to the caller with
 * RESULT_STYLE_CHANGED. artistStyle is a string holding a position in styleList, and -1 stands for
 * the trailing "其他" row.
 */
package com.yy.mobile.ui.profile.anchor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.artistname.ArtistNameInfo;
import com.garvato.core.artistname.ArtistNameProtocol;
import com.garvato.core.artistname.IArtistNameClient;
import com.garvato.core.artistname.IArtistNameCore;
import com.garvato.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主播特色界面
 *
 */
public class AnchorCharacteristicActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Result code given to setResult once the server accepts the style; the returned intent
     * carries RESULT_SELECT_STYLE and RESULT_SELECT_STYLE_INDEX.
     */
    public final static int RESULT_STYLE_CHANGED = 4;
    public final static String RESULT_SELECT_STYLE = "result_select_style";
    public final static String RESULT_SELECT_STYLE_INDEX = "result_select_style_index";

    private Bundle savedInstanceState;
    private CharacteristicAdapter styleAdapter;
    private ArtistNameInfo artistNameInfo = new ArtistNameInfo();
    /**
     * Holds the current selection: the style name under RESULT_SELECT_STYLE and the list index, or
     * -1 for "其他", under RESULT_SELECT_STYLE_INDEX.
     */
    private Intent resultIntent = new Intent();
    /**
     * When false, save sends no request; it shows the already-changed toast and queries the user's
     * artist name info again.
     */
    private boolean bArtistStyleEditable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_anchor_characteristic);
        this.savedInstanceState = savedInstanceState;

        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte("主播特色");

        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView styleListView = (ListView) findViewById(R.id.characteristic_list);

        List<Map<String, String>> styleList = new ArrayList<Map<String, String>>();
        if (getIntent() != null) {
            bArtistStyleEditable = getIntent().getBooleanExtra("artistStyleEditable", true);
            // Replaces the default instance with the extra, so artistNameInfo can be null from
            // here on.
            artistNameInfo = (ArtistNameInfo) getIntent().getSerializableExtra("artistNameInfo");
            if (artistNameInfo != null && !StringUtils.isEmpty(artistNameInfo.artistStyle) && artistNameInfo.styleList != null) {
                try {
                    int listSize = artistNameInfo.styleList.size();
                    // artistStyle is read as a row index, e.g. "2" with five styles marks row 2; a
                    // non-numeric value throws and is caught below, so styleList stays empty.
                    int position = Integer.parseInt(artistNameInfo.artistStyle);

                    for (int i = 0; i < listSize; i++) {
                        Map<String, String> styleMap = new HashMap<String, String>();
                        styleMap.put("itemTextName", artistNameInfo.styleList.get(i));
                        if (position == i && position >= 0 && position <= listSize) {
                            styleMap.put("itemSelect", "1");
                            resultIntent.putExtra(RESULT_SELECT_STYLE, artistNameInfo.styleList.get(i));
                            // A server style literally named "其他" is stored with index -1, the
                            // same as the appended row.
                            if (artistNameInfo.styleList.get(i).equals("其他"))
                                resultIntent.putExtra(RESULT_SELECT_STYLE_INDEX, -1);
                            else
                                resultIntent.putExtra(RESULT_SELECT_STYLE_INDEX, i);
                        } else
                            styleMap.put("itemSelect", "0");
                        styleList.add(styleMap);
                    }

                    // A "其他" row is appended after the server styles, e.g. [A,B,C] gives A,B,C,其他,
                    // where 其他 sits at row 3 but saves as index -1.
                    Map<String, String> styleMap = new HashMap<String, String>();
                    styleMap.put("itemTextName", "其他");
                    styleMap.put("itemSelect", "0");
                    if (position == -1) {
                        styleMap.put("itemSelect", "1");
                        resultIntent.putExtra(RESULT_SELECT_STYLE, "其他");
                        resultIntent.putExtra(RESULT_SELECT_STYLE_INDEX, -1);
                    }
                    styleList.add(styleMap);
                } catch (Throwable e) {
                    MLogger.error(this, e);
                }
            }
            // The adapter is only created inside this branch; onItemClick dereferences it.
            styleAdapter = new CharacteristicAdapter(this, styleList);
            styleListView.setAdapter(styleAdapter);
            styleAdapter.notifyDataSetChanged();
            styleListView.setOnItemClickListener(this);

            TextView saveBtn = (TextView) findViewById(R.id.anchorCharacteristicSave);
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkNetToast()) {
                        return;
                    }

                    if (bArtistStyleEditable) {
                        if (resultIntent != null && resultIntent.hasExtra(RESULT_SELECT_STYLE)) {
                            // The chosen index is compared with artistStyle as text, e.g.
                            // artistStyle "3" and index 3 only toast and send nothing.
                            int index = resultIntent.getIntExtra(RESULT_SELECT_STYLE_INDEX, 1);
                            if (artistNameInfo.artistStyle.equals(String.valueOf(index))) {
                                toast("主播特色没有修改");
                            } else {
                                saveArtistStyle(String.valueOf(index));
                            }
                        }
                    } else {
                        toast("当月已经修改过主播特色");
                        CoreManager.getCore(IArtistNameCore.class).queryUserArtistNameInfo(null);
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection changes only when the network check passes, but the list is redrawn either
        // way.
        if (checkNetToast()) {
            List<Map<String, String>> styleList = styleAdapter.getData();
            if (styleList != null && styleList.size() > 0) {
                for (int i = 0, size = styleList.size(); i < size; i++) {
                    Map<String, String> styleMap = styleList.get(i);
                    if (styleMap == null)
                        continue;

                    // Each row is set to "1" or "0", so exactly the tapped row stays selected.
                    if (i == position) {
                        styleMap.put("itemSelect", "1");
                        resultIntent.putExtra(RESULT_SELECT_STYLE, styleMap.get("itemTextName"));
                        // Tapping the "其他" row records -1, matching how onCreate marks it.
                        if (styleMap.get("itemTextName").equals("其他"))
                            resultIntent.putExtra(RESULT_SELECT_STYLE_INDEX, -1);
                        else
                            resultIntent.putExtra(RESULT_SELECT_STYLE_INDEX, i);
                    } else {
                        styleMap.put("itemSelect", "0");
                    }
                }
            }
        }
        styleAdapter.notifyDataSetChanged();
    }

    /**
     * info, keyed by the ARTIST_PROP_1002 property id, carries the style for the request, and
     * reserver carries the uid and style alongside it; an empty artistStyle sends only the uid.
     */
    private void saveArtistStyle(String artistStyle) {
        Map<Uint32, String> info = new HashMap<Uint32, String>();
        Map<String, String> reserver = new HashMap<String, String>();

        reserver.put("uid", String.valueOf(artistNameInfo.uid));
        if (!StringUtils.isEmpty(artistStyle)) {
            reserver.put("artistStyle", artistStyle);
            info.put(ArtistNameProtocol.SetUserArtistPropReq.ARTIST_PROP_1002, artistStyle);
        }

        CoreManager.getCore(IArtistNameCore.class).setUserArtistProp(info, reserver);
    }

    @CoreEvent(clientClass = IArtistNameClient.class)
    public void onSetUserArtistPropRsp(long resCode, Map<String, String> reserver) {
        // Replies that arrive while the activity is not resumed are dropped, so no result is set
        // for them.
        if (!isResumed())
            return;

        // Code 0 returns resultIntent and closes; 0x4 and 0x8 show toasts; any other code leaves
        // the screen open silently.
        if (resCode == 0) {
            setResult(RESULT_STYLE_CHANGED, resultIntent);
            finish();
        } else if (resCode == 0x4) {
            Toast.makeText(this, "表演风格修改失败", Toast.LENGTH_SHORT).show();
        } else if (resCode == 0x8) {
            Toast.makeText(this, "当月已经修改过主播特色", Toast.LENGTH_SHORT).show();
        }
    }

}
