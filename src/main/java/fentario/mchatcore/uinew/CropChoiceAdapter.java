/*
 * Builds the rows of a list of crop choices from the crop_selector layout. Each row shows the icon
 * and title of the CropChoiceItem at its position. Recycled rows are reused, and a new row is
 * inflated only when none is passed in.
 */
package fentario.mchatcore.uinew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ViewIds;

public final class CropChoiceAdapter extends ArrayAdapter
{
	final CropImageActivity activity;
	private LayoutInflater inflater = null;
	private ArrayList items;

	public CropChoiceAdapter(CropImageActivity activity, Context ctx,
			ArrayList is)
	{
		// The same list is passed to the base adapter and kept in items, so getView reads from the
		// same data that the adapter counts.
		super(ctx, LayoutRes.crop_selector, is);
		this.activity = activity;
		items = is;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;
		// A recycled row already has the icon and name views, so only their contents are replaced
		// below.
		if (row == null)
		{
			// Inflating with a null parent means the layout's root parameters from a parent do not
			// apply to the row.
			row = inflater.inflate(LayoutRes.crop_selector, null);
		}
		CropChoiceItem it = (CropChoiceItem) items.get(position);
		if (it != null)
		{
			ImageView ivIcon = (ImageView) row.findViewById(ViewIds.iv_icon);
			ivIcon.setImageDrawable(it.icon);
			TextView tv_name = (TextView) row.findViewById(ViewIds.tv_name);
			tv_name.setText(it.title);
		}
		else
		{
			// A null entry in the list produces a null row in place of a filled one.
			row = null;
		}
		return row;
	}
}
