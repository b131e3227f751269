/*
 * Runs each account flow from its first screen against a local service that setUp resets. Jobs
 * helpers call the service directly, both to prepare accounts and to check afterwards what it
 * holds. Screens are driven by setting fields and clicking buttons. A screen's start of the next
 * activity is only recorded, so Jobs.started yields that intent and the test builds the next
 * screen from it. OTPs are read back with lastOtp, wrong codes are chosen to differ from the real
 * one, and session values are checked through PreferencesHelpers, where an empty string means
 * nothing is saved.
 */
package com.cyvoria.shareyes.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.cyvoria.shareyes.DeviceMedia;
import com.cyvoria.shareyes.Jobs;
import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.activity.EditProfileActivity;
import com.cyvoria.shareyes.activity.ForgetPassword;
import com.cyvoria.shareyes.activity.LoginActivity;
import com.cyvoria.shareyes.activity.MainActivity;
import com.cyvoria.shareyes.activity.OtpActivity;
import com.cyvoria.shareyes.activity.ReportAcivity;
import com.cyvoria.shareyes.activity.SignUpActivity;
import com.cyvoria.shareyes.activity.UserEditActivity;
import com.cyvoria.shareyes.fragment.UserProfile;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mediaservice.MediaService;

/**
 * The account jobs, each run from its first screen against the media-service stand-in: sign up,
 * log in with a password or an OTP, reset a password, see and edit the profile, dark mode, log out.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Ten digits; the sign-up test shows that nine are refused.
     */
    private static final String MOBILE = "9876543210";
    /**
     * The service reset for each test; lastOtp gives the code last issued for a number, or null if
     * none was.
     */
    private MediaService service;

    @Before
    public void setUp() throws Exception {
        service = Jobs.emptyService();
    }

    // ---- helpers ----

    private static void type(EditText field, String text) {
        field.setText(text);
    }

    /**
     * Puts one character of otp into each of the six boxes in order; otp needs at least six
     * characters and six boxes must be passed, or substring or the array index throws.
     */
    private static void typeOtp(String otp, EditText... boxes) {
        for (int i = 0; i < 6; i++) {
            boxes[i].setText(otp.substring(i, i + 1));
        }
    }

    /**
     * Waits until the latest toast has exactly this text, since service replies arrive
     * asynchronously.
     */
    private static void waitForToast(String text) {
        Jobs.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Compares the layout root's background with the dark-mode colour; the cast fails if that
     * background is not a plain colour.
     */
    private static boolean darkLayout(Activity activity) {
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return ((ColorDrawable) root.getBackground()).getColor() == activity.getColor(R.color.darkmode);
    }

    // ---- 1. sign up ----

    @Test
    public void signUpVerifiesTheTextedOtpAndLogsIn() throws Exception {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp.nameField, "Asha");
        type(signUp.emailField, "asha@mail.example");
        type(signUp.mobileField, MOBILE);
        type(signUp.passwordField, "secret1");
        signUp.signUpButton.performClick();

        // Sign-up moves to OtpActivity once the form is sent, and the code the service texted is
        // read back from the service.
        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class, Jobs.started(OtpActivity.class)).setup().get();
        // The OTP boxes are static fields, so they are reached through the class rather than the
        // built screen.
        typeOtp(service.lastOtp(MOBILE), OtpActivity.ed1, OtpActivity.ed2, OtpActivity.ed3, OtpActivity.ed4,
                OtpActivity.ed5, OtpActivity.ed6);
        otp.sendOtpButton.performClick();
        // A correct OTP sends the user on to MainActivity.
        Intent main = Jobs.started(MainActivity.class);

        // Logging in through the service directly reads the account's state; verified being true
        // shows the OTP step marked the account.
        JsonObject user = Jobs.passwordLogin(MOBILE, "secret1");
        assertTrue(user.get("verified").getAsBoolean());
        // The id and token saved on the device must equal those the service returns for this user.
        assertEquals(user.get("id").getAsString(), PreferencesHelpers.loadId(otp));
        assertEquals(user.get("token").getAsString(), PreferencesHelpers.loadToken(otp));
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Jobs.idle();
        // The home opened from the OTP step shows the upload tab.
        assertEquals(R.id.upload, home.bottomNavigation.getSelectedItemId());
    }

    @Test
    public void signUpRefusesEmptyFieldsShortMobilesAndTakenMobiles() throws Exception {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp.nameField, "Asha");
        type(signUp.mobileField, MOBILE);
        type(signUp.passwordField, "secret1");
        signUp.signUpButton.performClick();
        // With the email left empty, the form stops at that field and shows an error on it.
        assertNotNull(signUp.emailField.getError());

        type(signUp.emailField, "asha@mail.example");
        // Nine digits is one short: a toast appears, no code is issued for the number and no
        // screen opens.
        type(signUp.mobileField, "987654321");
        signUp.signUpButton.performClick();
        assertEquals("Your phone number is not valid", ShadowToast.getTextOfLatestToast());
        // Settling first lets any request that was sent finish, so the absence checks below mean
        // something.
        Jobs.settle();
        assertNull(service.lastOtp("987654321"));
        assertNull(shadowOf(signUp).getNextStartedActivity());

        // With the number now taken on the service, the same form gets the service's refusal.
        Jobs.signUp(MOBILE, "Asha", "secret1");
        type(signUp.mobileField, MOBILE);
        signUp.signUpButton.performClick();
        waitForToast("Mobile number is already registered");
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void aWrongSignUpOtpDoesNotLogIn() throws Exception {
        // Creating the account directly and saving the mobile on the device lets OtpActivity be
        // built without going through sign-up.
        Jobs.call("POST", "user/signup", Jobs.json("name", "Asha", "email", "a@mail.example", "mobile", MOBILE,
                "password", "secret1"));
        PreferencesHelpers.saveData(Jobs.context(), MOBILE);
        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class).setup().get();
        // Picks a six-digit code sure to differ from the real one: 222222 if the real one is
        // 111111, else 111111.
        String wrong = service.lastOtp(MOBILE).equals("111111") ? "222222" : "111111";
        typeOtp(wrong, OtpActivity.ed1, OtpActivity.ed2, OtpActivity.ed3, OtpActivity.ed4, OtpActivity.ed5,
                OtpActivity.ed6);
        otp.sendOtpButton.performClick();
        Jobs.settle();
        assertEquals("Verification failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(otp).getNextStartedActivity());
        // An empty token means no session was saved.
        assertEquals("", PreferencesHelpers.loadToken(otp));
        // The account stays unverified on the service.
        assertFalse(Jobs.passwordLogin(MOBILE, "secret1").get("verified").getAsBoolean());
    }

    // ---- 2. log in with a password ----

    @Test
    public void passwordLoginSavesTheSessionAndOpensUpload() throws Exception {
        JsonObject user = Jobs.signUp(MOBILE, "Asha", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The connectivity broadcast is delivered after setup, so the screen's receiver is
        // registered to get it.
        Jobs.networkUp();
        type(login.usernameField, MOBILE);
        type(login.passwordField, "secret1");
        login.passwordLoginButton.performClick();

        Intent main = Jobs.started(MainActivity.class);
        // Password login passes an upload extra to MainActivity and saves the token, the id and
        // the typed mobile as the user name.
        assertEquals("upload", main.getStringExtra("upload"));
        assertEquals(user.get("token").getAsString(), PreferencesHelpers.loadToken(login));
        assertEquals(user.get("id").getAsString(), PreferencesHelpers.loadId(login));
        assertEquals(MOBILE, PreferencesHelpers.loadUserName(login));
    }

    @Test
    public void aWrongPasswordShowsTheMessageAndSavesNothing() throws Exception {
        Jobs.signUp(MOBILE, "Asha", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Jobs.networkUp();
        type(login.usernameField, MOBILE);
        type(login.passwordField, "wrong");
        login.passwordLoginButton.performClick();

        waitForToast("Invalid mobile number or password");
        assertNull(shadowOf(login).getNextStartedActivity());
        // Both token and id stay empty after a refused login.
        assertEquals("", PreferencesHelpers.loadToken(login));
        assertEquals("", PreferencesHelpers.loadId(login));
    }

    // ---- 3. log in with an OTP ----

    @Test
    public void otpLoginSendsResendsAndLogsInWithTheSixBoxes() throws Exception {
        JsonObject user = Jobs.signUp(MOBILE, "Asha", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The OTP option first shows the mobile entry; the six boxes appear only once a code has
        // been sent.
        login.loginWithOtpButton.performClick();
        assertEquals(View.VISIBLE, login.loginOtpLayout.getVisibility());
        type(login.mobileField, MOBILE);
        login.sendOtpButton.performClick();
        Jobs.waitFor("the OTP boxes", () -> login.otpLayout.getVisibility() == View.VISIBLE);
        String first = service.lastOtp(MOBILE);

        // Resend must issue a new code, seen as lastOtp changing from the first one.
        login.resendText.performClick();
        Jobs.waitFor("a second OTP", () -> !first.equals(service.lastOtp(MOBILE)));
        String otp = service.lastOtp(MOBILE);
        EditText[] boxes = {LoginActivity.ed1, LoginActivity.ed2, LoginActivity.ed3, LoginActivity.ed4,
                LoginActivity.ed5, LoginActivity.ed6};
        // Focus is placed on the first box by hand, and typing a digit in each box must move focus
        // to the next, which is checked before each entry.
        boxes[0].requestFocus();
        for (int i = 0; i < 6; i++) {
            assertTrue("box " + (i + 1) + " has the focus", boxes[i].isFocused());
            boxes[i].setText(otp.substring(i, i + 1));
        }
        login.submitButton.performClick();

        Jobs.started(MainActivity.class);
        assertEquals(user.get("token").getAsString(), PreferencesHelpers.loadToken(login));
        assertEquals(user.get("id").getAsString(), PreferencesHelpers.loadId(login));
        // No log line may contain the code in quotes or the session token.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("\"" + otp + "\"") || item.msg.contains(user.get("token").getAsString()));
        }
    }

    @Test
    public void aWrongLoginOtpShowsTheMessageAndDoesNotLogIn() throws Exception {
        Jobs.signUp(MOBILE, "Asha", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.loginWithOtpButton.performClick();
        type(login.mobileField, MOBILE);
        login.sendOtpButton.performClick();
        Jobs.waitFor("the OTP boxes", () -> login.otpLayout.getVisibility() == View.VISIBLE);
        // A code sure to differ from the one issued, chosen the same way as in sign-up.
        String wrong = service.lastOtp(MOBILE).equals("111111") ? "222222" : "111111";
        typeOtp(wrong, LoginActivity.ed1, LoginActivity.ed2, LoginActivity.ed3, LoginActivity.ed4,
                LoginActivity.ed5, LoginActivity.ed6);
        login.submitButton.performClick();

        waitForToast("Invalid OTP");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", PreferencesHelpers.loadToken(login));
    }

    // ---- 4. forgotten password ----

    @Test
    public void aForgottenPasswordIsResetWithTheTextedOtp() throws Exception {
        // The account starts with a known old password, so both passwords can be tried at the end.
        Jobs.signUp(MOBILE, "Asha", "old-pass");
        ForgetPassword reset = Robolectric.buildActivity(ForgetPassword.class).setup().get();
        type(reset.mobileInput, MOBILE);
        reset.continueButton.performClick();
        // Continue asks the service for a code, and the password step appears only after it
        // answers.
        Jobs.waitFor("the OTP step", () -> reset.passwordLayout.getVisibility() == View.VISIBLE);
        typeOtp(service.lastOtp(MOBILE), ForgetPassword.otpBox1, ForgetPassword.otpBox2, ForgetPassword.otpBox3,
                ForgetPassword.otpBox4, ForgetPassword.otpBox5, ForgetPassword.otpBox6);
        type(reset.newPasswordInput, "new-pass");
        reset.changePasswordButton.performClick();

        // A successful reset sends the user back to LoginActivity.
        Jobs.started(LoginActivity.class);
        // The error flag of a direct login shows which password the service now accepts: the new
        // one and not the old.
        assertFalse(Jobs.passwordLogin(MOBILE, "new-pass").get("error").getAsBoolean());
        assertTrue(Jobs.passwordLogin(MOBILE, "old-pass").get("error").getAsBoolean());
    }

    @Test
    public void aWrongResetOtpKeepsTheOldPassword() throws Exception {
        Jobs.signUp(MOBILE, "Asha", "old-pass");
        ForgetPassword reset = Robolectric.buildActivity(ForgetPassword.class).setup().get();
        type(reset.mobileInput, MOBILE);
        reset.continueButton.performClick();
        Jobs.waitFor("the OTP step", () -> reset.passwordLayout.getVisibility() == View.VISIBLE);
        String wrong = service.lastOtp(MOBILE).equals("111111") ? "222222" : "111111";
        typeOtp(wrong, ForgetPassword.otpBox1, ForgetPassword.otpBox2, ForgetPassword.otpBox3,
                ForgetPassword.otpBox4, ForgetPassword.otpBox5, ForgetPassword.otpBox6);
        type(reset.newPasswordInput, "new-pass");
        reset.changePasswordButton.performClick();

        waitForToast("Invalid OTP");
        assertNull(shadowOf(reset).getNextStartedActivity());
        // The old password still works after the refused reset.
        assertFalse(Jobs.passwordLogin(MOBILE, "old-pass").get("error").getAsBoolean());
    }

    // ---- 5. profile ----

    @Test
    public void theProfileShowsNameCountAndPhotoFromTheService() throws Exception {
        // Prepares a logged-in user with an uploaded photo and one posted media item, so the
        // profile has a name, a post count of 1 and an image URL to show.
        JsonObject user = Jobs.loggedIn(MOBILE, "Asha", "secret1");
        String id = user.get("id").getAsString();
        String photo = Jobs.upload("image", "me.png", Jobs.png());
        Jobs.call("PUT", "user/" + id, Jobs.json("image_url", photo));
        Jobs.media(id, "t", "image", photo);

        // The profile extra makes MainActivity open on the profile fragment, read below from the
        // fragment container.
        Intent intent = new Intent(Jobs.context(), MainActivity.class).putExtra("profile", "profile");
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        Jobs.networkUp();
        // MainActivity.activity is a static reference, here to the screen just built.
        UserProfile profile = (UserProfile) MainActivity.activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        Jobs.waitFor("the profile", () -> "Asha".contentEquals(profile.usernameView.getText()));
        assertEquals("1", profile.post.getText().toString());
        // The photo URL from the service is also kept on the device.
        assertEquals(photo, PreferencesHelpers.getServerImage(profile.getActivity()));
        // The image loads asynchronously, and a BitmapDrawable appears only once it has been
        // decoded.
        Jobs.waitFor("the photo", () -> profile.profileImage.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void theProfileTabSendsALoggedOutUserToLogIn() throws Exception {
        Intent intent = new Intent(Jobs.context(), MainActivity.class).putExtra("profile", "profile");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, intent).setup();
        Jobs.idle();
        // With no session, the profile tab starts the login screen instead.
        Jobs.started(LoginActivity.class);

        // logged in there, the user comes back: still one receiver, and no profile reply to views never made
        Jobs.loggedIn(MOBILE, "Asha", "secret1");
        // Counting receivers before and after pause and resume shows that resuming registers no
        // second one.
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        home.pause().resume();
        assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
        Jobs.networkUp();
        // Settling runs any reply to completion inside the test, so a failure while handling it
        // would show up here.
        Jobs.settle();
    }

    // ---- 6. edit profile ----

    @Test
    public void editingTheProfileUploadsThePhotoAndSavesNameAndEmail() throws Exception {
        JsonObject user = Jobs.loggedIn(MOBILE, "Asha", "secret1");
        DeviceMedia.install();
        // The picked image is a real file under external storage, so its bytes can be compared
        // with what the service stores.
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/me.png");
        picked.getParentFile().mkdirs();
        byte[] bytes = "picked image bytes".getBytes(StandardCharsets.UTF_8);
        Files.write(picked.toPath(), bytes);

        EditProfileActivity settings = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        settings.editProfileView.performClick();
        UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class,
                Jobs.started(UserEditActivity.class)).setup().get();
        Jobs.networkUp();
        edit.uploadImageView.performClick();
        // The upload button starts the system image picker on external images.
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // The result hands back a media URI whose id is the path's hash with the sign bit cleared,
        // so the id is never negative.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(
                Uri.parse("content://media/external/images/media/" + (picked.getAbsolutePath().hashCode() & 0x7fffffff))));
        type(edit.nameEdit, "Asha Rao");
        type(edit.emailEdit, "rao@mail.example");
        edit.saveButton.performClick();

        Intent main = Jobs.started(MainActivity.class);
        // Reads the user back from the service to check what was stored, not what the screen
        // shows.
        JsonObject held = Jobs.call("GET", "user/" + user.get("id").getAsString(), null).getAsJsonObject();
        assertEquals("Asha Rao", held.get("name").getAsString());
        assertEquals("rao@mail.example", held.get("email").getAsString());
        String url = held.get("image_url").getAsString();
        // The stored image URL must serve exactly the bytes of the picked file.
        assertEquals("picked image bytes", new String(Jobs.fetch(url), StandardCharsets.UTF_8));

        // Reopening home from the save step's intent shows the profile with the new name and the
        // same image URL.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Jobs.networkUp();
        UserProfile profile = (UserProfile) MainActivity.activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        Jobs.waitFor("the new name", () -> "Asha Rao".contentEquals(profile.usernameView.getText()));
        assertEquals(url, PreferencesHelpers.getServerImage(profile.getActivity()));
    }

    @Test
    public void editingTheProfileWithoutAPhotoSavesNameAndEmail() throws Exception {
        JsonObject user = Jobs.loggedIn(MOBILE, "Asha", "secret1");
        // Built directly, with no photo picked; saving still updates the name and email.
        UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        Jobs.networkUp();
        type(edit.nameEdit, "Asha Rao");
        type(edit.emailEdit, "rao@mail.example");
        edit.saveButton.performClick();

        Jobs.started(MainActivity.class);
        JsonObject held = Jobs.call("GET", "user/" + user.get("id").getAsString(), null).getAsJsonObject();
        assertEquals("Asha Rao", held.get("name").getAsString());
        assertEquals("rao@mail.example", held.get("email").getAsString());
    }

    @Test
    public void closedScreensNoLongerListenForTheNetwork() {
        // Each screen is set up and destroyed at once, and afterwards no receiver for connectivity
        // changes may remain registered.
        Robolectric.buildActivity(LoginActivity.class).setup().destroy();
        Robolectric.buildActivity(EditProfileActivity.class).setup().destroy();
        Robolectric.buildActivity(UserEditActivity.class).setup().destroy();
        Robolectric.buildActivity(ReportAcivity.class).setup().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
    }

    // ---- 7. dark mode ----

    @Test
    public void darkModeSwitchesMainBetweenDarkAndLightLayouts() {
        EditProfileActivity settings = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        Switch toggle = settings.findViewById(R.id.switch1);
        // Turning the switch on stores dark mode and starts MainActivity, built here from that
        // intent.
        toggle.performClick();
        assertTrue(PreferencesHelpers.isDarkMode(settings));
        MainActivity dark = Robolectric.buildActivity(MainActivity.class,
                Jobs.started(MainActivity.class)).setup().get();
        assertTrue(darkLayout(dark));

        EditProfileActivity again = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        Switch toggleAgain = again.findViewById(R.id.switch1);
        // The setting is read back on a new screen, whose switch starts checked.
        assertTrue(toggleAgain.isChecked());
        toggleAgain.performClick();
        assertFalse(PreferencesHelpers.isDarkMode(again));
        MainActivity light = Robolectric.buildActivity(MainActivity.class,
                Jobs.started(MainActivity.class)).setup().get();
        assertFalse(darkLayout(light));
    }

    // ---- 8. log out ----

    @Test
    public void logOutClearsTheSessionAndTheProfileAsksToLogIn() throws Exception {
        Jobs.loggedIn(MOBILE, "Asha", "secret1");
        EditProfileActivity settings = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        // Logging out asks first, and the positive button confirms.
        settings.logoutView.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Jobs.idle();
        // Token and id are cleared to empty strings.
        assertEquals("", PreferencesHelpers.loadToken(settings));
        assertEquals("", PreferencesHelpers.loadId(settings));

        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                Jobs.started(MainActivity.class)).setup().get();
        // Choosing the profile tab with no session opens the login screen.
        home.bottomNavigation.setSelectedItemId(R.id.profile);
        Jobs.idle();
        Jobs.started(LoginActivity.class);
    }
}
