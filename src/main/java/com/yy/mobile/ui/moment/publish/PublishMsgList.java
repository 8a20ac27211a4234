/*
 * Turns the composer's text into an ordered list of message pieces for publishing.
 * updateFromEditable resets the list to one TxtMsg holding the whole text. Then, for each
 * ForegroundColorSpan whose text equals a stored follower nickName, insertAtMsg splits the text at
 * the span start and inserts an AtMsg there, and removeRange cuts the duplicated mention text from
 * the next piece.
 */
package com.yy.mobile.ui.moment.publish;

import android.text.Editable;
import android.text.style.ForegroundColorSpan;

import com.garvato.core.moment.msgParser.msg.AtMsg;
import com.garvato.core.moment.msgParser.msg.Msg;
import com.garvato.core.moment.msgParser.msg.TxtMsg;
import com.yy.mobile.ui.shenqu.videoplayer.FollowerItem;

import java.util.ArrayList;
import java.util.List;

public class PublishMsgList {
    /**
     * Pieces in text order; offsets come from summing TxtMsg and AtMsg text lengths, and other
     * message types count as zero length.
     */
    private List<Msg> messages = new ArrayList<>();
    /**
     * Filled by the fragment with "@"-prefixed nicknames; only spans matching one of these become
     * AtMsg entries.
     */
    public ArrayList<FollowerItem> followers = new ArrayList<>();

    private void insertAtMsg(int start, int end, AtMsg msg) {
        int count = 0;
        if (messages.size() == 0) {
            messages.add(msg);
        } else if (start == 0) {
            messages.add(0, msg);
        } else {
            for (int i = 0; i < messages.size(); i++) {
                Msg irm = messages.get(i);
                if (irm instanceof TxtMsg) {
                    count += ((TxtMsg) irm).txt.length();
                } else if (irm instanceof AtMsg) {
                    count += ((AtMsg) irm).txt.length();
                }
                // Example: text "hi @bob ok" with a span over 3..7. The single piece reaches count
                // 10 > 3, so it splits into "hi " and "@bob ok", giving ["hi ", @bob, "@bob ok"];
                // removeRange(7, 11) then trims the tail to " ok".
                if (count > start) {
                    if (messages.get(i) instanceof TxtMsg) {
                        TxtMsg txt = (TxtMsg) messages.get(i);
                        TxtMsg tailTxt = new TxtMsg();
                        tailTxt.txt = txt.txt.substring(txt.txt.length() - (count - start), txt.txt.length());
                        txt.txt = txt.txt.substring(0, txt.txt.length() - (count - start));
                        messages.add(i + 1, msg);
                        messages.add(i + 2, tailTxt);
                        break;
                    }
                } else if (count == start) {
                    messages.add(i + 1, msg);
                    break;
                } else {
                    continue;
                }
            }
        }
        if (end > start) {
            removeRange(start + msg.txt.length(), end + msg.txt.length());
        }
    }

    private void removeRange(int start, int end) {
        int count = 0;
        // Only the first piece whose end passes start is changed. It is dropped whole when end
        // reaches its end; otherwise end - start characters are cut from its front, which assumes
        // the range begins at that piece's start.
        if (end > start) {
            for (int i = 0; i < messages.size(); i++) {
                Msg irm = messages.get(i);
                if (irm instanceof TxtMsg) {
                    count += ((TxtMsg) irm).txt.length();
                } else if (irm instanceof AtMsg) {
                    count += ((AtMsg) irm).txt.length();
                }
                if (count > start) {
                    if (end >= count) {
                        messages.remove(i);
                        break;
                    } else {
                        ((TxtMsg) messages.get(i)).txt = ((TxtMsg) messages.get(i)).txt.substring(end - start,
                                ((TxtMsg) messages.get(i)).txt.length());
                        break;
                    }
                }
            }
        }
    }

    public List<Msg> getMessages() {
        return messages;
    }

    public void updateFromEditable(Editable editable) {
        ForegroundColorSpan[] fs = editable.getSpans(0, editable.length(), ForegroundColorSpan.class);
        messages.clear();
        TxtMsg txt = new TxtMsg();
        txt.txt = editable.toString();
        messages.add(txt);
        for (int i = 0; i < fs.length; i++) {
            AtMsg at = new AtMsg();
            for (FollowerItem item : followers) {
                // The span text must equal a follower nickName exactly; spans with no match, such
                // as other colored text, are ignored and stay inside the text pieces.
                if (item.nickName.equals(editable.subSequence(editable.getSpanStart(fs[i]), editable.getSpanEnd(fs[i])).toString())) {
                    at.txt = item.nickName;
                    at.uid = item.uid;
                    insertAtMsg(editable.getSpanStart(fs[i]), editable.getSpanEnd(fs[i]), at);
                    break;
                }
            }
        }
    }
}
