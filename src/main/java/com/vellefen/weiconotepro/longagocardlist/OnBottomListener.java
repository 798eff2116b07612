/*
 * Callback interface with a single onBottom notification that takes no arguments.
 */
package com.vellefen.weiconotepro.longagocardlist;

public interface OnBottomListener {
    public void onBottom();
}
