/*
 * Filename filter that accepts only names ending in ".chh"; CacheFiles.clearAll uses it to select
 * chat-head files for deletion.
 */
package fentario.mchatcore;

import java.io.File;
import java.io.FilenameFilter;

final class ChatHeadFilter implements FilenameFilter {
  ChatHeadFilter() {
  }

  @Override
  public final boolean accept(File dir, String name) {
    return name.endsWith(".chh");
  }
}
