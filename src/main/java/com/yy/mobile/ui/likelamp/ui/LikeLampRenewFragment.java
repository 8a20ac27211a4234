/*
 * Runs a bottom popup where the user picks a like lamp, arranges lamps between a fixed row of
 * quick slots and a horizontal list of other lamps, and renews the lamp subscription. Both lamp
 * collections are read from LikeLampClient in onCreate and are then edited in place. initData
 * builds the first selection and the slot visuals once configs exist, either right after the view
 * is created or when the onLampConfig event arrives. The current choice is held in selection as a
 * kind flag plus a position; applySelection, the slot handlers and onPlusClick keep it in step
 * with each item's selected flag, broadcasting onSelectedIdChanged and saving the id per user.
 * Edit mode is the static LampState.enabled flag, switched by enterEditMode and the edit/OK
 * button, and leaving it persists the quick slot ids.
 */
package com.yy.mobile.ui.likelamp.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.likelamp.core.ILikeLampClient;
import com.yy.mobile.ui.likelamp.core.LampConfigInfo;
import com.yy.mobile.ui.likelamp.core.LikeLampClient;
import com.yy.mobile.ui.shortcutRecharge.ShortCutRechargeController;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.horizontallist.AdapterView;
import com.yy.mobile.ui.widget.horizontallist.HListView;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.statistic.StatisticApi;

import java.util.List;

/**
 * Serves as the listener for its own buttons, for the plus buttons of LampConfigAdapter items, and
 * for clicks and long clicks on the other list, so all user input comes through this instance.
 */
