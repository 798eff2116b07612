/*
 * Contract for an uploader that returns the Rx subscription for a draft's upload.
 */
package com.vellefen.weiconotepro.upload;

import rx.Subscription;

public interface IRxUploader {

    Subscription upload(DraftAbs draft);
}
