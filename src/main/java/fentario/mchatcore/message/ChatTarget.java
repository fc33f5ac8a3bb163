/*
 * The three recipient kinds that PendingMessages and MessageOptionsDialog compare a message
 * against.
 */
package fentario.mchatcore.message;

public enum ChatTarget {
	PRIVATE, GROUP, BROADCAST
}
