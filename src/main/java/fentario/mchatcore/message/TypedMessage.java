/*
 * Every constructor ends in one of two forms that pass category, protocolId, kind, text, file
 * path, flag, time and extra to ChatMessage, then store monetId. One form takes an int localId and
 * an int extra, and the other takes neither a localId nor an int extra, using a long extra
 * instead. The short constructors default the category to 256 and the protocolId to 0, or to
 * category 768 and kind 0.
 */
package fentario.mchatcore.message;

/**
 * Stores monetId and returns it from getMonetId.
 */
public abstract class TypedMessage extends ChatMessage {
	private int monetId;

	protected TypedMessage(int localId, int monetId, int kind, String text, String filePath, boolean flag, long time, int extra) {
		 // Category 256 and protocolId 0 are filled in when the caller gives neither.
		 this(256, 0L, localId, monetId, kind, text, filePath, flag, time, extra);
	}

	protected TypedMessage(int monetId, int kind, String text, String filePath, boolean flag, long time, long extra) {
		 this(256, 0L, monetId, kind, text, filePath, flag, time, extra);
	}

    	protected TypedMessage(int category, long protocolId, int localId, int monetId, int kind, String text, String filePath, boolean flag, long time, int extra) {
		// The arguments are reordered for ChatMessage so that protocolId and localId come before
		// category.
		super(protocolId, localId, category, kind, text, filePath, flag, time, extra);
		this.monetId = monetId;
    	}

    	protected TypedMessage(int category, long protocolId, int monetId, int kind, String text, String filePath, boolean flag, long time, long extra) {
		super(protocolId, category, kind, text, filePath, flag, time, extra);
		this.monetId = monetId;
	}

	protected TypedMessage(int monetId, String text, String filePath, boolean flag, long time, long extra) {
		// This form sets category 768, protocolId 0 and kind 0.
		this(768, 0L, monetId, 0, text, filePath, flag, time, extra);
	}

	@Override
	public final ChatMessage cloneWithNewId(int id) throws CloneNotSupportedException {
		TypedMessage copy = (TypedMessage)super.cloneWithNewId(id);
		// The copy's monetId becomes the new id, so getMonetId on the copy returns id.
		copy.monetId = id;
		return copy;
	}

	@Override
	public final int getMonetId() {
		return this.monetId;
	}
}
