package com.yy.live.module.vote.ui;

import android.view.View;

/**
 * Plays the vote view's "+1" animation from the clicked item.
 */
public interface VoteAnimListener {

    void startAddOneAnim(int duration, View src);
}
