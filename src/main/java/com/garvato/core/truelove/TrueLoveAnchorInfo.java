/*
 * Encodes and decodes one anchor entry of the true-love answers using the yyprotocol Packer and
 * input stream. The days left are held under three field names that all point at one Uint32, and
 * unmarshall keeps them on a single object.
 */
package com.garvato.core.truelove;

import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.util.HashMap;
import java.util.Map;

/** One anchor the user is a true-love fan of (the values of PTLoveAllTloveAnchorRsp's map). */
public class TrueLoveAnchorInfo implements Marshallable {
    public Uint32 topSid = new Uint32(0);
    public Uint32 leftDay = new Uint32(0);
    /** The same days left, under the name MainActivity reads. */
    public Uint32 leftDays = leftDay;
    public Uint32 remainingDays = leftDay;
    public Uint32 renewClick = new Uint32(0);
    public Uint32 closeXuFeiTipsResult = new Uint32(0);
    public Map<String, String> extendInfo = new HashMap<String, String>();

    @Override
    public void marshall(Packer packer) {
        // Writes only topSid, leftDay and renewClick, in this order.
        packer.push(topSid).push(leftDay).push(renewClick);
    }

    @Override
    public void unmarshall(ProtocolInputStream input) {
        topSid = input.popUint32();
        // The chained assignment points leftDays and remainingDays at the newly read value. The
        // field initializers copy the reference only once, so assigning leftDay alone would leave
        // the other two on the old zero.
        leftDay = leftDays = remainingDays = input.popUint32();
        renewClick = input.popUint32();
        ProtocolCodec.readStringStringMap(input, extendInfo);
    }

    @Override
    public String toString() {
        return "AnchorInfo2{topSid=" + topSid + ", leftDay=" + leftDay + ", renewClick=" + renewClick + "}";
    }
}
