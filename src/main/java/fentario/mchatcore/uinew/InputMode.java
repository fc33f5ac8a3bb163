package fentario.mchatcore.uinew;

/** Input modes of the chat input view. */
enum InputMode {
    /**
     * ShowTextInputRunnable sets EShowTextInput after the hide animation ends.
     */
    EShowVoiceInput, EShowTextInput;
}
