package com.by.fourthreethree;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.ContentResolver;
import android.content.IContentService;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncRequest;
import android.content.SyncResult;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.by.fourthreethree.activities.MainActivity;
import com.by.fourthreethree.data.NewsContract;
import com.by.fourthreethree.sync.By433SyncService;
import com.onesignal.OneSignal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this machine, with Robolectric as the phone: the application from the
 * manifest, MainActivity from its launcher intent, and the part of the host that Robolectric
 * lacks: Android's sync framework, which runs each requested sync through the binder that
 * By433SyncService returns. The stand-in server serves the sample content with its dates moved so
 * that the newest is yesterday. It prints the texts the screen shows and writes a PNG screenshot.
 * Run it with the README's start command; tests use its static helpers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static ShadowContentResolver.Status lastStatus;
    private static int syncsRun;
    private static final AtomicInteger contentChanges = new AtomicInteger();

    @Test
    public void start() throws Exception {
        serveSampleData();
        installSyncFramework();
        String notification = System.getProperty("start.notification");
        if (notification != null) {
            // A tap on a notification: OneSignal hands its data to the app, then opens the app.
            OneSignal.deliverOpenedNotification(new JSONObject(new String(
                    Files.readAllBytes(Paths.get(notification)), StandardCharsets.UTF_8)));
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity shown = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== First screen ==");
        printTexts(shown);
        Intent next = shadowOf(shown).getNextStartedActivity();
        if (next != null) {
            // The phone opens the activity the app starts (the pushed article).
            shown = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
                    next).setup().get();
        }

        settle(Long.getLong("start.seconds", 60) * 1000);
        System.out.println("== Screen after " + syncsRun + " sync(s) ==");
        printTexts(shown);
        File png = new File(System.getProperty("start.screenshot", "target/start/screen.png"));
        screenshot(shown, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Has the stand-in server serve a copy of the data folder of system property stub.data whose
     * publication dates move by the time from the newest one to yesterday, so the app's two-month
     * clean-up keeps what it kept when the sample was written, on any day. Returns the copy.
     */
    public static Path serveSampleData() throws IOException, JSONException {
        Path sample = Paths.get(System.getProperty("stub.data", "stubs/data"));
        Path data = Files.createTempDirectory("stub-data");
        Map<Path, JSONArray> dated = new LinkedHashMap<>();
        long newest = 0;
        try (Stream<Path> files = Files.walk(sample)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = data.resolve(sample.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(file, copy);
                }
                if (file.toString().matches(".*(articles|live)\\.json")) {
                    JSONArray items = read(copy);
                    dated.put(copy, items);
                    for (int i = 0; i < items.length(); i++) {
                        newest = Math.max(newest, date(items.getJSONObject(i)));
                    }
                }
            }
        }
        long shift = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1) - newest;
        for (Map.Entry<Path, JSONArray> feed : dated.entrySet()) {
            for (int i = 0; i < feed.getValue().length(); i++) {
                JSONObject item = feed.getValue().getJSONObject(i);
                item.put("publication_date", NewsContract.getDbDateString(new Date(date(item) + shift)));
            }
            write(feed.getKey(), feed.getValue());
        }
        StubServer.shared().useData(data);
        return data;
    }

    static JSONArray read(Path file) throws IOException, JSONException {
        return new JSONArray(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    static void write(Path file, JSONArray items) throws IOException {
        Files.write(file, items.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static long date(JSONObject item) throws JSONException {
        return NewsContract.getDateFromDb(item.getString("publication_date")).getTime();
    }

    /**
     * Robolectric records ContentResolver.requestSync(Account, String, Bundle) but has no content
     * service for requestSync(SyncRequest), which the app uses to schedule its periodic sync. This
     * stands in for that service: a periodic request is recorded as Robolectric records
     * addPeriodicSync, and a one-off request as a requested sync. Call it before the app starts.
     */
    public static void installSyncFramework() {
        Object service = Proxy.newProxyInstance(IContentService.class.getClassLoader(),
                new Class<?>[]{IContentService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sync")) {
                        SyncRequest request = (SyncRequest) args[0];
                        if (request.isPeriodic()) {
                            ContentResolver.addPeriodicSync(request.getAccount(),
                                    request.getProvider(), request.getBundle(),
                                    request.getSyncRunTime());
                        } else {
                            ContentResolver.requestSync(request.getAccount(),
                                    request.getProvider(), request.getBundle());
                        }
                    }
                    return null;
                });
        ReflectionHelpers.setStaticField(ContentResolver.class, "sContentService", service);
    }

    /**
     * Turns the main looper and runs requested syncs until nothing changes for two seconds (no
     * new sync request, no change to the provider's content), or until maxMillis.
     */
    public static void settle(long maxMillis) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        ContentObserver observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                contentChanges.incrementAndGet();
            }
        };
        context.getContentResolver().registerContentObserver(
                Uri.parse("content://" + context.getString(R.string.content_authority)), true,
                observer);
        try {
            long end = System.currentTimeMillis() + maxMillis;
            long quietSince = System.currentTimeMillis();
            int lastChanges = -1;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                boolean synced = runRequestedSyncs();
                int changes = contentChanges.get();
                if (synced || changes != lastChanges) {
                    lastChanges = changes;
                    quietSince = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - quietSince > 2000) {
                    break;
                }
                Thread.sleep(100);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }

    /**
     * Runs one sync if the app requested any since the last run (the framework folds pending
     * requests for one account and authority into one sync). Returns whether a sync ran.
     */
    public static boolean runRequestedSyncs() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        Account account = new Account(context.getString(R.string.app_name),
                context.getString(R.string.sync_account_type));
        String authority = context.getString(R.string.content_authority);
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, authority);
        if (status != lastStatus) {
            // A new Robolectric environment (the next test) starts with no requests.
            lastStatus = status;
            syncsRun = 0;
        }
        if (status == null || status.syncRequests <= syncsRun) {
            return false;
        }
        syncsRun = status.syncRequests;
        runSync(account, authority);
        return true;
    }

    /** Binds By433SyncService and starts one sync through its binder, as the framework does. */
    public static void runSync(Account account, String authority) throws InterruptedException {
        IBinder binder = Robolectric.buildService(By433SyncService.class).create().get()
                .onBind(new Intent("android.content.SyncAdapter"));
        CountDownLatch finished = new CountDownLatch(1);
        ISyncContext.Stub syncContext = new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                finished.countDown();
            }
        };
        Bundle extras = new Bundle();
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        try {
            ISyncAdapter.Stub.asInterface(binder).startSync(syncContext, authority, account, extras);
        } catch (android.os.RemoteException e) {
            throw new IllegalStateException(e);
        } finally {
            ShadowBinder.reset();
        }
        long end = System.currentTimeMillis() + 30000;
        while (!finished.await(50, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts of the shown TextViews of an activity's window, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void printTexts(Activity activity) {
        System.out.println("[" + activity.getClass().getSimpleName() + "]");
        for (String text : texts(activity)) {
            System.out.println("  " + text.replace('\n', ' '));
        }
    }

    private static void screenshot(Activity activity, File png) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
