/*
 * Lets the user pick a wallpaper for one chat, taken from a wallpaper library, a new photo or a
 * gallery image, and stores it on that chat's ChatListItem. The chat is a group when the sessionid
 * extra is set, and otherwise a private session from the monetid extra. Photo and gallery picks go
 * through CropImageActivity, which gets a save path built from the same id. The library result
 * carries the chosen value in D_WALLPAPER_SELELCTED_RES_ID. onActivityResult applies the choice
 * and finishes with RESULT_OK.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatListItem;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.util.TranslationManager;

public class WallpaperActivity extends BaseActivityNew implements View.OnClickListener
{
  /**
   * A missing extra reads as -1, but with no extras Bundle at all both ids keep Java's default 0,
   * and sessionId 0 then selects a group.
   */
  private int monetId;
  private long sessionId;

  private String getSavePath()
  {
    String localObject ;
    // sessionId takes precedence: sessionId 42 gives getWallpaperPath("42") whatever monetId
    // holds. With both at -1 the path is empty, so photo and gallery results are ignored.
    if (sessionId != -1L)
    {
      localObject = CacheFiles.getWallpaperPath("" + sessionId);
    }
    else if (monetId != -1)
    	localObject = CacheFiles.getWallpaperPath("" + monetId);
    else
    	localObject = "" ;
    return localObject ;
  }

  @Override
  protected final void initViews(Bundle paramBundle)
  {
    setContentView(LayoutRes.dj_pg_wallpaper);

    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      monetId = extras.getInt("monetid", -1);
      sessionId = extras.getLong("sessionid", -1L);
    }

    View localView = findViewById(ViewIds.library);
    ((TextView)localView.findViewById(ViewIds.text_main)).setText(TranslationManager.translate("Wallpaper Library"));
    localView.setOnClickListener(this);

    localView = findViewById(ViewIds.take_photo);
    ((TextView)localView.findViewById(ViewIds.text_main)).setText(TranslationManager.translate("拍照"));
    localView.setOnClickListener(this);

    localView = findViewById(ViewIds.choose);
    ((TextView)localView.findViewById(ViewIds.text_main)).setText(TranslationManager.translate("选择照片"));
    localView.setOnClickListener(this);
  }

  @Override
  protected final String getTitleText()
  {
    return TranslationManager.translate("Wallpaper Library");
  }

  @Override
  protected final View getCustomActionView()
  {
    return null;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    // Cancelled results change nothing.
    if (resultCode == RESULT_OK)
    {
      ChatListItem localObject2 = null;

      switch (requestCode)
      {
      case 1:
      case 2:

        // The result is applied only if the crop screen left a file at the save path; otherwise
        // the activity stays open and nothing changes.
        if (new File(getSavePath()).exists()) {
          if (sessionId != -1L)
          {
            localObject2 = ChatManager.getInstance().getGroup(sessionId);
          }
          else if (monetId != -1)
          {
            localObject2 = ChatManager.getInstance().getPrivateSession(monetId);
          }

          ((ChatListItem)localObject2).setWallpaper("");

          setResult(RESULT_OK);
          finish();
        }
        break;

      case 3:
        String value = intent.getStringExtra("D_WALLPAPER_SELELCTED_RES_ID");

        // Same lookup as in onClick: a group when sessionId is set, otherwise the private session
        // for monetId.
        if (sessionId != -1L)
        {
          localObject2 = ChatManager.getInstance().getGroup(sessionId);
        }
        else if (monetId != -1)
        {
          localObject2 = ChatManager.getInstance().getPrivateSession(monetId);
        }

        ((ChatListItem)localObject2).clearWallpaper();

        ((ChatListItem)localObject2).setWallpaper(value);

        setResult(RESULT_OK);
        finish();
        break;
      }

    }

  }

  @Override
  public void onClick(View paramView)
  {
    int viewId = paramView.getId();

    if (viewId == ViewIds.library)
    {
      Intent localIntent = new Intent(this, WallpaperLibraryActivity.class);
      ChatListItem localObject = null;

      if (sessionId != -1L)
      {
        localObject = ChatManager.getInstance().getGroup(sessionId);
      }
      else if (monetId != -1)
      {
        localObject = ChatManager.getInstance().getPrivateSession(monetId);
      }

      // Passes the chat's current wallpaperResId to the library; the pick comes back with request
      // code 3.
      localIntent.putExtra("D_DEFAULT_WALLPAPER_RES_ID", ((ChatListItem)localObject).wallpaperResId);

      startActivityForResult(localIntent, 3);
    }
    else if (viewId == ViewIds.take_photo)
    {
      Intent localInten2 = new Intent(this, CropImageActivity.class);
      localInten2.setAction("fentario.deja.crop.capture");
      // The crop output is half the screen on each axis, rounded down by the shift: a 1080 by 1920
      // screen gives 540 by 960.
      int SCR_width = AppConfig.getScreenWidth()>>1;
      localInten2.putExtra("outputX", SCR_width);
      int SCR_height = AppConfig.getScreenHeight()>>1;
      localInten2.putExtra("outputY", SCR_height);
      String SCR_path = getSavePath();
      localInten2.putExtra("save_path", SCR_path);

      // Request codes 1 for the photo and 2 for the gallery share one branch in onActivityResult,
      // and code 3 is the library.
      startActivityForResult(localInten2, 1);
    }
    else if (viewId == ViewIds.choose)
    {
      Intent localIntent2 = new Intent(this, CropImageActivity.class);
      localIntent2.setAction("fentario.deja.crop.select");
      int SCR_width = AppConfig.getScreenWidth()>>1;
      localIntent2.putExtra("outputX", SCR_width);
      int SCR_height = AppConfig.getScreenHeight()>>1;
      localIntent2.putExtra("outputY", SCR_height);
      String SCR_path = getSavePath();
      localIntent2.putExtra("save_path", SCR_path);

      startActivityForResult(localIntent2, 2);
    }
  }
}
