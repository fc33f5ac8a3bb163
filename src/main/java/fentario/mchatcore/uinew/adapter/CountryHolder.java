/*
 * Holds the name view of one country row, kept in the row's tag for reuse.
 */
package fentario.mchatcore.uinew.adapter;

import android.widget.TextView;

final class CountryHolder{
    CountryHolder(CountryAdapter countryadapter) {
    	adapter = countryadapter;
    }
	final CountryAdapter adapter;
    TextView nameView;
}
