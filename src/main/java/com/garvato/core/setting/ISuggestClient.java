/*
 * Callbacks for a loaded feedback category list and for a reported feedback submission.
 */
package com.garvato.core.setting;

import com.garvato.core.ICoreClient;

import java.util.ArrayList;

public interface ISuggestClient extends ICoreClient {
	void onFeedbackClassify(ArrayList<SettingCategory> mClassifys);
	void onSendFeedback();
}
