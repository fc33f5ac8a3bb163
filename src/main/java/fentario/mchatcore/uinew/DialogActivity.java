/*
 * Shows a fixed-size, undimmed dialog-style window with an optional title, a content text and an
 * OK button, all taken from the launch intent. The Back key is swallowed, so the OK button's
 * listener is the only exit handled here. While the window is open, a receiver listens for the
 * logout broadcast.
 */
package fentario.mchatcore.uinew;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import fentario.mchatcore.DimensionIds;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

public class DialogActivity extends Activity {

     /**
      * Read from EXTRA_ACTION, with -1 when the extra is absent.
      */
     int action;


     private BroadcastReceiver closeReceiver = new LogoutReceiver(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.dj_pg_dialog_activity);
        Intent intent = getIntent();
        String title = intent.getStringExtra("EXTRA_TITLE");
        String content = intent.getStringExtra("EXTRA_CONTENT");
        action = intent.getIntExtra("EXTRA_ACTION", -1);
        // With no title, the title view is removed from the layout, not left blank.
        if (!StringUtil.isEmpty(title)) {
            ((TextView) findViewById(ViewIds.pg_dialog_title)).setText(title);
        } else {
            findViewById(ViewIds.pg_dialog_title).setVisibility(View.GONE);
        }
        ((TextView) findViewById(ViewIds.pg_dialog_content)).setText(content);
        ((TextView) findViewById(ViewIds.pg_dialog_ok)).setText(TranslationManager.translate("确定"));
        ((TextView) findViewById(ViewIds.pg_dialog_ok)).setOnClickListener(new DialogButtonClickListener(this));

        android.view.WindowManager m = this.getWindowManager();
        final Display d = m.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
        // The window size comes from dimension resources. dimAmount 0 leaves whatever is behind
        // the window undimmed.
        p.height = getResources().getDimensionPixelSize(DimensionIds.dj_dialog_activity_height);
        p.width = getResources().getDimensionPixelSize(DimensionIds.dj_dialog_activity_width);
        p.alpha = 1.0f;
        p.dimAmount = 0.0f;
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.CENTER);
        
        final IntentFilter intentFilter = new IntentFilter("ACT_ON_LOGOUT_SUCCEEDED");
        // A failure to register is only logged, and onDestroy's matching unregister catches its
        // own exception in that case.
        try {
           registerReceiver(closeReceiver, intentFilter);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(closeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
