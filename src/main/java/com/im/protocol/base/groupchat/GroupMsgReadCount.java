package com.im.protocol.base.groupchat;

import com.im.protocol.base.IDontDisturbCore;

/**
 * Message count and last update time of one group folder, as IDontDisturbCore.CountUpdate decodes
 * them.
 */
public class GroupMsgReadCount extends IDontDisturbCore.CountUpdate {
}