public class LikeLampRenewFragment extends BasePopupComponent implements View.OnClickListener,
        LampConfigAdapter.PlusClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Maps a quick slot index (the child position in quickContainer) to its lamp config; a missing
     * key means the slot is empty, and the slot handlers and updateQuickEditState test exactly
     * that key set.
     */
    private ArrayMap<Integer, LampConfigInfo> quickConfigs;
    /**
     * Lamps not placed in quick slots, in list order; positions here are the pos values of flag 2
     * selections, so each insert or removal is followed by a rescan for the item whose selected
     * flag is set.
     */
    private List<LampConfigInfo> otherConfigs;
    private LampConfigAdapter adapter;
    private View rootView;
    private Button editOkButton;
    private Button renewButton;
    private TextView renewInfoText;
    private LinearLayout quickContainer;
    private HListView otherListView;
    // flag: 0 = nothing selected, 1 = quick slot, 2 = other list.
    private LikeLampSelection selection;

    /**
     * Price sent with renew requests; set by onLikeLampRenewPrice or by a -1 renew result, and
     * empty until one of those events arrives.
     */
    private String renewPrice = "";
    /**
     * When true, slot 0 is the hot slot: it shows the hot icon, never gets a minus button, and can
     * neither be cleared nor start edit mode by long press.
     */
    private boolean hasHotSlot;
    /**
     * Whether the user is in the free trial; it picks between the paid and quick send calls, the
     * stat event ids and the button and info texts, and is cleared after a successful renew.
     */
    private boolean isTrial = false;

    private DialogLinkManager linkManager;
    private LinearLayout rootLayout;
    private RecycleImageView blankImage;
    /**
     * Static, so all instances share one statistics property; key1 holds the current top channel
     * id and is refreshed on create and on each channel join.
     */
    public static final Property hiidoProperty = new Property();

    public LikeLampRenewFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds on the base dialog and restyles its window as a full-width, content-height sheet
        // anchored at the bottom, with a transparent background and the dialog animation.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        //在外面点掉菜单
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Counts are refreshed only for a logged-in user, since each call is keyed by that user's
        // id.
        if(isLogined()){
            CoreManager.getCore(LikeLampClient.class).setSelfCount(CoreManager.getAuthCore().getUserId());
            CoreManager.getCore(LikeLampClient.class).setPaidCount(CoreManager.getAuthCore().getUserId());
        }
        // Seeds key1 with the current channel's top id before the stat reports in onViewCreated
        // use it.
        hiidoProperty.putString("key1",String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().topSid));
        linkManager = new DialogLinkManager(getActivity());
        // Both collections are read here, before onCreateView, and initData and every handler
        // below work on these same references.
        quickConfigs = CoreManager.getCore(LikeLampClient.class).getQuickLampMap();
        otherConfigs = CoreManager.getCore(LikeLampClient.class).getPaidLampConfigs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_likelamp_renew, container, false);
        // Each new view starts in selection mode; the flag is static, so without this reset an
        // earlier instance's edit mode would carry over.
        LampState.enabled = false;
        renewButton = (Button) rootView.findViewById(R.id.btn_renew);
        renewButton.setOnClickListener(this);
        renewInfoText = (TextView) rootView.findViewById(R.id.tv_renew_info);
        blankImage = (RecycleImageView) rootView.findViewById(R.id.iv_blank_default);
        // init quick lamps.
        quickContainer = (LinearLayout) rootView.findViewById(R.id.ll_quick);
        // Each quick slot is a RelativeLayout whose child 0 is the lamp image and child 1 the
        // action button (hot, selected or minus icon); every handler here depends on that child
        // order.
        for (int i = 0; i < quickContainer.getChildCount(); ++i) {
            RelativeLayout child = (RelativeLayout) quickContainer.getChildAt(i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LampState.enabled) { // edit mode.
                        // do nothing.
                    } else { // sel mode.
                        // The slot index is the child position, which is also the quickConfigs
                        // key, so taps on empty slots find no key and are ignored.
                        int pos = quickContainer.indexOfChild(v);
                        if (quickConfigs.containsKey(Integer.valueOf(pos))) {
                            LikeLampSelection result = new LikeLampSelection(1, pos);
                            // Tapping the slot that is already selected does nothing, so no repeat
                            // broadcast or save happens.
                            if (!(result.pos == selection.pos && result.flag == selection.flag)) {
                                applySelection(result);
                            }
                        }
                    }
                }
            });
            child.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    RelativeLayout itemLayout = (RelativeLayout) v;
                    if (LampState.enabled) { // edit mode.
                        // do nothing.
                    } else { // sel mode.
                        // Long press starts edit mode only on a filled, non-hot slot, since empty
                        // slots have their image set to GONE; the listener returns false in every
                        // case.
                        if (hasHotSlot && 0 == quickContainer.indexOfChild(itemLayout)) {
                            // hot mode. do nothing.
                        } else {
                            if (itemLayout.getChildAt(0).getVisibility() != View
                                    .GONE) { // empty slot, do nothing.
                                enterEditMode();
                            }
                        }
                    }
                    return false;
                }
            });
            // the action button.
            RecycleImageView actionButton = (RecycleImageView) child.getChildAt(1);
            // The tag records the slot index so the click logic can find the parent slot again.
            actionButton.setTag(Integer.valueOf(i));
            actionButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // In edit mode this button is the minus icon: it empties the slot and moves
                    // its config to the front of the other list; in selection mode a tap on it
                    // does nothing here.
                    if (LampState.enabled) { // edit mode.
                        int pos = (Integer) v.getTag();
                        RelativeLayout parentLayout = (RelativeLayout) quickContainer.getChildAt(pos);
                        if (hasHotSlot && 0 == pos) {
                            //do nothing.
                        } else {
                            RecycleImageView slotImage = (RecycleImageView) parentLayout.getChildAt(0);
                            slotImage.setVisibility(View.GONE);
                            parentLayout.setBackgroundResource(R.drawable.likelamp_none_bg);
                            // we move this config to other list.
                            LampConfigInfo info = quickConfigs.get(Integer.valueOf(pos));
                            // If the emptied slot held the selection, the config carries a set
                            // selected flag into the other list and its id is saved again.
                            if (selection.flag == 1 && selection.pos == pos ) {
                                info.selected = true;
                                saveSelectedId(info.id);
                            }
                            // Inserting at index 0 shifts every other item up by one, which is why
                            // the selection is recomputed from the selected flags below.
                            otherConfigs.add(0, info);
                            if (otherConfigs.size() > 0) {
                                blankImage.setVisibility(View.GONE);
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            quickConfigs.remove(Integer.valueOf(pos));
                            // Takes the first flagged item: removing selected slot 2 gives (2, 0),
                            // and a selected other item at index 3 becomes (2, 4); if no item is
                            // flagged, selection is left unchanged.
                            for (int i = 0; i < otherConfigs.size(); ++i) {
                                if (otherConfigs.get(i).selected) {
                                    selection = new LikeLampSelection(2, i);
                                    break;
                                }
                            }
                            // A non-hot slot is now empty, so this redraws the minus buttons and
                            // marks every other item editable.
                            updateQuickEditState();
                        }
                    }
                }
            });
        }
        // init other configs recycler view.
        otherListView = (HListView) rootView.findViewById(R.id.hlv_other);
        otherListView.addFooterView(new View(getContext()));
        editOkButton = (Button) rootView.findViewById(R.id.btn_edit_ok);
        editOkButton.setOnClickListener(this);

        rootLayout = (LinearLayout) rootView.findViewById(R.id.ll_root);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData either builds the slots and list or, when configs are not loaded yet, shows
        // loading and waits for onLampConfig.
        initData();
        // isTrial is decided after initData; it picks the stat event here and the texts set by
        // later price and state events.
        isTrial = CoreManager.getCore(LikeLampClient.class).isLampShowing();
        if (isTrial) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51016", "0014");
        }else{
            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(),"51016","0001", hiidoProperty);
        }
    }

    /**
     * Runs only once the client's self lamp configs exist; otherwise it shows loading, hides the
     * content and waits for onLampConfig to call it again. A saved selected id is matched first
     * against the quick slots, then against the other list, then falls back to the first quick
     * slot or the first other item; without a saved id the client's default lamp is matched the
     * same way, and with no default nothing is selected.
     */
    private void initData() {
        if (CoreManager.getCore(LikeLampClient.class).getSelfLampConfigs() == null) {
            showLoading();
            rootLayout.setVisibility(View.GONE);
        } else {
            // hasHotSlot is set here, so the slot visuals and edit logic only see its value after
            // this point.
            hasHotSlot = CoreManager.getCore(LikeLampClient.class).isLampEnabled();
            //get pref selects
            if (CommonPrefs.getInstance().get("SELECTED_ID_PREF_KEY"+CoreManager.getAuthCore().getUserId()) != null) {
                String selected = CommonPrefs.getInstance().get("SELECTED_ID_PREF_KEY"+CoreManager.getAuthCore().getUserId());
                //check quickConfigs
                for (Integer key : quickConfigs.keySet()) {
                    if (selected.equals(quickConfigs.get(key).id)) {
                        // A quick slot match wins, and every other item is then unflagged so only
                        // one place marks the selection.
                        selection = new LikeLampSelection(1, key.intValue());
                        //unselect all others.
                        for (LampConfigInfo info : otherConfigs) {
                            info.selected = false;
                        }
                        break;
                    }
                }
                //check others if matches
                if (selection == null)
                    for (int k = 0; k < otherConfigs.size(); ++k) {
                        if (selected.equals(otherConfigs.get(k).id)) {
                            selection = new LikeLampSelection(2, k);
                            otherConfigs.get(k).selected = true;
                            break;
                        }
                    }
                //end checking other list
                //nothing matches
                if(selection == null){
                    // Fallback when the saved id matches nothing: quick keys {1, 3} give (1, 1),
                    // because ArrayMap orders entries by key hash and an Integer's hash is its
                    // value, so keyAt(0) is the lowest slot index; the chosen id is then broadcast
                    // and saved.
                    if (quickConfigs.size() > 0) { // in quick.
                        selection = new LikeLampSelection(1, quickConfigs.keyAt(0).intValue());
                        selected = quickConfigs.valueAt(0).id;
                    } else if (otherConfigs.size() > 0) { // in others.
                        selection = new LikeLampSelection(2, 0);
                        selected = otherConfigs.get(0).id;
                        otherConfigs.get(0).selected = true;
                    } else { // no lamps.
                        // Flag 0 means nothing is selected, so no slot or list item is
                        // highlighted.
                        selection = new LikeLampSelection(0, 0);
                    }
                    CoreManager.notifyClients(ILikeLampClient.class, "onSelectedIdChanged", selected);
                    saveSelectedId(selected);
                }
            }else{
                // get default lamp.
                LampConfigInfo info = CoreManager.getCore(LikeLampClient.class).getDefaultLamp();
                if (info != null) {
                    String selected = info.id;
                    for (Integer key : quickConfigs.keySet()) {
                        if (selected.equals(quickConfigs.get(key).id)) {
                            selection = new LikeLampSelection(1, key.intValue());
                            for (LampConfigInfo i : otherConfigs) {
                                i.selected = false;
                            }
                            break;
                        }
                    }
                    if (selection == null) {
                        for (int k = 0; k < otherConfigs.size(); ++k) {
                            if (selected.equals(otherConfigs.get(k).id)) {
                                selection = new LikeLampSelection(2, k);
                                otherConfigs.get(k).selected = true;
                                break;
                            }
                        }
                    }
                    if (selection == null) {
                        selection = new LikeLampSelection(0, 0);
                    }
                } else { // no lamps.
                    selection = new LikeLampSelection(0, 0);
                }
            }
            // The blank image stands in for an empty other list.
            if (otherConfigs.size() == 0) {
                blankImage.setVisibility(View.VISIBLE);
            } else {
                blankImage.setVisibility(View.GONE);
            }

            // Redraws every slot from scratch: normal background when filled, the empty background
            // and a hidden image when not, the hot icon on slot 0 when hasHotSlot, and the
            // selected background and icon on the selected slot, which replaces the hot icon.
            for (int i = 0; i < quickContainer.getChildCount(); ++i) {
                RelativeLayout child = (RelativeLayout) quickContainer.getChildAt(i);
                RecycleImageView slotImage = (RecycleImageView) child.getChildAt(0);
                RecycleImageView actionButton = (RecycleImageView) child.getChildAt(1);
                child.setBackgroundResource(R.drawable.likelamp_normal_bg);
                if (quickConfigs.containsKey(Integer.valueOf(i))) {
                    ImageLoader.getInstance().displayImage(quickConfigs.get(Integer.valueOf(i)).imgurl, slotImage, DecodeOptions
                            .getDefaultOptions(), 0);
                } else {
                    child.setBackgroundResource(R.drawable.likelamp_none_bg);
                    slotImage.setVisibility(View.GONE);
                }
                // Clearing the drawable first means a slot shows an icon only when it is hot or
                // selected.
                actionButton.setImageDrawable(null);
                if (hasHotSlot && 0 == i) { // hot slot
                    actionButton.setImageResource(R.drawable.likelamp_hot_icon);
                }
                if (selection.flag == 1 && selection.pos == i) {
                    child.setBackgroundResource(R.drawable.likelamp_selected_bg);
                    actionButton.setImageResource(R.drawable.likelamp_selected_icon);
                }
            }
            // The adapter is given otherConfigs, and each handler that edits that list calls
            // notifyDataSetChanged afterwards.
            adapter = new LampConfigAdapter(otherConfigs, getContext());
            adapter.setPlusClickListener(this);
            otherListView.setOnItemClickListener(this);
            otherListView.setOnItemLongClickListener(this);
            otherListView.setAdapter(adapter);
        }
    }

    /**
     * Called by the adapter when an item's plus button is pressed; in edit mode it moves the item
     * at pos into the lowest-index empty quick slot and removes it from the other list.
     */
    @Override
    public void onPlusClick(int pos, View v) {
        if (!LampState.enabled) { // only on edit mode is able to edit
            return;
        }
        // Positions outside the list are ignored.
        if (pos < otherConfigs.size()) {
            // find an empty slot, and fill that.
            for (int i = 0; i < quickContainer.getChildCount(); ++i) {
                RelativeLayout parentLayout = (RelativeLayout) quickContainer.getChildAt(i);
                if (quickConfigs.containsKey(Integer.valueOf(i))) {//not empty
                    continue;
                } else {// empty
                    RecycleImageView slotImage = (RecycleImageView) parentLayout.getChildAt(0);
                    LampConfigInfo info = otherConfigs.get(pos);
                    quickConfigs.put(Integer.valueOf(i), info);
                    ImageLoader.getInstance().displayImage(quickConfigs.get(Integer.valueOf(i)).imgurl, slotImage, DecodeOptions
                            .getDefaultOptions(), 0);
                    slotImage.setVisibility(View.VISIBLE);
                    // check if to-be-move is selected in other field.
                    if (selection.flag == 2 && selection.pos == pos) {
                        // If the moved item held the selection, the selection follows it to slot
                        // i, which gets the selected background, and its id is saved again.
                        info.selected = false;
                        parentLayout.setBackgroundResource(R.drawable.likelamp_selected_bg);
                        selection = new LikeLampSelection(1, i);
                        saveSelectedId(info.id);
                    } else {
                        parentLayout.setBackgroundResource(R.drawable.likelamp_normal_bg);
                    }
                    break;
                }
            }
            // remove the moved config from the other list.
            otherConfigs.remove(pos);
            if (otherConfigs.size() == 0) {
                blankImage.setVisibility(View.VISIBLE);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // Removing pos shifts later items down by one; with selection (2, 5), moving pos 2
            // leaves the flagged item at index 4 and this rescan sets (2, 4).
            if (selection.flag == 2) {
                for (int k = 0; k < otherConfigs.size(); ++k) {
                    if (otherConfigs.get(k).selected) {
                        selection = new LikeLampSelection(2, k);
                        break;
                    }
                }
            }
            // Re-checks empty slots; if this move filled the last one, other items stop being
            // editable.
            updateQuickEditState();
        }
    }

    /**
     * Moves the highlight from the current selection to the given one, then broadcasts and saves
     * the new id. An old quick slot loses its selected background and icon, and slot 0 gets its
     * hot icon back when hasHotSlot; an old list item loses its selected flag.
     */
    private void applySelection(LikeLampSelection selection) {
        // check old the selection
        if (this.selection.flag == 1) { // deselect
            RelativeLayout oldLayout = (RelativeLayout) quickContainer.getChildAt(this.selection.pos);
            oldLayout.setBackgroundResource(R.drawable.likelamp_normal_bg);
            RecycleImageView recycleImageView = (RecycleImageView) oldLayout.getChildAt(1);
            if (hasHotSlot && this.selection.pos == 0) {
                recycleImageView.setImageResource(R.drawable.likelamp_hot_icon);
            } else {
                recycleImageView.setVisibility(View.GONE);
            }
        } else if (this.selection.flag == 2) { // deselct
            if (this.selection.pos < otherConfigs.size()) {
                otherConfigs.get(this.selection.pos).selected = false;
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        // Stays empty when the new selection is flag 0 or points past the end of the other list.
        String selectedId = "";
        // apply new the selection.
        if (selection.flag == 1) { // select
            RelativeLayout parentLayout = (RelativeLayout) quickContainer.getChildAt(selection.pos);
            parentLayout.setBackgroundResource(R.drawable.likelamp_selected_bg);
            RecycleImageView actionButton = (RecycleImageView) parentLayout.getChildAt(1);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setImageResource(R.drawable.likelamp_selected_icon);
            // assemble id to selected item
            selectedId = quickConfigs.get(Integer.valueOf(selection.pos)).id;
        } else if (selection.flag == 2) { // select
            if (selection.pos < otherConfigs.size()) {
                otherConfigs.get(selection.pos).selected = true;
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // assemble id to selected item
            if (selection.pos < otherConfigs.size()) {
                selectedId = otherConfigs.get(selection.pos).id;
            }
        }
        // The field is replaced only after both sides are redrawn, because the deselect step above
        // reads the old value.
        this.selection = selection;
        CoreManager.notifyClients(ILikeLampClient.class, "onSelectedIdChanged", selectedId);
        saveSelectedId(selectedId);

    }

    /**
     * Shows the minus icon on each filled non-hot slot and hides the button on empty ones; if any
     * non-hot slot is empty every other item becomes editable, otherwise none is. With the hot
     * slot at 0 and slots 1 to 3 all filled, hasEmpty stays false and the list items are locked.
     */
    private void updateQuickEditState() {
        boolean hasEmpty = false;
        for (int i = 0; i < quickContainer.getChildCount(); ++i) {
            RelativeLayout child = (RelativeLayout) quickContainer.getChildAt(i);
            if (hasHotSlot && 0 == i) { // hot slot, ignore.
            } else {
                RecycleImageView actionButton = (RecycleImageView) child.getChildAt(1);
                if (!quickConfigs.containsKey(Integer.valueOf(i))) {
                    actionButton.setVisibility(View.GONE);
                    hasEmpty = true;
                } else {
                    actionButton.setImageResource(R.drawable.likelamp_minus_icon);
                    actionButton.setVisibility(View.VISIBLE);
                }
            }
        }
        for (LampConfigInfo info : otherConfigs) {
            if (hasEmpty) { // can enable the adapter.
                info.isEditable = true;
            } else {
                info.isEditable = false;
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Undoes the edit visuals: the selected quick slot gets its selected icon back, other filled
     * non-hot slots hide their button, and no list item stays editable. Empty slots are skipped
     * because updateQuickEditState already hid their buttons; this method neither clears LampState
     * nor saves, which onClick does.
     */
    private void exitEditMode() {
        for (int i = 0; i < quickContainer.getChildCount(); ++i) {
            RelativeLayout child = (RelativeLayout) quickContainer.getChildAt(i);
            if ((hasHotSlot && 0 == i)) { // hot slot, ignore.

            } else {
                if (!quickConfigs.containsKey(Integer.valueOf(i))) {
                    // do nothing.
                } else {
                    RecycleImageView actionButton = (RecycleImageView) child.getChildAt(1);
                    if (selection.flag == 1 && i == selection.pos) {
                        actionButton.setImageResource(R.drawable.likelamp_selected_icon);
                    } else {
                        actionButton.setVisibility(View.GONE);
                    }
                }
            }
        }
        for (LampConfigInfo info : otherConfigs) {
            info.isEditable = false;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // The edit/OK button switches edit mode on or off; turning it off saves the quick slot ids
        // and restores the edit background before clearing the flag.
        if (v.getId() == R.id.btn_edit_ok) {
            if (!LampState.enabled) {
                enterEditMode();
                CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(),"51016","0006", hiidoProperty);
            } else {
                exitEditMode();
                saveQuickIds();
                editOkButton.setBackgroundResource(R.drawable.likelamp_sel_edit_btn_bg);
                LampState.enabled = false;
                CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(),"51016","0007", hiidoProperty);
            }
        } else if (v.getId() == R.id.btn_renew) {
            // Renewal needs the network check to pass and a logged-in user; trial users send the
            // paid request, others the quick request, both with the last price received.
            if (checkNetToast()) {
                if (isLogined()) {
                    if (isTrial) {
                        CoreManager.getCore(LikeLampClient.class).sendPaidLamp(CoreManager.getCore(IAuthCore.class).getUserId(),
                                renewPrice);
                        CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(),"51016","0015", hiidoProperty);
                    } else {
                        CoreManager.getCore(LikeLampClient.class).sendQuickLamp(CoreManager.getCore(IAuthCore.class).getUserId(),
                                renewPrice);
                        CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(),"51016","0002", hiidoProperty);
                    }
                } else {
                    // Without a login, a login prompt is shown, but only when the bridge API is
                    // available.
                    if (null != CoreApiManager.getInstance() && null != CoreApiManager.getInstance().getApi(
                            BaseFragmentApi.class)) {
                        CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText
                                (getActivity(),"请先登录");
                    }
                }
            }
        }
    }

    /**
     * Draws the minus buttons first, then switches the button look and sets the static flag that
     * every click handler checks.
     */
    private void enterEditMode() {
        updateQuickEditState();
        editOkButton.setBackgroundResource(R.drawable.likelamp_sel_ok_btn_bg);
        LampState.enabled = true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on list items are ignored in edit mode; in selection mode a tap on a different item
        // becomes the selection.
        if (!LampState.enabled) {
            LikeLampSelection result = new LikeLampSelection(2, position);
            // only choose new other.
            if (!(result.pos == selection.pos && result.flag == selection.flag)) {
                applySelection(result);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long press on a list item only enters edit mode, and returning false leaves the event
        // unconsumed.
        if (!LampState.enabled) { // sel mode.
            enterEditMode();
        } else {
            // do nothing.
        }
        return false;
    }

    /**
     * Fires when configs load; a null list leaves the loading state showing, otherwise the content
     * is shown and initData runs again on the client's data.
     */
    @CoreEvent(clientClass = ILikeLampClient.class)
    public void onLampConfig(List<LampConfigInfo> lampConfigList) {
        if (lampConfigList != null) {
            hideStatus();
            rootLayout.setVisibility(View.VISIBLE);
            initData();
        }
    }

    /**
     * Joins the quick slot ids with commas in ArrayMap order and no trailing comma, then stores
     * them per user; ids a and b give "a,b". Only the order of ids is stored, not the slot
     * indexes.
     */
    private void saveQuickIds() {
        StringBuilder buffer = new StringBuilder();
        int i = 0;
        for (LampConfigInfo info : quickConfigs.values()) {
            if (i < quickConfigs.size() - 1) {
                buffer.append(info.id).append(",");
            } else {
                buffer.append(info.id);
            }
            ++i;
        }
        CommonPrefs.getInstance().putString("QUICK_ID_PREF_KEY"+CoreManager.getAuthCore().getUserId(), buffer.toString());
    }

    /**
     * Stored under a per-user key, the same key that initData reads to restore the selection.
     */
    private void saveSelectedId(String selectedId) {
        CommonPrefs.getInstance().putString("SELECTED_ID_PREF_KEY"+CoreManager.getAuthCore().getUserId(), selectedId);
    }

    /**
     * Trial users see a free trial notice in red. Otherwise the days left parsed from month pick
     * the text: 1 to 3 gives a countdown (2 gives "2天后过期"), 0 says it expires today, and any other
     * value, negatives included, shows the expiry date.
     */
    @CoreEvent(clientClass = ILikeLampClient.class)
    public void onLampMonthState(String expectDate, String month) {
        if(isTrial){
         renewInfoText.setText("当前为免费体验时间");
         renewInfoText.setTextColor(getResources().getColor(R.color.color_lamp_dialog_red));
        }else {
            int days = StringUtils.parseDaysLeft(month);
            if(days <= 3 && days > 0) {
                renewInfoText.setText(days+"天后过期");
            }else if(days == 0){
                renewInfoText.setText("今天将过期");
            }else{
                renewInfoText.setText("有效期至: " + expectDate);
            }

        }
    }

    /**
     * Only a 0 code changes the price: the trial price is used while in trial, the month price
     * otherwise, and the button text follows.
     */
    @CoreEvent(clientClass = ILikeLampClient.class)
    public void onLikeLampRenewPrice(String code, String trialPrice, String monthPrice) {
        if (code.equals("0")) {
            if (isTrial) {
                renewPrice = trialPrice;
                renewButton.setText(renewPrice + "Y币开通包月");
            } else {
                renewPrice = monthPrice;
                renewButton.setText(monthPrice + "Y币马上续费");
            }
        }
    }

    /**
     * Keeps the shared stat property on the channel just joined.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        hiidoProperty.putString("key1",String.valueOf(channelInfo.topSid));
    }

    /**
     * Handles a renew result: 0 shows the new expiry and, for a trial user, ends the trial, stores
     * that in prefs and refreshes the counts; -1 means the price differs, so the month price is
     * kept and a dialog offers to open or renew at that price, sending the quick request on OK.
     * Apart from the code, two result messages open the recharge dialog, and a -2 code with any
     * other message shows a failure dialog.
     */
    @CoreEvent(clientClass = ILikeLampClient.class)
    public void onLikeLampRenew(String code, String resultMsg, String monthPrice, String expectDate) {
        if ("0".equals(code)) {
            renewInfoText.setText("有效期至: " + expectDate);
            renewInfoText.setTextColor(getResources().getColor(R.color.color_lamp_dialog_gray));
            if (isTrial) {
                toast("开通成功！");
                isTrial = false;
                CommonPrefs.getInstance().putBoolean("LIKE_LAMP_TRY", isTrial);
                CoreManager.getCore(LikeLampClient.class).setQuickCount(CoreManager.getAuthCore().getUserId());
                CoreManager.getCore(LikeLampClient.class).setSelfCount(CoreManager.getAuthCore().getUserId());
                CoreManager.getCore(LikeLampClient.class).setPaidCount(CoreManager.getAuthCore().getUserId());
            } else {
                toast("续费成功！");
            }
        } else if (code.equals("-1")) {
            // Later renew clicks and the dialog's OK both send this updated price.
            renewPrice = monthPrice;
            if (isTrial) {
                linkManager.showOkCancelGravityDialogDefault("抱歉，个性点赞现价 "+monthPrice+"Y币/月，是否开通？", "开通", "取消", true, false, new
                        DialogLinkManager.OkCancelDialogListener() {

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onOk() {
                                CoreManager.getCore(LikeLampClient.class).sendQuickLamp(CoreManager.getCore(IAuthCore
                                        .class).getUserId(), renewPrice);

                            }
                        });
                renewButton.setText(monthPrice + "Y币马上开通");
            } else {
                linkManager.showOkCancelGravityDialogDefault("抱歉，个性点赞现价 "+monthPrice+"Y币/月，是否续费？", "续费", "取消", true, false, new
                        DialogLinkManager.OkCancelDialogListener() {

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onOk() {
                                CoreManager.getCore(LikeLampClient.class).sendQuickLamp(CoreManager.getCore(IAuthCore
                                        .class).getUserId(), renewPrice);
                            }
                        });
                renewButton.setText(monthPrice + "Y币马上续费");

            }

        }

        if ("103002".equals(resultMsg) || "103168".equals(resultMsg)) {
            ShortCutRechargeController dialogbox = ShortCutRechargeController.newWebInstance(true, 3)
                    ;
            // The static dialogShowing flag stops a second recharge dialog from stacking, and it
            // is set before show is called.
            if(ShortCutRechargeController.dialogShowing)
                return;
            ShortCutRechargeController.dialogShowing = true;
            dialogbox.setRechargeAmount(StringUtils.parseAmount(monthPrice));
            dialogbox.show(getFragmentManager(), ShortCutRechargeController.class.toString());
        }
        if ("-2".equals(code) && !"103002".equals(resultMsg) && !"103168".equals(resultMsg)) {
            linkManager.showOkDialog("续费失败", new DialogLinkManager.OkDialogListener() {
                @Override
                public void onOk() {

                }
            });
        }

    }

    /**
     * Resets isEditable on every config so none keeps an editable state after the view is gone. If
     * edit mode is still on, clicking the edit/OK button runs its exit branch, which saves the
     * quick ids and clears the static flag; this runs before super.onDestroyView, while the views
     * still exist.
     */
    @Override
    public void onDestroyView() {
        if (otherConfigs != null) {
            for (LampConfigInfo info : otherConfigs) {
                if (info != null)
                    info.isEditable = false;
            }
        }

        if (quickConfigs != null) {
            for (LampConfigInfo info : quickConfigs.values()) {
                if (info != null) {
                    info.isEditable = false;
                }
            }

        }
        if (LampState.enabled) {
            editOkButton.performClick();
        }
        super.onDestroyView();
    }

    /**
     * Hides the popup when the client asks, but only if it is showing.
     */
    @CoreEvent(clientClass = ILikeLampClient.class)
    public void hideLampLikeEdit() {
        if(isShowing()){
            hide();
        }
    }


}
