package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The numbers in the id classes reach the resources they name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourceIdsTest {

    @Test
    public void serviceIdsAndServerSettingsResolve() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals(118, res.getInteger(AppConstants.BrowserServiceID));
        assertEquals(0, res.getInteger(AppConstants.SystemServiceID));
        assertEquals("socket://127.0.0.1:14018", res.getString(StringIds.monetDomainName));
        assertEquals(res.getString(StringIds.app_name), res.getString(fentario.pk.voip.StringIds.app_name));
        assertEquals(res.getStringArray(MiscRes.countries).length, res.getIntArray(MiscRes.countrycodes).length);
        assertEquals("e001", res.getResourceEntryName(MiscResIds.e001));
        assertEquals("abs", res.getResourceEntryName(ViewIds.abs));
        assertTrue(BitmapFactory.decodeStream(res.openRawResource(DrawableResources.avatar_mask)) != null);
    }
}
