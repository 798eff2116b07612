/*
 * Holder, which cannot be instantiated, for two empty classes whose type alone carries meaning.
 */
package com.vellefen.weiconotepro.pop;

public class Events {

    private Events() {
    }

    public static class PopDraftSeqByCreateTime {

    }

    public static class PopDraftSeqByChangeTime {

    }
}
