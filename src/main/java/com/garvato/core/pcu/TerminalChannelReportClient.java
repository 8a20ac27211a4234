package com.garvato.core.pcu;

import com.garvato.core.CoreMarker;

/**
 * The channel's viewer-count reporting core, created when the channel cores are registered.
 */
public interface TerminalChannelReportClient extends CoreMarker {
}
