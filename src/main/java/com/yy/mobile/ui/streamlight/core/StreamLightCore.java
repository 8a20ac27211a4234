/*
 * Supplies the gift configuration XML for replays. getGiftXml reads the replay gift resource JSON
 * from the MobileLiveReplay core and returns its "xml" field, or null when the resource is blank
 * or cannot be parsed. When the replay event notifyReplayGiftRes arrives, the XML is read again
 * and any non-blank content goes to GiftConfigParser for checking. The constructor registers the
 * instance with CoreManager so the @CoreEvent handler can be reached.
 */
package com.yy.mobile.ui.streamlight.core;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.mobilelive.IMobileLiveReplayClient;
import com.garvato.core.mobilelive.MobileLiveReplay;

import org.json.JSONObject;

public class StreamLightCore extends AbstractBaseCore implements StreamLightXmlSource {

    public StreamLightCore() {
        // Registration is what routes IMobileLiveReplayClient events to notifyReplayGiftRes below.
        CoreManager.addClient(this);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @CoreEvent(clientClass = IMobileLiveReplayClient.class)
    public void notifyReplayGiftRes(String result) {
        // The event payload is only logged; the XML is fetched again from the MobileLiveReplay
        // core through getGiftXml.
        MLogger.info(this, "notifyReplayGiftRes content=%s", result);
        String xml = getGiftXml();
        if (!StringUtils.isBlank(xml)) {
            GiftConfigParser.getInstance().checkGiftConfig(xml);
        }
    }

    @Override
    public String getGiftXml() {
        String result = CoreManager.getCore(MobileLiveReplay.class).getReplayGiftRes();
        if (!StringUtils.isBlank(result)) {
            try {
                JSONObject json = new JSONObject(result);
                // optString yields an empty string when "xml" is absent, so callers must treat
                // blank like null, as notifyReplayGiftRes does with isBlank.
                return json.optString("xml");
            } catch (Exception e) {
                // Malformed JSON is logged and falls through to return null.
                MLogger.error(this, e);
            }
        }
        return null;
    }
}
