/*
 * Offers two ways to add a friend, by PK number or account and by nickname search, as two rows
 * whose shared text_main label is translated in initViews. A click on either row opens the
 * matching screen, passes on the caller's EXT_FROM extra unchanged and logs a stat event tagged
 * frm with that value: 21062 for the first row, 21064 for the second.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.util.TranslationManager;

public class AddContactsActivity extends BaseActivityNew implements View.OnClickListener {
    @Override
    protected final String getTitleText() {
        return TranslationManager.translate("添加好友");
    }

    @Override
    protected final View getCustomActionView() {
        return null;
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        this.setContentView(LayoutRes.dj_pg_add_contacts_activity);

        View view = this.findViewById(ViewIds.add_by_pk_id);
        // Both rows hold a child with id text_main, so each lookup is made inside its own row view
        // and not on the activity.
        TextView textView = (TextView) view.findViewById(ViewIds.text_main);
        textView.setText(TranslationManager.translate("PK号/账号"));
        view.setOnClickListener(this);

        view = this.findViewById(ViewIds.search);
        textView = (TextView) view.findViewById(ViewIds.text_main);
        textView.setText(TranslationManager.translate("搜昵称"));
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.add_by_pk_id) {
            // A missing EXT_FROM yields null, which is passed on and logged as is.
            String from = this.getIntent().getStringExtra("EXT_FROM");
            Intent intent = new Intent(this, AddByPKIDActivity.class);
            intent.putExtra("EXT_FROM", from);
            startActivity(intent);
            StatLoggers.getLoginLog().log(new StatEvent(21062).addString("frm", from));
        } else if (id == ViewIds.search) {
            String from = this.getIntent().getStringExtra("EXT_FROM");
            Intent intent = new Intent(this, DetialedSearchActivity.class);
            intent.putExtra("EXT_FROM", from);
            startActivity(intent);
            StatLoggers.getLoginLog().log(new StatEvent(21064).addString("frm", from));
        }
    }
}
