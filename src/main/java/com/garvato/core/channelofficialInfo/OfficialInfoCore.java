/*
 * Declares the operations of an official-info core: requesting the official list, reading and
 * resetting a state and title, updating by top and sub channel id, sending a typed message,
 * storing ids, and looking up OfficialInfo per uid.
 */
package com.garvato.core.channelofficialInfo;

import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreMarker;
import com.garvato.core.channelofficialInfo.enity.OfficialInfo;

import java.util.List;

public interface OfficialInfoCore extends CoreMarker {

    void requestOfficialList();

    void resetOfficialState();

    int getOfficialState();

    String getOfficialTitle();


    void updateOfficialInfo(long topSid, long subSid);
    
    void sendOfficialMessage(int type, Uint32 sid);

    void setOfficialIds(List<Integer> lstExpandedACountryId);

    void clear();

    OfficialInfo getOfficialInfo(long uid);
    boolean hasOfficialInfo(long uid);
    void setOfficialType(int type);

}
