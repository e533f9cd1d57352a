/*
 * Runs the account flows from the launcher against an AccountServer that holds one account:
 * logging in, signing up, picking a country, resetting a forgotten password and changing the
 * password. Each test starts a new server with that account and stops it afterwards. The helpers
 * type into fields, click and drain the main looper. toastOf resets the recorded toasts, clicks,
 * waits for a toast and returns its text, which tells whether a local check or the server
 * answered. Checks then look at the next started activity, the credentials stored in
 * PreferencesHelper and the server's accounts.
 */
package com.dradanor.igetgo.loginAndRegistered;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.recyclerview.widget.RecyclerView;

import com.dradanor.igetgo.R;
import com.dradanor.igetgo.data.PreferencesHelper;
import com.dradanor.igetgo.function.myprofile.MyProfileActivity;
import com.dradanor.igetgo.loginAndRegistered.changePassword.ChangePasswordActivity;
import com.dradanor.igetgo.loginAndRegistered.country.CountryActivity;
import com.dradanor.igetgo.loginAndRegistered.main.IGetGoMainActivity;
import com.dradanor.igetgo.main.MainActivity;
import com.dradanor.igetgo.main.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.Collator;
import java.util.function.BooleanSupplier;

import serverstub.AccountServer;

/** The account jobs from the app's start, against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The one account each test's server knows, with password secret1.
     */
    public static final String USER = "walker@example.org";
    AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer();
        server.addAccount(USER, "secret1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The launcher with no stored account opens the account start screen. */
    static IGetGoMainActivity start() {
        // The empty user name makes the launcher choose the account screen; it is also the stored
        // name logInRefusals expects to remain.
        PreferencesHelper.getInstance().setiGetGoUserName("");
        StartActivity launcher = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Building the next screen from the launcher's intent keeps any extras it set.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(IGetGoMainActivity.class, next).setup().get();
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idles the main looper so work posted by the click runs before the next step.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Sets the text directly, with no key events.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(int id) {
        // Resolves a string resource, so the assertions follow the app's current wording.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Lets the requests reach the server and their answers come back to the main thread. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, then asserts the condition so a timeout
        // fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Clicks and returns the toast the screen shows for it (the server's answer). */
    public static String toastOf(Activity a, int id) throws InterruptedException {
        // Cleared first so shownToastCount counts only toasts from this click, and a toast left
        // from an earlier step cannot end the wait.
        ShadowToast.reset();
        click(a, id);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void logInOpensTheHomeScreen() throws Exception {
        IGetGoMainActivity a = start();
        // Switches the start screen to the login form.
        click(a, R.id.btn_login_fragment_login);
        type(a, R.id.et_fragment_sign_in_email, USER);
        type(a, R.id.et_fragment_sign_in_password, "secret1");
        // The success toast comes only after the server accepted the address and password.
        assertEquals(text(R.string.fragment_login_success), toastOf(a, R.id.btn_fragment_login));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals(USER, PreferencesHelper.getInstance().getiGetGoUserName());
        assertEquals("secret1", PreferencesHelper.getInstance().getiGetGoPassword());
    }

    @Test
    public void logInRefusals() throws Exception {
        IGetGoMainActivity a = start();
        click(a, R.id.btn_login_fragment_login);
        type(a, R.id.et_fragment_sign_in_email, USER);
        // With the password still empty, the form refuses before asking the server.
        assertEquals(text(R.string.fragment_login_fail_empty), toastOf(a, R.id.btn_fragment_login));
        type(a, R.id.et_fragment_sign_in_password, "secret2");
        // A wrong password for a known account and an unknown address get different messages.
        assertEquals(text(R.string.fragment_login_fail), toastOf(a, R.id.btn_fragment_login));
        type(a, R.id.et_fragment_sign_in_email, "nobody@example.org");
        assertEquals(text(R.string.fragment_login_fail_account_nonentity), toastOf(a, R.id.btn_fragment_login));
        assertNull(shadowOf(a).getNextStartedActivity());
        // Nothing was stored; the name is still the empty one start set.
        assertEquals("", PreferencesHelper.getInstance().getiGetGoUserName());
    }

    @Test
    public void signUpCreatesTheAccountThenOpensTheProfile() throws Exception {
        IGetGoMainActivity a = start();
        // Opens the sign-up form.
        click(a, R.id.btn_login_fragment_sing_in);
        type(a, R.id.et_fragment_sign_in_country, "Norway");
        type(a, R.id.et_fragment_sign_in_email, "new@example.org");
        type(a, R.id.et_fragment_sign_in_password, "abc123");
        // Choosing no still allows sign-up, and the choice reaches the server as agreement no.
        click(a, R.id.rb_fragment_sign_up_no);
        assertEquals(text(R.string.fragment_sign_up_register_success), toastOf(a, R.id.btn_fragment_sign_up));
        Intent profile = shadowOf(a).getNextStartedActivity();
        assertEquals(MyProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("0", profile.getStringExtra("INTERFACE_TYPE"));
        assertEquals("Norway", server.accounts.get("new@example.org").country);
        assertEquals("no", server.accounts.get("new@example.org").agreement);
        assertEquals("new@example.org", PreferencesHelper.getInstance().getiGetGoUserName());
    }

    @Test
    public void signUpChecksTheFormAndTheServerRefusesATakenAddress() throws Exception {
        IGetGoMainActivity a = start();
        click(a, R.id.btn_login_fragment_sing_in);
        // The checks run in order: country first, then address format, then password, then the
        // agreement choice, and only then the server.
        assertEquals(text(R.string.fragment_sign_up_register_fail_country), toastOf(a, R.id.btn_fragment_sign_up));
        type(a, R.id.et_fragment_sign_in_country, "Norway");
        type(a, R.id.et_fragment_sign_in_email, "walker@example");
        assertEquals(text(R.string.fragment_sign_up_email), toastOf(a, R.id.btn_fragment_sign_up));
        type(a, R.id.et_fragment_sign_in_email, USER);
        type(a, R.id.et_fragment_sign_in_password, "abc12");
        // abc12 is refused and abc123 accepted, so five characters are not enough and six are.
        assertEquals(text(R.string.fragment_sign_up_password), toastOf(a, R.id.btn_fragment_sign_up));
        type(a, R.id.et_fragment_sign_in_password, "abc123");
        assertEquals(text(R.string.privacy_plicy_tip), toastOf(a, R.id.btn_fragment_sign_up));
        click(a, R.id.rb_fragment_sign_up_yes);
        // The address is already taken, so the server refuses it and the existing password stays
        // unchanged.
        assertEquals(text(R.string.fragment_sign_up_register_fail_account), toastOf(a, R.id.btn_fragment_sign_up));
        assertEquals("secret1", server.accounts.get(USER).password);
    }

    @Test
    public void countryPickedFromTheSortedListFillsTheSignUpForm() throws Exception {
        IGetGoMainActivity a = start();
        click(a, R.id.btn_login_fragment_sing_in);
        // Clicking the country field starts CountryActivity for a result.
        click(a, R.id.et_fragment_sign_in_country);
        Intent pick = shadowOf(a).getNextStartedActivity();
        CountryActivity countries = Robolectric.buildActivity(CountryActivity.class, pick).setup().get();
        RecyclerView list = countries.findViewById(R.id.rv_country_list);
        // The adapter appears only once the list is loaded, so the wait is on it being set.
        waitFor(() -> list.getAdapter() != null);
        RecyclerView.Adapter adapter = list.getAdapter();
        Collator collator = Collator.getInstance();
        // One holder is bound to each position in turn, so every row is read without laying the
        // list out.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        TextView name = row.itemView.findViewById(R.id.tv_item_country);
        // Starting from the empty string makes an empty first name fail the strict check as well.
        String previous = "";
        int norway = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.bindViewHolder(row, i);
            // strictly after the one before: no blank row, no country twice
            assertTrue(previous + " before " + name.getText(), collator.compare(previous, name.getText().toString()) < 0);
            previous = name.getText().toString();
            if (previous.equals("Norway")) norway = i;
        }
        adapter.bindViewHolder(row, norway);
        row.itemView.performClick();
        // The pick returns result code 2, which is then delivered back to the sign-up screen along
        // with the result intent.
        assertEquals(2, shadowOf(countries).getResultCode());
        assertTrue(countries.isFinishing());
        shadowOf(a).receiveResult(pick, 2, shadowOf(countries).getResultIntent());
        assertEquals("Norway", ((TextView) a.findViewById(R.id.et_fragment_sign_in_country)).getText().toString());
    }

    @Test
    public void resetAForgottenPasswordInThreeSteps() throws Exception {
        IGetGoMainActivity a = start();
        click(a, R.id.btn_login_fragment_login);
        // Step one asks for the address and checks its format before any request.
        click(a, R.id.tv_fragment_login_forget_password);
        type(a, R.id.et_fragment_forget_password_email, "not-an-address");
        assertEquals(text(R.string.fragment_sign_up_email), toastOf(a, R.id.btn_forget_password_next));
        type(a, R.id.et_fragment_forget_password_email, USER);
        click(a, R.id.btn_forget_password_next);
        // The next page shows the address in parentheses.
        assertEquals("(" + USER + ")", ((TextView) a.findViewById(R.id.tv_fragment_account_email)).getText().toString());
        // Sending asks the server to mail a code.
        assertEquals(text(R.string.fragment_account_verification_code), toastOf(a, R.id.btn_fragment_account_send));

        type(a, R.id.et_fragment_reset_password_code, "000000");
        type(a, R.id.et_fragment_reset_password_new_password, "newpass1");
        type(a, R.id.et_fragment_reset_password_repeat_password, "newpass2");
        // The repeated password is compared before the code goes to the server.
        assertEquals(text(R.string.fragment_change_password_inconsistent_password), toastOf(a, R.id.btn_fragment_reset_password_submit));
        type(a, R.id.et_fragment_reset_password_repeat_password, "newpass1");
        // The server refuses 000000; the code it did mail is read from mailedCodes.
        assertEquals(text(R.string.fragment_reset_password_fail_code), toastOf(a, R.id.btn_fragment_reset_password_submit));
        type(a, R.id.et_fragment_reset_password_code, server.mailedCodes.get(USER));
        click(a, R.id.btn_fragment_reset_password_submit);
        ViewAnimator pages = a.findViewById(R.id.va_fragment_reset_password);
        // The success page is child 1 of the reset page's ViewAnimator.
        waitFor(() -> pages.getDisplayedChild() == 1);
        assertEquals("newpass1", server.accounts.get(USER).password);

        click(a, R.id.btn_fragment_reset_password_back);
        // Back returns to the login form.
        assertTrue(a.findViewById(R.id.btn_fragment_login).isShown());
    }

    @Test
    public void changePasswordClosesTheFormOnSuccessAndKeepsTheNewPassword() throws Exception {
        PreferencesHelper.getInstance().setiGetGoUserName(USER);
        PreferencesHelper.getInstance().setiGetGoPassword("secret1");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class);
        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class, open).setup().get();
        type(a, R.id.et_fragment_change_password_old, "secret1");
        type(a, R.id.et_fragment_change_password_new, "secret1");
        type(a, R.id.et_fragment_change_password_repeat, "secret1");
        // A new password equal to the old one is refused locally; no dialog shows, so no request
        // is made.
        assertEquals(text(R.string.fragment_change_password_repetition), toastOf(a, R.id.tv_base_toolbar_save));
        assertNull(ShadowDialog.getLatestDialog()); // nothing is sent
        type(a, R.id.et_fragment_change_password_old, "secret9");
        type(a, R.id.et_fragment_change_password_new, "better1");
        type(a, R.id.et_fragment_change_password_repeat, "better1");
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_base_toolbar_save).getVisibility());
        // A wrong old password is refused by the server.
        assertEquals(text(R.string.fragment_change_password_fail_account), toastOf(a, R.id.tv_base_toolbar_save));
        type(a, R.id.et_fragment_change_password_old, "secret1");
        assertEquals(text(R.string.fragment_change_password_success), toastOf(a, R.id.tv_base_toolbar_save));
        assertTrue(a.isFinishing());
        assertEquals("better1", server.accounts.get(USER).password);
        // After success, the new password is held both on the server and in the stored
        // credentials.
        assertEquals("better1", PreferencesHelper.getInstance().getiGetGoPassword());
    }
}
