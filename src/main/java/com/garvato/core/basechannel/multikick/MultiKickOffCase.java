/*
 * Strategy for a multi-kick event, chosen per template by ChannelLinkMultiKickOffCaseManager.
 */
package com.garvato.core.basechannel.multikick;

public interface MultiKickOffCase {
    void handle(ChannelLinkMultiKickOffCaseInfo multiKickOffCaseInfo);
}
