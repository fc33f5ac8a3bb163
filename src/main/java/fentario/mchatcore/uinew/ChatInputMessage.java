package fentario.mchatcore.uinew;

/** Holds a message type and its data for the input view. */
final class ChatInputMessage {

    final ChatInputView view;
    byte type;
    Object data;

    public ChatInputMessage(ChatInputView chatInputView, byte type, Object data) {
        // The defaults 1 and null are always overwritten by the arguments below.
        this.type = 1;
        this.data = null;
        this.view = chatInputView;
        this.type = type;
        this.data = data;
    }
}
