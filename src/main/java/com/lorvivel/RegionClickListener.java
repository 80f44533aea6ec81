/*
 * Handles a pick in the region dialog. It maps the chosen row index to an id through
 * mainActivity.regionIds, and when the id differs it stores it in the static
 * mainActivity.selectedRegion and under "RegionId" in the lorviVel.prefs preferences. It then
 * closes the dialog.
 */
package com.lorvivel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/*
 * Custom implementation of OnClickListener to process region
 * selection item click dialog in mainActivity 
 *
 */
final class RegionClickListener implements DialogInterface.OnClickListener
{
	final mainActivity activity;
	
	RegionClickListener(final mainActivity pActivity){
		activity = pActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int item)
    {
    	int regionId = mainActivity.regionIds[item];
    	
    	// Save regionId in preferences if changed
    	if (Integer.valueOf(mainActivity.selectedRegion) != regionId)
		{
			mainActivity.selectedRegion = String.valueOf(regionId);
			SharedPreferences settings = activity.getSharedPreferences("lorviVel.prefs", Context.MODE_PRIVATE);
			if (settings != null)
			{
				SharedPreferences.Editor prefsEditor = settings.edit();
				if (prefsEditor != null)
				{
					prefsEditor.putString("RegionId", mainActivity.selectedRegion);
					prefsEditor.commit();
				}
			}
	    }
        // Runs whether or not the region changed, so picking the current region just closes the
        // dialog.
        dialog.cancel();
    }
}
