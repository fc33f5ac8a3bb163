/*
 * Plain holder of four per-chat boolean flags, all false by default.
 */
package fentario.mchatcore.feed;

public final class ChatFlags {
  public boolean pinned;
  public boolean muted;
  public boolean hidden;
  public boolean notifyEnabled;
}
