package com.garvato.core;

/**
 * Marks a helper whose logs go with a user's feedback report (NavUrlHelper); it declares nothing.
 */
public interface FeedbackClassify {
}
