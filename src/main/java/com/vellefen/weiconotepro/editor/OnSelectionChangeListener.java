/*
 * Callback that RicherEditText calls with the new selection bounds.
 */
package com.vellefen.weiconotepro.editor;

public interface OnSelectionChangeListener {
    void onSelectionChange(RicherEditText richerEditText, int selStart, int selEnd);
}
