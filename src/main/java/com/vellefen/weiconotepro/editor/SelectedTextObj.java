/*
 * Fixed snapshot of a text selection: the selected string with its start and end offsets, in
 * public final fields.
 */
package com.vellefen.weiconotepro.editor;

public class SelectedTextObj {
    public final String selectedText;
    public final int selectionStart;
    public final int selectionEnd;

    public SelectedTextObj(String selectedText, int selectionStart, int selectionEnd) {
        this.selectedText = selectedText;
        this.selectionStart = selectionStart;
        this.selectionEnd = selectionEnd;
    }
}
