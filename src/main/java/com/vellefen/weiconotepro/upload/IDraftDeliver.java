/*
 * Contract for an object that starts the delivery of a draft.
 */
package com.vellefen.weiconotepro.upload;

public interface IDraftDeliver {

    void upload();
}
