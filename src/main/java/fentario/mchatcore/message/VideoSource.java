/*
 * Declares five constants with no fields or behaviour; only their names and order distinguish
 * them.
 */
package fentario.mchatcore.message;

public enum VideoSource
{
  EReceivedVideo, EChooseVideoFromSystem_NoTrans, EChooseVideoFromSystem_WithTrans, ETakeVideoByCode, ETakeVideoBySystem;
}
