/*
 * PreviewActivity calls loadDraft with a draft id first, then initListener to bind the activity's
 * buttons.
 */
package com.vellefen.weiconotepro.template;

import android.app.Activity;

public interface IPreviewAdapter {

    public void loadDraft(PreviewView mPreviewView, String draftId);

    public void initListener(Activity me);

}
