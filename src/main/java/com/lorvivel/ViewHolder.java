package com.lorvivel;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Row child views kept in the row's tag so getView skips repeated lookups.
 */
final class ViewHolder
{
	public TextView queryView;
	public TextView priceView;
	public CheckBox checkBox;
}
