/*
 * Robolectric tests that drive MainActivity's drawer screens (language wheel, newsletter sign-up,
 * feedback form, terms page) and check the dialogs, started intents, drawer state and what
 * StubServer recorded. start() launches the app after TestHost.newInstall and waits for
 * AppStart.settle, storing the activity in main. The helpers submit, frames and selectDrawerItem
 * read main, so start must run first in every test. Screens are reached by clicking a drawer list
 * position and then pumping frames so the drawer slide finishes. Each reply is detected as a newer
 * ShadowDialog.getLatestDialog than the one showing before the click.
 */
package com.by.fourthreethree.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.by.fourthreethree.AppStart;
import com.by.fourthreethree.R;
import com.by.fourthreethree.TestHost;
import com.by.fourthreethree.activities.MainActivity;
import com.by.fourthreethree.data.NewsContract;
import com.by.fourthreethree.locale.LocaleManager;
import com.by.fourthreethree.views.WheelPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubserver.StubServer;

import static com.by.fourthreethree.TestHost.count;
import static com.by.fourthreethree.TestHost.idle;
import static com.by.fourthreethree.TestHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's language, newsletter, feedback and terms screens after the start's sync,
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class DrawerScreensTest {

    /**
     * Positions in the left_drawer list, passed to performItemClick as both position and id, so
     * they must follow the drawer's item order.
     */
    private static final int LANGUAGE = 1, FEEDBACK = 5, TERMS = 6, NEWSLETTER = 7;
    /**
     * Key under which StubServer keeps newsletter members; members() with it returns the addresses
     * the app sent.
     */
    private static final String LIST_ID = "YOUR_MAILCHIMP_LIST_ID";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Null until start() assigns it, so helpers that call main.findViewById fail with
     * NullPointerException if called earlier.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestHost.newInstall();
    }

    @Test
    public void theServerLanguagesAreListedAndChoosingTheOtherRestartsTheAppInIt() throws Exception {
        // With no stored language the app starts in the phone's English, so English is drawn
        // nearest the wheel's middle and comes first.
        WheelPicker picker = openLanguages(start(null));
        assertEquals(Arrays.asList("English", "Nederlands"), shownItems(picker));

        // A negative dy moves the finger up by the wheel's full height, bringing Nederlands into
        // the middle; the picker then asks for confirmation in a dialog.
        drag(picker, -picker.getHeight());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("DE APP NAAR HET NEDERLANDS OVERSCHAKELEN?", text(dialog, R.id.dialog_message));

        // The right button confirms the switch. Afterwards no English video rows remain and a
        // restart intent is queued with NEW_TASK and CLEAR_TASK.
        dialog.findViewById(R.id.dialog_right_button).performClick();
        assertEquals(0, count(NewsContract.VideoEntry.buildVideoWithLanguage("en")));
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        // Building the activity from that very intent, then reading a string resource, shows the
        // restarted app resolves Dutch texts.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals("Annuleren", restarted.getString(R.string.cancel));
        // A second settle lets the restarted app sync in its new language, which stores three
        // Dutch videos.
        AppStart.settle(60000);
        assertEquals(3, count(NewsContract.VideoEntry.buildVideoWithLanguage("nl")));
    }

    @Test
    public void theStoredLocaleIsSelectedAndCancellingKeepsIt() throws Exception {
        // start("nl") writes nl/NL to preferences before launch, so the wheel opens on Nederlands.
        WheelPicker picker = openLanguages(start("nl"));
        assertEquals("Nederlands", shownItems(picker).get(0));

        // A positive dy drags down, bringing the item above, English, to the middle.
        drag(picker, picker.getHeight());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("SWITCH THE APP TO ENGLISH?", text(dialog, R.id.dialog_message));
        // The left button cancels: the stored code stays "nl" and no restart intent is queued.
        dialog.findViewById(R.id.dialog_left_button).performClick();
        assertEquals("nl", LocaleManager.getInstance(context).getLanguageCode());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aNewsletterAddressIsAddedToTheListOnce() throws Exception {
        // nanoTime makes the address unique per run, so a member another test left in StubServer
        // cannot match, and a count of one shows only the first submit reached the list.
        String address = "fan" + System.nanoTime() + "@example.org";
        selectDrawerItem(start(null), NEWSLETTER);
        submit(R.id.newsletter_email, address, R.id.newsletter_submit_button);
        assertEquals(context.getString(R.string.success_subscription), text(ShadowDialog.getLatestDialog(), R.id.dialog_message));
        submit(R.id.newsletter_email, address, R.id.newsletter_submit_button);

        List<Map<String, Object>> added = StubServer.shared().members(LIST_ID);
        assertEquals(1, added.stream().filter(m -> address.equals(m.get("email_address"))).count());
        // The newest member is taken to be this test's, and its merge fields carry the language
        // and the platform.
        Map<?, ?> mergeFields = (Map<?, ?>) added.get(added.size() - 1).get("merge_fields");
        assertEquals("english", mergeFields.get("LANGUAGE"));
        assertEquals("ANDROID", mergeFields.get("PLATFORM"));
        // The list refuses the second sign-up, and the screen says so.
        assertEquals(context.getString(R.string.err_subscription), text(ShadowDialog.getLatestDialog(), R.id.dialog_message));
    }

    @Test
    public void aFeedbackMessageCreatesATicket() throws Exception {
        // Feedback is opened from the toolbar icon rather than the drawer, and idle() runs the
        // looper's pending work before the form's fields are looked up.
        start(null).findViewById(R.id.toolbar_feedback_icon).performClick();
        idle();
        ((EditText) main.findViewById(R.id.feedback_message)).setText("The live scores are great");
        submit(R.id.feedback_email, "reader@example.org", R.id.feedback_submit_button);

        assertEquals(context.getString(R.string.success_feedback), text(ShadowDialog.getLatestDialog(), R.id.dialog_message));
        // findFirst().get() throws NoSuchElementException when no recorded description matches,
        // which fails the test.
        Map<String, Object> ticket = StubServer.shared().tickets().stream()
                .filter(t -> "The live scores are great".equals(t.get("description"))).findFirst().get();
        assertEquals("reader@example.org", ticket.get("email"));
    }

    @Test
    public void theTermsAndPrivacyRowsOpenTheirPages() throws Exception {
        selectDrawerItem(start(null), TERMS);

        // Each row click queues an ACTION_VIEW intent; taking it straight after the click pairs
        // each intent with its row.
        main.findViewById(R.id.terms_root).performClick();
        Intent terms = shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.privacy_root).performClick();
        Intent privacy = shadowOf(main).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://api.newsapp.example/terms", terms.getDataString());
        assertEquals("https://api.newsapp.example/privacy", privacy.getDataString());
    }

    @Test
    public void eachDrawerScreensCloseIconOpensTheDrawer() throws Exception {
        start(null);
        for (int position : new int[]{LANGUAGE, FEEDBACK, TERMS, NEWSLETTER}) {
            selectDrawerItem(main, position);
            TextView icon = main.findViewById(R.id.circle_icon);
            // The circle icon's text while the screen shows; after the close button the drawer
            // must be open and the text must differ.
            String closed = icon.getText().toString();

            main.findViewById(R.id.close_button).performClick();
            // Without these frames the drawer would not slide, and isDrawerOpen would still be
            // false.
            frames();
            assertTrue(main.mDrawerLayout.isDrawerOpen(GravityCompat.START));
            assertFalse(closed.equals(icon.getText().toString()));
        }
    }

    @Test
    public void anInvalidAddressShowsTheValidationErrorAndSendsNothing() throws Exception {
        selectDrawerItem(start(null), NEWSLETTER);
        // The validation dialog comes without a request, so no member with this address is stored.
        submit(R.id.newsletter_email, "not-an-address", R.id.newsletter_submit_button);
        assertEquals(context.getString(R.string.err_invalid_email), text(ShadowDialog.getLatestDialog(), R.id.dialog_message));
        assertFalse(StubServer.shared().members(LIST_ID).stream().anyMatch(m -> "not-an-address".equals(m.get("email_address"))));

        // Dismissed with Back instead of its button, the next invalid address shows it again.
        ShadowDialog.getLatestDialog().onBackPressed();
        // The next submit waits for a dialog newer than the dismissed one, so the error must be
        // shown again in a new dialog.
        idle();
        submit(R.id.newsletter_email, "still-not-an-address", R.id.newsletter_submit_button);
        assertEquals(context.getString(R.string.err_invalid_email), text(ShadowDialog.getLatestDialog(), R.id.dialog_message));
    }

    /** Starts the app in the given stored language (null: the phone's), and runs its syncs. */
    private MainActivity start(String language) throws Exception {
        // The country is the upper-cased language, e.g. "nl" gives "NL". commit() writes
        // synchronously, so the values are stored before the launch reads them.
        if (language != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("language_key", language).putString("country_key", language.toUpperCase()).commit();
        }
        main = TestHost.launch();
        AppStart.settle(60000);
        return main;
    }

    private void selectDrawerItem(MainActivity main, int position) {
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, position, position);
        frames();
    }

    /** Robolectric draws no frames: the window is drawn as the phone would, so the drawer slides. */
    private void frames() {
        // Forty steps of 20 ms advance the main looper 800 ms in all, drawing the decor view after
        // each step so drawing-driven animations advance.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            main.getWindow().getDecorView().draw(new Canvas());
        }
    }

    private WheelPicker openLanguages(MainActivity main) throws Exception {
        selectDrawerItem(main, LANGUAGE);
        // The language list loads after the screen opens; waiting until the progress bar is GONE
        // means the wheel holds its items before it is dragged or drawn.
        idleUntil(() -> main.findViewById(R.id.language_progress_bar).getVisibility() == View.GONE);
        return main.findViewById(R.id.language_picker);
    }

    private void submit(int field, String value, int button) throws Exception {
        ((EditText) main.findViewById(field)).setText(value);
        // Only a new Dialog object ends the wait, so reshowing the same instance would not count
        // as a reply.
        Dialog before = ShadowDialog.getLatestDialog();
        main.findViewById(button).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != before);
    }

    /** A user's drag on the wheel by dy pixels, held still before the finger lifts. */
    private static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        // The gesture runs through the centre; with height 300 and dy -300 the finger goes from y
        // 150 to 0 and then to -150.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        // Lifting 800 ms after the last move, at the same point, leaves no speed to fling with, so
        // the wheel stops where it was dragged.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y + dy, 0));
        // One second of looper time lets the wheel settle and show its confirm dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The items the wheel draws, the one nearest its middle first. */
    private static List<String> shownItems(WheelPicker picker) {
        // Under LEGACY graphics ShadowCanvas records each drawText with its position instead of
        // rendering pixels.
        Canvas canvas = new Canvas();
        picker.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        List<ShadowCanvas.TextHistoryEvent> items = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            items.add(drawn.getDrawnTextEvent(i));
        }
        // Ordered by distance from the vertical middle: with height 300, items drawn at y 150 and
        // 250 sort at distances 0 and 100.
        items.sort(Comparator.comparing(item -> Math.abs(item.y - picker.getHeight() / 2f)));
        return items.stream().map(item -> item.text).collect(Collectors.toList());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
