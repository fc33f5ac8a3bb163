package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.dispatch.ChatPacketFactory;
import fentario.mchatcore.message.LocationMessage;
import fentario.mchatcore.ui.LocationActivity;
import fentario.mchatcore.util.StringUtil;

/**
 * The place picked on the map goes to a friend; the friend's place shows and opens in a maps app;
 * both place rows show their map picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class ChatLocationTest extends AppTest {

    /**
     * True once a place row shows a map picture that the server sent, of the size the row asks
     * for. Robolectric draws no pixels, so the bitmap shown is known by what was drawn on it: a
     * picture decoded from bytes (the loading picture is a resource), taken whole at that size.
     */
    private static boolean showsMap(View place) {
        Drawable shown = place.getBackground();
        String drawn = shown instanceof BitmapDrawable ? shadowOf(((BitmapDrawable) shown).getBitmap()).getDescription() : "";
        Resources res = place.getResources();
        return drawn.matches("(?s).*Bitmap for [0-9]+ bytes .* taken from Rect\\(0, 0 - "
                + res.getDimensionPixelSize(DimensionIds.dj_chat_msg_location_width) + ", "
                + res.getDimensionPixelSize(DimensionIds.dj_chat_msg_location_height) + "\\).*");
    }

    @Test
    public void pickedPlaceGoesOutAndIncomingPlaceOpens() throws Exception {
        int me = StoredSessionApp.userId;
        try (ChatPeer bob = ChatPeer.signUp("bob-location-device", "Bob")) {
            AppDriver d = new AppDriver(true);
            Activity chat = chatWith(d, bob);

            d.tapMenu(chat, ViewIds.dj_menu_attachment);
            chat.findViewById(8193).performClick();
            Activity map = d.runUntil(LocationActivity.class, 5000);
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(35.5);
            here.setLongitude(139.75);
            shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
            d.run(500);
            d.tapMenu(map, ViewIds.dj_menu_ok);
            d.runUntil(a -> a == chat, 5000);

            Map<Integer, byte[]> fields = bob.message(me, 10, 10000);
            assertNotNull(fields);
            assertEquals(35.5, Double.parseDouble(new String(fields.get(5), StandardCharsets.UTF_8)), 1e-5);
            assertEquals(139.75, Double.parseDouble(new String(fields.get(6), StandardCharsets.UTF_8)), 1e-5);

            bob.send(ChatPacketFactory.buildLocationPacket(new LocationMessage(me, "Tower", "35.66", "139.74", null, true, StringUtil.currentTime(), 781L)));
            assertNotNull(d.runUntil(a -> a == chat && AppDriver.texts(chat).contains("Tower"), 10000));
            List<View> places = AppDriver.views(chat.getWindow().getDecorView(), View.class).stream()
                    .filter(v -> v.getId() == ViewIds.msgLocationView).collect(Collectors.toList());
            assertEquals(2, places.size());
            assertNotNull(d.runUntil(a -> places.stream().allMatch(ChatLocationTest::showsMap), 10000));
            View place = places.get(1);
            AppDriver.tap(place);
            Intent maps = shadowOf(chat).getNextStartedActivity();
            assertTrue(maps.getDataString(), maps.getDataString().contains("35.66,139.74"));
        }
    }
}
