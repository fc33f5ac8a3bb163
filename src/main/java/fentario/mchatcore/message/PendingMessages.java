/*
 * A static retry queue for messages waiting for acknowledgement. enqueue adds an entry and asks
 * the dispatcher for message 301 after 5 s. resendTimedOut resends each entry whose delay has
 * passed, drops entries that are interrupted, cancelled, failed or undelivered, and marks entries
 * that run out of retries with status 128. It asks for 301 again while entries remain. ackSequence
 * (by message id) and removeByProtocolId (by getCreatedAt) take entries out once they are matched.
 * clear empties the queue and withdraws any pending 301. Every access to the list happens under a
 * lock on the list itself.
 */
package fentario.mchatcore.message;

import java.util.ArrayList;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.dispatch.MessageDispatcher;
import fentario.mchatcore.dispatch.MessageManager;
import fentario.mchatcore.net.PacketDispatcher;
import fentario.mchatcore.dispatch.ChatPacketFactory;

public final class PendingMessages {
	/**
	 * retryCount indexes this array, which holds 30 delays: ten of 5 s, ten of 10 s, then ten of
	 * 30 s. For example, an entry with retryCount 12 waits 10000 ms after its last send. Once
	 * retryCount reaches 30, a non-playable entry is failed on the next pass.
	 */
	private static final int[] RETRY_DELAYS_MS = {
		5000, 5000, 5000, 5000, 5000, 5000, 5000, 5000, 5000, 5000,
		10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000,
		30000, 30000, 30000, 30000, 30000, 30000, 30000, 30000, 30000, 30000
	};

	/**
	 * Holds PendingEntry objects in the order they were enqueued, and also serves as the lock for
	 * every method.
	 */
	private static ArrayList pendingEntries = new ArrayList();

	/**
	 * Removes and returns the first entry whose getMessageId() equals id. Returns null when none
	 * matches.
	 */
	public static ChatMessage ackSequence(int id) {
		synchronized(pendingEntries) {
			for (int i = 0; i < pendingEntries.size(); i++) {
				ChatMessage message = ((PendingEntry) pendingEntries.get(i)).message;
				if (message.getMessageId() == id) {
					new StringBuilder("localId=").append(id).toString();
					if (AppConfig.isTestMode()) {
					}
					return ((PendingEntry) pendingEntries.remove(i)).message;
				}
			}
		}
		return null;
	}

	public static ChatMessage removeByProtocolId(long id) {
		return removeByProtocolId(id, null);
	}

	/**
	 * Any non-null broadcastCheck, true or false, makes a matching broadcast message return null
	 * and stay queued. The one-argument form passes null, so it removes broadcasts too.
	 */
	public static ChatMessage removeByProtocolId(long id, Boolean broadcastCheck) {
		synchronized(pendingEntries) {
			for (int i = 0; i < pendingEntries.size(); i++) {
				ChatMessage message = ((PendingEntry) pendingEntries.get(i)).message;
				if (message.getCreatedAt() == id) {
					if ((broadcastCheck != null) && (message.getRecipientType() == ChatTarget.BROADCAST)) {
						return null;
					}
					new StringBuilder("protocolId=").append(id).toString();
					if (AppConfig.isTestMode()) {
					}
					return ((PendingEntry) pendingEntries.remove(i)).message;
				}
			}
		}
		return null;
	}

	public static void clear() {
		synchronized(pendingEntries) {

			pendingEntries.clear();
			// Withdraws the scheduled 301 so that no resend pass runs on the now-empty queue.
			MessageDispatcher.getInstance().removeMessages(301);
			if (AppConfig.isTestMode()) {
			}
			return;
		}
	}

	public static void enqueue(ChatMessage message) {
		synchronized(pendingEntries) {

			PendingEntry entry = new PendingEntry(message);
			new StringBuilder("localId=").append(message.getMessageId()).append("; ProtocolId=").append(message.getCreatedAt()).toString();
			AppConfig.isTestMode();
			pendingEntries.add(entry);
		}
		// The delayed 301 is scheduled outside the lock.
		MessageDispatcher.getInstance().sendEmptyMessageDelayed(301, 5000L);
	}

	public static void resendTimedOut() {
		synchronized(pendingEntries) {
			for (int i = 0; i < pendingEntries.size(); i++) {

				// The time is read again for each entry rather than once per pass.
				long time = System.currentTimeMillis();
				PendingEntry entry = (PendingEntry) pendingEntries.get(i);

				if ((entry.message.isInterrupted()) || (entry.message.isCancelled()) || (entry.message.isFailed()) || (entry.message.isUndelivered())) {
					// Decrementing i makes the element that shifts into slot i get checked next
					// rather than skipped.
					pendingEntries.remove(i--);
					continue;
				}

				// Playable messages never run out of retries; they resend every 10000 ms with no
				// limit.
				if ((entry.retryCount < RETRY_DELAYS_MS.length) || (entry.message.isPlayable())) {
					long retryInterval = 10000 ;
					if (!entry.message.isPlayable()){
						retryInterval = RETRY_DELAYS_MS[entry.retryCount];
					}

					// For example, with lastSentTime at 1000 and time at 5500, 4500 is less than
					// 5000, so the first retry waits.
					if (time - entry.lastSentTime < retryInterval) {
						continue;
					}
					
					if (AppConfig.isTestMode()) {
					}
					
					// The count and timestamp advance even when no connection exists, so an
					// attempt made while offline still uses up a retry.
					entry.retryCount++;
					entry.lastSentTime = time;
					
					if (PacketDispatcher.isConnected()) {
						new StringBuilder("protocolId=").append(entry.message.getCreatedAt()).toString();
						if (AppConfig.isTestMode()) {
						}
						// The packet is rebuilt from the message's current state, and the cast
						// requires every queued message to be a TypedMessage.
						PacketDispatcher.sendPacket(ChatPacketFactory.buildFromEvent((TypedMessage) entry.message));
					}
				} else 	{
					pendingEntries.remove(i--);

					// Status 128 is added to the in-memory message before the stored record is
					// updated.
					entry.message.addStatus(128);

					// Type 1024 records getSessionId, other non-broadcast messages record
					// getMonetId, and broadcasts get only the in-memory status.
					if (entry.message.getType() == 1024) {
						MessageManager.getInstance().applyUpdateType(entry.message.getCreatedAt(),
								entry.message.getSessionId(), 128, -1L);
					} else if (entry.message.getRecipientType() != ChatTarget.BROADCAST) {
						MessageManager.getInstance().updateMessages(entry.message.getCreatedAt(),
								entry.message.getMonetId(), 128, -1L);
					}
				}
			}

			// With an empty queue the 301 chain stops until the next enqueue starts it again.
			if (pendingEntries.size() > 0) {
				MessageDispatcher.getInstance().sendEmptyMessageDelayed(301, 5000L);
			}
		}
	}
}
