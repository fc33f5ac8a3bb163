package fentario.mchatcore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import fentario.mchatcore.ptt.OpenCoreAmr;

/**
 * Runs the app under Robolectric as a user's device would: starts the launcher intent, lets the
 * main looper run, opens each activity and runs each service that the app starts, printing every
 * screen it reaches.
 */
public final class AppDriver {
    public final List<Activity> screens = new ArrayList<Activity>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<Activity, ActivityController<? extends Activity>>();
    /** The screen that each screen was opened over, and the request code it was started for. */
    private final Map<Activity, Activity> returnsTo = new HashMap<Activity, Activity>();
    private final Map<Activity, Integer> requestCodes = new HashMap<Activity, Integer>();
    /** The latest request that the app made of another app (camera, gallery), and the screen that made it. */
    private ShadowActivity.IntentForResult otherAppRequest;
    private Activity otherAppAsker;
    private final boolean print;

    public AppDriver(boolean print) {
        this.print = print;
        // A phone whose user taps its screen is in touch mode: lists keep no selection that a
        // refresh would scroll back to.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        onTop(new ComponentName("com.android.launcher", "com.android.launcher.Launcher"));
        ShadowMediaPlayer.setMediaInfoProvider(AppDriver::amrPlayback);
        // The phone's storage is mounted, as the system announces it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory())));
        MediaStoreProvider.install();
        // The phone's gallery app crops pictures.
        ResolveInfo crop = new ResolveInfo();
        crop.activityInfo = new ActivityInfo();
        crop.activityInfo.packageName = "com.android.gallery3d";
        crop.activityInfo.name = "com.android.gallery3d.filtershow.crop.CropActivity";
        crop.activityInfo.applicationInfo = new ApplicationInfo();
        crop.activityInfo.applicationInfo.packageName = crop.activityInfo.packageName;
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent("com.android.camera.action.CROP").setType("image/*"), crop);
    }

    /** The phone's Google services (the package that GCM needs), as a phone has them; the app's class installs them before the app starts. */
    public static void googleServices() {
        AppTest.installGame("com.google.android.gsf", "Google Services Framework");
    }

    /** The device's player knows an AMR file's length by decoding it. */
    private static ShadowMediaPlayer.MediaInfo amrPlayback(DataSource source) {
        try {
            byte[] file = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get((String) org.robolectric.util.ReflectionHelpers.getField(source, "dataSource")));
            return new ShadowMediaPlayer.MediaInfo(OpenCoreAmr.decode(file).length / 8, 0);
        } catch (java.io.IOException | java.nio.file.InvalidPathException e) {
            return null;
        }
    }

    /** The microphone hears a tone of the given pitch, its samples coming as fast as a real one's. */
    public static void microphone(int hz) {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            private long sample;
            private long start;

            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
                start = sample == 0 ? System.currentTimeMillis() : start;
                for (int i = offset; i + 1 < offset + size; i += 2, sample++) {
                    short v = (short) (8000 * Math.sin(2 * Math.PI * hz * sample / 8000.0));
                    audioData[i] = (byte) v;
                    audioData[i + 1] = (byte) (v >> 8);
                }
                try {
                    Thread.sleep(Math.max(0, start + sample / 8 - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
    }

    /** Makes an app's screen the top of the device's task list, as the activity manager reports it. */
    public void onTop(ComponentName top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        task.baseActivity = top;
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app from its launcher intent. */
    public Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return open(intent);
    }

    /** Opens the activity an intent names, as the system would: the screen below pauses and stops. */
    public Activity open(Intent intent) {
        return open(intent, -1);
    }

    private Activity open(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            onTop(intent.getComponent());
            Activity same = null;
            for (Activity s : screens) {
                same = s.getClass() == cls && !s.isFinishing() ? s : same;
            }
            boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
            if (same != null && (clearTop || same == top())
                    && app().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
                // A single-top screen hears the intent itself, once the screens above it close.
                for (Activity s : screens.subList(screens.indexOf(same) + 1, screens.size())) {
                    s.finish();
                }
                while (returnFromFinished()) {
                    continue;
                }
                controllers.get(same).newIntent(intent);
                return same;
            }
            Activity below = top();
            if (below != null) {
                controllers.get(below).pause();
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            Activity a = c.get();
            screens.add(a);
            controllers.put(a, c);
            if (below != null) {
                controllers.get(below).stop();
                returnsTo.put(a, below);
                requestCodes.put(a, requestCode);
            }
            if (print) {
                System.out.println("SCREEN " + cls.getSimpleName() + " " + texts(a));
            }
            return a;
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs a service the app starts, as the system would: created once, then each start delivered. */
    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> c = services.get(name);
        try {
            if (c == null) {
                c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, c);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        c.get().onStartCommand(intent, 0, services.size());
    }

    /** Lets the app run for up to ms, opening what it starts, until the screen on top matches. */
    public Activity runUntil(Predicate<Activity> done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (returnFromFinished()) {
                continue;
            }
            Activity top = top();
            if (top != null && done.test(top)) {
                return top;
            }
            Intent service = shadowOf(app()).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                startService(service);
                continue;
            }
            ShadowActivity.IntentForResult next = screens.isEmpty() ? null
                    : shadowOf(screens.get(0)).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null
                    && next.intent.getComponent().getPackageName().equals(app().getPackageName())) {
                open(next.intent, next.requestCode);
                continue;
            }
            if (next != null) {
                otherAppRequest = next;
                otherAppAsker = top();
                continue;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * A screen that finished goes, and the one it was opened over comes back to the front. As on
     * the Android versions the app targets, the result it was started for arrives before that
     * screen restarts. A finished screen with none to come back to is destroyed all the same.
     */
    private boolean returnFromFinished() {
        for (Map.Entry<Activity, Activity> e : returnsTo.entrySet()) {
            Activity done = e.getKey();
            Activity back = e.getValue();
            if (!done.isFinishing() || top() != back) {
                continue;
            }
            returnsTo.remove(done);
            controllers.get(done).pause();
            if (requestCodes.get(done) >= 0) {
                shadowOf(back).callOnActivityResult(requestCodes.get(done), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            }
            controllers.get(back).restart().resume();
            controllers.get(done).stop().destroy();
            onTop(back.getComponentName());
            return true;
        }
        for (Activity done : screens) {
            Activity back = returnsTo.get(done);
            if (done.isFinishing() && !done.isDestroyed() && (back == null || back.isFinishing())) {
                returnsTo.remove(done);
                controllers.get(done).close();
                return true;
            }
        }
        return false;
    }

    /** Answers the latest request that the app made of another app (camera, gallery), as that app would. */
    public void answer(int resultCode, Intent data) {
        run(100);
        controllers.get(otherAppAsker).pause().stop();
        shadowOf(otherAppAsker).callOnActivityResult(otherAppRequest.requestCode, resultCode, data);
        controllers.get(otherAppAsker).restart().resume();
        run(100);
    }

    /** The latest request that the app made of another app (send an SMS, ...). */
    public Intent otherAppIntent() {
        return otherAppRequest.intent;
    }

    /** The device's gallery: a content URI of its media store that stands for a file. */
    public static Uri gallery(String path) {
        MediaStoreProvider.files.add(path);
        return Uri.parse("content://media/external/video/media/" + (MediaStoreProvider.files.size() - 1));
    }

    /**
     * The camera, gallery or crop app answers the latest request with a picture, as on a phone:
     * it writes the picture where the request's EXTRA_OUTPUT points, or else hands it back as a
     * content Uri.
     */
    public void answerWithPicture(Bitmap picture) throws java.io.IOException {
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        run(100);
        Uri out = otherAppIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent data = new Intent();
        if (out != null) {
            java.io.File file = new java.io.File("file".equals(out.getScheme()) ? out.getPath()
                    : MediaStoreProvider.files.get(Integer.parseInt(out.getLastPathSegment())));
            file.getParentFile().mkdirs();
            java.nio.file.Files.write(file.toPath(), jpeg.toByteArray());
        } else {
            data.setData(Uri.parse("content://media/external/images/media/picked" + System.nanoTime()));
            shadowOf(app().getContentResolver()).registerInputStream(data.getData(), new java.io.ByteArrayInputStream(jpeg.toByteArray()));
        }
        answer(Activity.RESULT_OK, data);
    }

    public Activity runUntil(Class<? extends Activity> screen, long ms) {
        return runUntil(a -> screen.isInstance(a), ms);
    }

    /** The screen on top: the last one opened that is not finishing. */
    public Activity top() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).isFinishing()) {
                return screens.get(i);
            }
        }
        return null;
    }

    /** The user presses home: the launcher comes on top, and the app's screen pauses and stops. */
    public void home() {
        onTop(new ComponentName("com.android.launcher", "com.android.launcher.Launcher"));
        controllers.get(top()).pause().stop();
    }

    /** Lets the app run for ms, opening what it starts. */
    public void run(long ms) {
        runUntil(a -> false, ms);
    }

    /** Lets the app run for ms with the loopers' clock keeping pace, so that its timers fall due. */
    public void pass(long ms) {
        for (long t = 0; t < ms; t += 100) {
            run(100);
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(100));
        }
    }

    /** The dialog on top, once the app has shown one within ms. */
    public Dialog dialog(long ms) {
        run(200);
        long end = System.currentTimeMillis() + ms;
        Dialog d = ShadowDialog.getLatestDialog();
        while ((d == null || !d.isShowing()) && System.currentTimeMillis() < end) {
            run(50);
            d = ShadowDialog.getLatestDialog();
        }
        return d != null && d.isShowing() ? d : null;
    }

    /** True once a dialog on top shows the text, within ms. */
    public boolean dialogShows(String text, long ms) {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; run(100)) {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** True once the latest toast is the text, within ms. */
    public boolean toastShows(String text, long ms) {
        return runUntil(a -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), ms) != null;
    }

    /** Taps a button of the alert on top. */
    public void tapDialog(int which) {
        AlertDialog d = (AlertDialog) dialog(5000);
        if (print) {
            System.out.println("DIALOG " + texts(d.getWindow().getDecorView()));
        }
        d.getButton(which).performClick();
        run(100);
    }

    /** Taps the button of the alert on top that shows the word. */
    public void tapDialog(String word) {
        AlertDialog d = (AlertDialog) dialog(5000);
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            if (word.equals(d.getButton(which).getText().toString())) {
                tapDialog(which);
                return;
            }
        }
        throw new AssertionError("no button " + word + " in " + texts(d.getWindow().getDecorView()));
    }

    /** Delivers an incoming SMS as the phone does: an ordered SMS_RECEIVED broadcast of one PDU. */
    public void receiveSms(String from, String text) {
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        pdu.write(0);                      // no service centre address
        pdu.write(4);                      // SMS-DELIVER
        pdu.write(from.length());
        pdu.write(0x91);                   // international number
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0);                      // protocol
        pdu.write(8);                      // UCS-2 text
        pdu.write(new byte[] {0x62, 0x21, 0x61, 0x01, 0x21, 0x00, 0x00}, 0, 7);
        byte[] body = text.getBytes(java.nio.charset.StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {pdu.toByteArray()});
        sms.putExtra("format", "3gpp");
        app().sendOrderedBroadcast(sms, null);
        run(100);
    }

    /** Taps an item of the list alert on top. */
    public void tapDialogItem(int index) {
        shadowOf((AlertDialog) dialog(5000)).clickOnItem(index);
        run(100);
    }

    /** Taps an item of the screen's options menu, as the action bar does. */
    public void tapMenu(Activity a, int id) {
        shadowOf(a).clickMenuItem(id);
        run(100);
    }

    /** Taps a row of a list, once the list shows it. */
    public void tapRow(android.widget.ListView list, int row) {
        int at = list.getHeaderViewsCount() + row;
        runUntil(a -> list.getCount() - list.getFooterViewsCount() > at, 10000);
        list.performItemClick(list.getChildAt(at - list.getFirstVisiblePosition()), at, list.getItemIdAtPosition(at));
        run(100);
    }

    /** Taps a view where a finger would: on the nearest of it and its parents that reacts to a tap. */
    public static void tap(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The views of a type that a user sees under a view. */
    public static <T extends View> List<T> views(View v, Class<T> type) {
        List<T> out = new ArrayList<T>();
        if (v.getVisibility() == View.VISIBLE) {
            if (type.isInstance(v)) out.add(type.cast(v));
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) v).getChildAt(i), type));
            }
        }
        return out;
    }

    /** A window that the app opened outside its activities (an overlay), once one matches within ms of the app's time. */
    public View window(Predicate<View> match, long ms) {
        for (long t = 0; t <= ms; t += 100) {
            pass(100);
            android.view.WindowManager wm = (android.view.WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
            for (View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
                if (match.test(v)) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The texts a user sees on the screen. */
    public static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
