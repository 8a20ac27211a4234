/*
 * Contract for a connector session: connect and disconnect with status queries, a link state that
 * unlink clears, a list of ConnectorInfo entries with a current one, switches for the connector,
 * audio and video, label-based text and value updates, and reset and refresh calls.
 */
package com.yy.mobile.liveapi.yyconnector;

import com.garvato.core.CoreMarker;

import java.util.ArrayList;

public interface YyConnectorApi extends CoreMarker {
    void connect();

    boolean isConnected();

    boolean isConnecting();

    void disconnect();

    boolean isLinked();

    void unlink();

    ArrayList<ConnectorInfo> getConnectorList();

    ConnectorInfo getCurrentConnector();

    void addConnector(ConnectorInfo connectorInfo);

    void setConnectorEnabled(boolean connectorEnabled);

    void setAudioEnabled(boolean audioEnabled);

    void setVideoEnabled(boolean videoEnabled);

    void setConnectorInfo(String label, String text);

    void updateConnector(String label, String value, int type);

    boolean isScreenCaptureEnabled();

    void reset();

    void refreshConnectState();
}
