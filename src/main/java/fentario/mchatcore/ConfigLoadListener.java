/*
 * Callback that ServerConfig invokes at most once, after applying configuration.
 */
package fentario.mchatcore;

public abstract interface ConfigLoadListener
{
  public abstract void onConfigLoaded();
}
