package fentario.mchatcore.uinew;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import fentario.mchatcore.ShellApp;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.util.TranslationManager;

public class AboutActivity extends BaseActivityNew {

	@Override
	protected final String getTitleText() {
		return TranslationManager.translate("关于PK");
	}

	@Override
	protected final View getCustomActionView() {
		return null;
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		this.setContentView(LayoutRes.dj_pg_about);
		TextView textView = (TextView) this.findViewById(ViewIds.pg_about_version);
		// The translated pattern must keep its %s placeholder, which receives the app version
		// string.
		String versionText = String.format(TranslationManager.translate("版本号%s"), ShellApp.appVersion());
		textView.setText(versionText);
		textView = (TextView) this.findViewById(ViewIds.pg_about_copyright);
		textView.setText(TranslationManager.translate("Mozat版权所有"));
	}

}
