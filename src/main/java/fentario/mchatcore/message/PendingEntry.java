/*
 * Tracks one queued message along with its retry count and last send time, which starts at the
 * moment the entry is created.
 */
package fentario.mchatcore.message;

import fentario.mchatcore.util.StringUtil;

final class PendingEntry {
	protected byte retryCount = 0;
	protected long lastSentTime = 0L;
	protected ChatMessage message;

	public PendingEntry(ChatMessage message) {
		this.message = message;
		this.lastSentTime = StringUtil.currentTime();
	}
}
