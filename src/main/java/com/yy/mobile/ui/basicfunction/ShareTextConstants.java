/*
 * Holds the placeholder tokens and fixed text used to build share messages. shareTemplate embeds
 * the anchor-name, object-title and share-word tokens, which callers replace with real values.
 */
package com.yy.mobile.ui.basicfunction;

/**
 * Share text and placeholder constants.
 */
public interface ShareTextConstants {

    /** Placeholder tokens */
    String objectTitlePlaceholder = "${objectTitle}";
    String anchorNamePlaceholder = "${anchorName}";
    String startTimePlaceholder = "${startTime}";
    String shareWordPlaceholder = "${shareWord}";

    /** Template with anchorName/objectTitle/shareWord substitutions */
    String shareTemplate = "${anchorName}带你走进Ta的直播【" + objectTitlePlaceholder + "】" + shareWordPlaceholder;

    String defaultShareTitle = "Kite直播";
    String defaultShareText = "这个Kite直播有点意思！明明有才华，偏要靠颜值！";
    String defaultShareSubtext = "明明有才华，偏要靠颜值！";
    String shareHashtag = "#Kite直播#";

    /**
     * Contains only the share-word token, so substituting it yields the share word alone.
     */
    String shareWordTemplate = shareWordPlaceholder;
}
