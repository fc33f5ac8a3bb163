/*
 * SelectorAdapter for SMS invite rows. It installs TooManySelectedListener as its selection
 * listener and, for each row, reuses or inflates the item layout and shows the ContactKey's phone
 * in the name view and its rawPhone in the number view.
 */
package fentario.mchatcore.uinew.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.addressbook.ContactKey;
import fentario.mchatcore.ui.selector.SelectorAdapter;

public final class InviteSmsAdapter extends SelectorAdapter {
    public InviteSmsAdapter(Context context) {
        super(context);
        this.selectionListener = new TooManySelectedListener(this);
    }

    @Override
    public final View createContentView(int position, View view) {
        // A recycled view is reused as is; only a null view inflates a new layout.
        if (view == null) {
            view = ShellApp.inflateLayout(LayoutRes.dj_li_invite_sms);
        }
        TextView name = (TextView) view.findViewById(ViewIds.li_invite_sms_name);
        TextView number = (TextView) view.findViewById(ViewIds.li_invite_sms_number);
        ContactKey contact = (ContactKey) getItem(position);
        name.setText(contact.phone);
        number.setText(contact.rawPhone);
        return view;
    }
}
