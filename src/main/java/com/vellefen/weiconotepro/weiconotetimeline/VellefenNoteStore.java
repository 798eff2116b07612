package com.vellefen.weiconotepro.weiconotetimeline;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder of the published notes, one list per platform. The lists are never null and
 * keep their identity; every change posts VellefenNoteTimelineUpdateEvent.
 */
public class VellefenNoteStore {

    private static VellefenNoteStore instance = new VellefenNoteStore();
    private final List<VellefenNote> weiboList = new ArrayList<>();
    private final List<VellefenNote> weixinList = new ArrayList<>();

    private VellefenNoteStore() {
    }

    public static VellefenNoteStore getInstance() {
        return instance;
    }

    public List<VellefenNote> getVellefenNoteList() {
        return weiboList;
    }

    public List<VellefenNote> getVellefenNoteListForWeixin() {
        return weixinList;
    }

    /**
     * Replaces the Weibo list with a first page.
     */
    public void updateForWeibo(List<VellefenNote> notes) {
        weiboList.clear();
        weiboList.addAll(notes);
        EventBus.getDefault().post(new Events.VellefenNoteTimelineUpdateEvent(-1));
    }

    /**
     * Appends a following page to the Weibo list.
     */
    public void addMoreForWeibo(List<VellefenNote> notes) {
        weiboList.addAll(notes);
        EventBus.getDefault().post(new Events.VellefenNoteTimelineUpdateEvent(-1));
    }

    public void updateForWeixin(List<VellefenNote> notes) {
        weixinList.clear();
        weixinList.addAll(notes);
        EventBus.getDefault().post(new Events.VellefenNoteTimelineUpdateEvent(-1));
    }

    public void addMoreForWeixin(List<VellefenNote> notes) {
        weixinList.addAll(notes);
        EventBus.getDefault().post(new Events.VellefenNoteTimelineUpdateEvent(-1));
    }

    /**
     * Removes one deleted note; the event carries its index so the row can be animated out.
     */
    public void removeForWeibo(int index) {
        weiboList.remove(index);
        EventBus.getDefault().post(new Events.VellefenNoteTimelineUpdateEvent(index));
    }

    public void removeForWeixin(int index) {
        weixinList.remove(index);
        EventBus.getDefault().post(new Events.VellefenNoteTimelineUpdateEvent(index));
    }
}
