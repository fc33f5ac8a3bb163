package fentario.mchatcore.uinew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import fentario.mchatcore.uinew.adapter.WallpaperAdapter;
import fentario.mchatcore.uinew.adapter.WallpaperItem;
import fentario.mchatcore.util.TranslationManager;

/**
 * Lets the user pick a wallpaper from a grid: initViews creates one WallpaperItem per entry of the
 * wallpapers string array, marks the entry named by the D_DEFAULT_WALLPAPER_RES_ID extra as
 * selected and gives the list to WallpaperAdapter. Tapping a cell returns that item's resource
 * name as D_WALLPAPER_SELELCTED_RES_ID with RESULT_OK and finishes.
 */
public class WallpaperLibraryActivity extends  BaseActivityNew implements View.OnClickListener, AdapterView.OnItemClickListener 
{
	
	// UI Views
	private GridView gridView = null;
	
	// UI Adapters
	private WallpaperAdapter adapter = null;
	
	@Override
	protected final View getCustomActionView()
	{
		return null;
	}
	
	@Override
	protected final void initViews(Bundle savedInstanceState)
	{
		
		setContentView(fentario.mchatcore.LayoutRes.dj_pg_wallpaper_library);
		
		gridView = (GridView) findViewById(fentario.mchatcore.ViewIds.photo_slelct_gridview);
		gridView.setOnItemClickListener(this);
        
		//Get Current selected wallpaper resource
		Bundle extras = getIntent().getExtras();
		// Stays null when the activity starts without extras; the match below then never succeeds
		// and no item starts selected.
		String currentWallpaperResource = null;
		if(extras != null)
		{
			currentWallpaperResource = extras.getString("D_DEFAULT_WALLPAPER_RES_ID");
		}
		
		
		// List
        ArrayList<WallpaperItem> objs = new ArrayList<WallpaperItem>();
        
        String[] wallpaper_resources = this.getResources().getStringArray(fentario.mchatcore.MiscRes.wallpapers);
        
        for(String wallpaper : wallpaper_resources)
        {
        	WallpaperItem wi = new WallpaperItem(wallpaper);
        	objs.add(wi);
        }

        for(WallpaperItem obj : objs)
        {
        	// equals is called on the item's name, so a null current value just yields false;
        	// break means only the first item is marked if the array repeats a name.
        	if(obj.resourceName.equals(currentWallpaperResource))
        	{
        		obj.selected = true;
        		break;
        	}
        }
        
        
        adapter = new WallpaperAdapter(objs);
        gridView.setAdapter(adapter);
	}
	
	@Override
	protected final String getTitleText()
	{
		return TranslationManager.translate("Wallpaper Library");
	}
	
	@Override
	public void onClick(View v)
	{
		v.getId();
	}
	
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
    {
    	// GridView has no header views, so position indexes the adapter directly.
    	WallpaperItem item = (WallpaperItem)adapter.getItem(position);
    	Intent intent = new Intent();
    	intent.putExtra("D_WALLPAPER_SELELCTED_RES_ID", item.resourceName);
    	
    	setResult(RESULT_OK, intent);
    	
    	finish();
    }
}
