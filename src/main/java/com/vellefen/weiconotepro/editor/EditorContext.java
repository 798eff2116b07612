/*
 * Holds editor state shared across views: the last focused RicherEditText and ImageSpanView, a tag
 * counter starting at 1, an Integer-keyed ImageSpanView map and an HrView list.
 */
package com.vellefen.weiconotepro.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上下文，包含时间发生时view 获取焦点的编辑器
 */
public class EditorContext {
    RicherEditText lastFocusEdit;
    ImageSpanView lastFocusImageSpan;
    int viewTagIndex = 1;
    Map<Integer, ImageSpanView> imageSpanMap = new HashMap<>();
    List<HrView> hrViews = new ArrayList<>();


}
