/*
 * Marker event types posted on EventBus; they carry no data, only the signal.
 */
package com.vellefen.weiconotepro.album;

public class Events {

    public static class AlbumUpdateEvent {}

    public static class CameraPreviewClickEvent {}

    public static class MaterialUpdateEvent {}

    public static class CoverUpdateEvent {}
}
