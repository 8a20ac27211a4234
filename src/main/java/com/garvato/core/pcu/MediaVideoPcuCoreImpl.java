/*
 * Implements the TerminalChannelReportClient marker interface and adds no members.
 */
package com.garvato.core.pcu;

public class MediaVideoPcuCoreImpl implements TerminalChannelReportClient {
}
