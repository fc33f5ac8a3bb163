/*
 * The input states of the single chat screen; ChatSingleTypingTimerTask sets the state back to
 * TYPE_DEFAULT.
 */
package fentario.mchatcore.uinew;

public enum ChatSingleInputType {

    TYPE_DEFAULT,
    TYPE_TYPING,
    TYPE_RECORDING;

}
