/*
 * Value classes for upload, update and delete outcomes: UploadItemFinishEvent records success and
 * finality, and FailDeleteEvent carries a position.
 */
package com.vellefen.weiconotepro.share;

public class Events {
	public static class UploadItemFinishEvent{
		public final boolean success;
		public final boolean isFinal;

		/**
		 * The one-argument form always marks the event as not final.
		 */
		public UploadItemFinishEvent(boolean success) {
			this.success = success;
			isFinal = false;
		}

		public UploadItemFinishEvent(boolean success, boolean isFinal) {
			this.success = success;
			this.isFinal = isFinal;
		}
	}

	public static class UploadCompleteEvent {}

	public static class FailUpdateEvent {}

	public static class FailDeleteEvent {
		public final int position;

		public FailDeleteEvent(int position) {
			this.position = position;
		}
	}

	public static class UploadWeiboSuccessEvent {}
}
