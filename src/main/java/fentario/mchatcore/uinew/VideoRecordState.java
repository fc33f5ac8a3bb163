package fentario.mchatcore.uinew;

/**
 * States of the video recording.
 */
enum VideoRecordState {
    /**
     * Enum ordinals follow this order, so reordering changes ordinal() and compareTo results.
     */
    ECreate,    // Created
    EReadyToRecord, // Ready to record
    ERecording, // Recording video
    ETrancoding,    // Transcoding video
    ERecordSuccess, // Recording finished successfully
}
