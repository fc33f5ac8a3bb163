package fentario.mchatcore.uinew;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import fentario.mchatcore.uinew.adapter.CountryItem;

/**
 * Returns the tapped country's c-name as the activity result and closes the picker.
 */
final class CountryItemClickListener implements AdapterView.OnItemClickListener
{
	final CountrySelectActivity activity;

	CountryItemClickListener(CountrySelectActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		CountryItem country = (CountryItem) activity.adapter.getItem(position);
		Intent it = new Intent();
		// Callers must read the c-name under this extra key.
		it.putExtra("EXT_SELECT_COUNTRY_C_NAME", country.cName);
		activity.setResult(Activity.RESULT_OK, it);
		activity.finish();
	}
}
