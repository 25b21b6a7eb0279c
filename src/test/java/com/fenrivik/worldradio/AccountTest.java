/*
 * Robolectric tests that drive the account, feedback, FAQ and update flows through real views
 * against a local API server. They check toasts, started intents, stored preferences and
 * Setting.itemUser. Replies arrive asynchronously, so most steps click a button and then wait for
 * a new toast. Each test registers unique emails so that accounts left by other tests do not
 * collide, and the update test runs its own server with edited data.
 */
package com.fenrivik.worldradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;
import com.fenrivik.worldradio.Activity.FAQActivity;
import com.fenrivik.worldradio.Activity.LoginActivity;
import com.fenrivik.worldradio.Activity.ProfileActivity;
import com.fenrivik.worldradio.Activity.ReportActivity;
import com.fenrivik.worldradio.Activity.SuggestionActivity;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.SharedPref.SharedPref;
import com.fenrivik.worldradio.item.ItemSong;
import com.fenrivik.worldradio.item.ItemUser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.host();
        // Clears the in-memory user, so a login from an earlier test cannot make screens treat
        // someone as signed in.
        Setting.itemUser = null;
    }

    /**
     * Counts the toasts before the click and waits for that count to grow, so a toast shown
     * earlier cannot end the wait; it then returns the newest toast's text, such as Login
     * successful.
     */
    private static String toastAfter(Activity activity, int button) {
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(button).performClick();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    private static String text(Activity activity, int view) {
        return ((TextView) activity.findViewById(view)).getText().toString();
    }

    private static String unique() {
        // nanoTime makes each address distinct within a run, so register never runs into an
        // account another test created.
        return "u" + System.nanoTime() + "@example.org";
    }

    /** The login screen after tapping Register with name Ann, the email, password pw1, phone 555. */
    private static LoginActivity register(String email) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_name, "Ann");
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, "pw1");
        type(login, R.id.et_phone, "555");
        // The outcome toast is left for the caller to read with getTextOfLatestToast.
        toastAfter(login, R.id.btn_register);
        return login;
    }

    /** Logs in on that screen and opens the profile it returns to, once the server's profile shows. */
    private static ProfileActivity logIn(LoginActivity login) {
        assertEquals("Login successful", toastAfter(login, R.id.btn_login));
        // Builds the profile screen from the intent the login screen started, so it receives
        // exactly what login passed on.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // The phone field only shows 555 after the profile reply arrives, so field checks made
        // after this see the server's data.
        TestSupport.waitFor(() -> text(profile, R.id.et_phone).equals("555"));
        return profile;
    }

    @Test
    public void profileWithoutUserOpensLoginWhereANewUserRegistersAndLogsIn() {
        ProfileActivity noUser = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // With no stored user, the profile screen starts login and finishes itself.
        Intent toLogin = shadowOf(noUser).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(noUser.isFinishing());

        String email = unique();
        LoginActivity login = register(email);
        assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());
        // Forgot password succeeds for the newly registered email before any login has happened.
        assertEquals("Password sent to your email", toastAfter(login, R.id.btn_forgot));
        assertEquals("Login successful", toastAfter(login, R.id.btn_login));
        Intent back = shadowOf(login).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(login.isFinishing());
        SharedPref pref = new SharedPref(RuntimeEnvironment.getApplication());
        assertTrue(pref.getIsAutoLogin());
        // Reloads Setting.itemUser from preferences, which shows that login saved the name and
        // email there and not only in memory.
        pref.getUserDetails();
        assertEquals("Ann", Setting.itemUser.getName());
        assertEquals(email, Setting.itemUser.getEmail());
    }

    @Test
    public void profileShowsTheServersUserAndSavesEdits() {
        String email = unique();
        ProfileActivity profile = logIn(register(email));
        assertEquals("Ann", text(profile, R.id.et_name));
        assertEquals(email, text(profile, R.id.et_email));

        type(profile, R.id.et_name, "Bea");
        type(profile, R.id.et_password, "pw2");
        assertEquals("Profile updated", toastAfter(profile, R.id.btn_save));
        // Reading back from preferences shows the new name was saved and the untouched phone
        // number 555 was kept.
        new SharedPref(profile).getUserDetails();
        assertEquals("Bea", Setting.itemUser.getName());
        assertEquals("555", Setting.itemUser.getMobile());

        // A fresh login with pw2 confirms the password change reached the server.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.et_email, email);
        type(again, R.id.et_password, "pw2");
        assertEquals("Login successful", toastAfter(again, R.id.btn_login));
        assertEquals("Bea", Setting.itemUser.getName());
    }

    @Test
    public void wrongPasswordAndUnknownEmailAreRefused() {
        LoginActivity login = register(unique());
        type(login, R.id.et_password, "wrong");
        assertEquals("Email or password is wrong", toastAfter(login, R.id.btn_login));
        // A refused login starts no screen and leaves auto-login off.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new SharedPref(login).getIsAutoLogin());

        // Forgot password is refused for an email nobody has registered.
        type(login, R.id.et_email, unique());
        assertEquals("Email not found", toastAfter(login, R.id.btn_forgot));
    }

    @Test
    public void takenEmailIsRefusedOnRegisterAndOnProfileEdit() {
        String taken = unique(), own = unique();
        register(taken);
        // The same email is registered twice, and only the second attempt shows the refusal toast.
        register(taken);
        assertEquals("Email already registered", ShadowToast.getTextOfLatestToast());

        ProfileActivity profile = logIn(register(own));
        type(profile, R.id.et_email, taken);
        assertEquals("Email already registered", toastAfter(profile, R.id.btn_save));
        // After a refused edit, both memory and preferences still hold the previous email.
        assertEquals(own, Setting.itemUser.getEmail());
        new SharedPref(profile).getUserDetails();
        assertEquals(own, Setting.itemUser.getEmail());
    }

    @Test
    public void profileReplyWithoutUserKeepsTheStoredUser() {
        SharedPref pref = new SharedPref(RuntimeEnvironment.getApplication());
        // Stores a user id the server does not know, with auto-login on, so the profile reply
        // comes back without a user.
        pref.setLoginDetails(new ItemUser("99999", "Gone", "gone@example.org", "1", "", "Normal"), true, "pw", "Normal");
        pref.setIsAutoLogin(true);
        // The toast count is taken before setup, because the profile request starts while the
        // activity is being created.
        int shown = ShadowToast.shownToastCount();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(profile.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        assertEquals("Gone", text(profile, R.id.et_name));
        // The server_error toast appears, but the fields and Setting.itemUser still hold the
        // stored user.
        assertEquals("Gone", Setting.itemUser.getName());
    }

    @Test
    public void playersOptionButtonReportsThePlayingStation() {
        // Queues one radio station at position 0, so the player views have a station to report.
        Setting.Radio = "radio";
        Setting.arrayList_play.clear();
        Setting.arrayList_play.add(new ItemSong("2", "1", "Station Two", "2", "", "0", "0", "0", "0:00", "", "", "1", "", ""));
        Setting.playPos = 0;
        SuggestionActivity screen = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        // The player's option button, which SuggestionActivity also shows, opens the report screen
        // for the playing station.
        screen.findViewById(R.id.iv_max_option).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());

        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, next).setup().get();
        assertEquals("Station Two", text(report, R.id.tv_title));
        type(report, R.id.et_message, "No sound");
        assertEquals("Report sent", toastAfter(report, R.id.btn_send));
        // Sending a report closes the screen.
        assertTrue(report.isFinishing());
    }

    @Test
    public void suggestionIsSentAndAnEmptyOneRefused() {
        SuggestionActivity suggestion = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        // An empty message is refused with a toast, and the screen stays open.
        assertEquals("Please enter a message", toastAfter(suggestion, R.id.btn_send));
        assertFalse(suggestion.isFinishing());
        type(suggestion, R.id.et_message, "More jazz");
        assertEquals("Suggestion sent", toastAfter(suggestion, R.id.btn_send));
        assertTrue(suggestion.isFinishing());
    }

    @Test
    public void faqTapOpensAndClosesTheAnswer() {
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().visible().get();
        RecyclerView list = faq.findViewById(R.id.recycler);
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The stub data holds four questions, and row 0 starts collapsed.
        assertEquals(4, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("How do I play a station?", ((TextView) row.findViewById(R.id.text_faq_titel)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.layout_notes1).getVisibility());

        row.findViewById(R.id.relativeLayout).performClick();
        // Each poll looks up row 0 again through answer, since the adapter may bind a new view
        // holder after the tap.
        TestSupport.waitFor(() -> answer(list).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) answer(list).findViewById(R.id.faq_text)).getText().toString().startsWith("Tap any station"));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.relativeLayout).performClick();
        TestSupport.waitFor(() -> answer(list).getVisibility() == View.GONE);
    }

    /**
     * Finds the answer panel in whichever holder is currently at position 0.
     */
    private static View answer(RecyclerView list) {
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_notes1);
    }

    @Test
    public void newerVersionOnTheServerShowsTheUpdateDialog() throws Exception {
        // Copies the stub data and placeholder image into a temporary folder, raises app_version
        // to version 2 with name 2.0.0, and serves that data from a second ApiServer.
        Path dir = Files.createTempDirectory("update");
        Files.createDirectories(dir.resolve("server"));
        Files.copy(Path.of("stubs/server/placeholder.png"), dir.resolve("server/placeholder.png"));
        JSONObject data = new JSONObject(Files.readString(Path.of("stubs/data.json")));
        data.getJSONObject("app_version").put("version", "2").put("version_name", "2.0.0");
        Files.writeString(dir.resolve("data.json"), data.toString());
        ApiServer newer = ApiServer.start(dir.resolve("data.json"));
        try {
            Setting.SERVER_URL = newer.baseUrl() + "api.php";
            // Opening the screen starts the update check, and the dialog it shows must carry the
            // served version code and name.
            Robolectric.buildActivity(SuggestionActivity.class).setup();
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Version Code 2", ((TextView) dialog.findViewById(R.id.t1)).getText().toString());
            assertEquals("Version Name 2.0.0", ((TextView) dialog.findViewById(R.id.t2)).getText().toString());
        } finally {
            // Stops the extra server and resets the version fields that LoadUpdate wrote, so later
            // tests start from 0.
            newer.stop();
            Setting.version = 0;
            Setting.version_name = "";
        }
    }
}
