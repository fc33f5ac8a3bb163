package fentario.mchatcore;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;

import fentario.mchatcore.uinew.VideoRecordActivity;

/** A video taken with the camera from the chat's video cell goes out in chunks and reaches a friend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class, shadows = CameraVideoTest.Recorder.class)
public class CameraVideoTest extends AppTest {

    static final byte[] CLIP = new byte[120000];

    /** The device's recorder: what it captured lies in its output file when it stops. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            super.stop();
            try {
                Files.write(Paths.get(getOutputPath()), CLIP);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            ShadowMediaMetadataRetriever.addMetadata(getOutputPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
            ShadowMediaMetadataRetriever.addFrame(getOutputPath(), 0, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        }
    }

    @Test
    public void videoTakenWithTheCameraReachesFriend() throws Exception {
        int me = StoredSessionApp.userId;
        new Random(11).nextBytes(CLIP);
        try (ChatPeer bob = ChatPeer.signUp("bob-camera-device", "Bob")) {
            AppDriver d = new AppDriver(true);
            shadowOf(d.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
            Camera.CameraInfo back = new Camera.CameraInfo();
            back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            ShadowCamera.addCameraInfo(0, back);
            ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P,
                    ShadowCamcorderProfile.createProfile(3, CamcorderProfile.QUALITY_480P, 2, 2, 2000000, 30, 640, 480, 3, 96000, 44100, 1));
            Activity chat = chatWith(d, bob);

            d.tapMenu(chat, ViewIds.dj_menu_attachment);
            chat.findViewById(8196).performClick();
            d.tapDialogItem(0);
            Activity recorder = d.runUntil(VideoRecordActivity.class, 10000);
            assertNotNull(recorder);
            AppDriver.tap(recorder.findViewById(ViewIds.camera_preview));
            d.pass(2000);
            AppDriver.tap(recorder.findViewById(ViewIds.camera_preview));

            ChatVideoTest.videoArrives(d, bob, me, CLIP);
        }
    }
}
