/*
 * Outcome of submitting an image form, where success delivers a content string and error carries
 * nothing.
 */
package com.garvato.core.sharpgirl;

import com.garvato.core.ICoreClient;

public interface IPhotoSubmitClient extends ICoreClient {

    void onImageFormSubmitSuccess(String content);

    void onImageFormSubmitError();
}
