package fentario.mchatcore.message;

/**
 * Stores typeCode and returns it from getProgress.
 */
public abstract class TypedMessage extends ChatMessage {
	private int typeCode;

	protected TypedMessage(int localId, int typeCode, int kind, String text, String filePath, boolean flag, long time, int extra) {
		 // Defaults to category 256 and protocol id 0.
		 this(256, 0L, localId, typeCode, kind, text, filePath, flag, time, extra);
	}

	protected TypedMessage(int typeCode, int kind, String text, String filePath, boolean flag, long time, long extra) {
		 this(256, 0L, typeCode, kind, text, filePath, flag, time, extra);
	}

    	protected TypedMessage(int category, long protocolId, int localId, int typeCode, int kind, String text, String filePath, boolean flag, long time, int extra) {
		super(protocolId, localId, category, kind, text, filePath, flag, time, extra);
		this.typeCode = typeCode;
    	}

    	protected TypedMessage(int category, long protocolId, int typeCode, int kind, String text, String filePath, boolean flag, long time, long extra) {
		super(protocolId, category, kind, text, filePath, flag, time, extra);
		this.typeCode = typeCode;
	}

	protected TypedMessage(int typeCode, String text, String filePath, boolean flag, long time, long extra) {
		// Defaults to category 768, protocol id 0 and kind 0.
		this(768, 0L, typeCode, 0, text, filePath, flag, time, extra);
	}

	@Override
	public final ChatMessage cloneWithNewId(int id) throws CloneNotSupportedException {
		TypedMessage copy = (TypedMessage)super.cloneWithNewId(id);
		// The copy's typeCode becomes the new id, so getProgress on the copy returns id.
		copy.typeCode = id;
		return copy;
	}

	@Override
	public final int getProgress() {
		return this.typeCode;
	}
}
