/*
 * Base for settings panels shown in a PK panel host. It keeps the host, context, game info and
 * view id. Subclasses must build rootView, reload their controls in refreshSettings and drop audio
 * listeners in releaseAudio, and may override the empty onShow hook.
 */
package fentario.pk.logic.struct;

import android.content.Context;
import android.os.Build;
import android.view.View;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.util.event.EventHandler;
import fentario.pk.logic.report2.GameInfo;

public abstract class BasePkSettingView implements View.OnClickListener, ResultCallback,
      EventHandler {
   protected PanelHost host;

   protected Context context;

   protected GameInfo gameInfo;

   public int viewId;

   /**
    * Null until a subclass assigns it, so getRootView returns null before then.
    */
   protected View rootView;

   /**
    * Set once in the constructor: true when the device runs API 14 or later.
    */
   boolean hasApi14 = false;

   public BasePkSettingView(PanelHost host, Context context, int viewId, GameInfo gameInfo) {
      this.host = host;
      this.context = context;
      this.viewId = viewId;
      this.gameInfo = gameInfo;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
         hasApi14 = true;
      } else {
         hasApi14 = false;
      }
   }

   public final View getRootView() {
      return rootView;
   }

   public void onShow() {
   }

   public abstract void refreshSettings();

   public abstract void releaseAudio();
}
