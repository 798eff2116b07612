/*
 * Block kinds for the editor; each carries the tag used as the draft type, and normal maps to "p".
 */
package com.vellefen.weiconotepro.editor;

public enum RicherType {
    h1("h1"),
    h2("h2"),
    blockQuote("blockquote"),
    li("li"),
    normal("p"),
    img("img"),
    hr("hr");


    private final String tag;

    RicherType(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }


}
