package fentario.mchatcore.ui.chat;

/**
 * Tag passed to the view factory: plain row, last read or last delivered message.
 */
public enum ViewTag {
	/**
	 * getView gives TAG_LAST_READ priority over TAG_LAST_DELIVERED.
	 */
	TAG_DEFAULT,
	TAG_LAST_READ,
	TAG_LAST_DELIVERED;
}
