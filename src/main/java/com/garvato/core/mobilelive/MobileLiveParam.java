package com.garvato.core.mobilelive;

/**
 * The parameters a live is started with, handed to MobileLiveCore.setLiveParam.
 */
public class MobileLiveParam {
}
