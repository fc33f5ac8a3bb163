/*
 * Forwards both result callbacks of a request to the page's handler as code 8200. The int-result
 * form posts a null payload, and the response form posts the response object.
 */
package fentario.pk.logic.struct;

import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

final class PkChatRequestCallback implements ResponseCallback {
  PkChatRequestCallback(PkChatPage parent) {
    page = parent;
  }

  final PkChatPage page;

  @Override
  public final void onResult(int type, int tid, int result, TimedRequest request) {
    new CallbackTask(page.handler, 8200).post(null);
  }

  @Override
  public final void onResult(int type, int tid, Object response, TimedRequest request) {
    new CallbackTask(page.handler, 8200).post(response);
  }

}
