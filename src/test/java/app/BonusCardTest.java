/*
 * End-to-end Robolectric tests of the bonus-card screens. Each test drives the app from the main
 * menu through registration, login, the campaign list, the stamp card and the barcode, tapping
 * views and following each activity the app starts. Most tests begin with registerAndLogIn, which
 * returns only once the list shows two campaigns. Stand.startAll runs once for the whole class.
 * After every test, AppTestSupport.reset closes the open screens, drains background tasks and
 * clears process singletons, so the next test starts as if in a new process.
 */
package app;

import activities.BonusCardBarcodeActivity;
import activities.BonusCardDisclaimerActivity;
import activities.BonusCardListViewActivity;
import activities.BonusCardLoginActivity;
import activities.BonusCardRegisterActivity;
import activities.BonusCardResetPasswordActivity;
import activities.BonusCardStampsActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import app.core.UserPreferences;
import app.data.UserAccount;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import com.nordalix.avanti.stationfinder.R;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.Stand;

import utils.FileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class BonusCardTest {

    /**
     * JUnit requires this to be static, and it runs once before the first test of the class.
     */
    @BeforeClass
    public static void servers() throws Exception {
        Stand.startAll();
    }

    @After
    public void clear() {
        // Runs after every test, including a failed one, so leftover screens and singletons never
        // reach the next test.
        AppTestSupport.reset();
    }

    @Test
    public void registeredUserLogsInAndTheCampaignsAreDownloadedAndListed() {
        BonusCardListViewActivity list = registerAndLogIn("anna@example.org");
        ListView campaigns = (ListView) list.findViewById(R.id.listCampaigns);
        // The rows are sorted before comparing, so the adapter's order does not matter. rowTexts
        // builds a new list, so sorting it in place changes nothing in the view.
        assertEquals(Arrays.asList("Car wash card", "Coffee card"), sorted(AppTestSupport.rowTexts(campaigns)));
        // The download stores files for each campaign under the path that FileUtils gives for its
        // id; the banner of C1 and the disclaimer of C2 stand for that.
        assertTrue(new File(FileUtils.getCampaignPath(list, "C1") + "banner.png").exists());
        assertTrue(new File(FileUtils.getCampaignPath(list, "C2") + "disclaimer.html").exists());
    }

    @Test
    public void registrationChecksAndAWrongPasswordAreReported() {
        Activity menu = AppTestSupport.startOnMainMenu("at");
        AppTestSupport.tapTile(menu, "Bonus card");
        BonusCardLoginActivity login = AppTestSupport.followNextActivity();
        AppTestSupport.tap(login.findViewById(R.id.activity_bonus_card_login_register_button));
        BonusCardRegisterActivity register = AppTestSupport.followNextActivity();
        // The repeated password differs in its last character, so the form should refuse to send.
        fillRegistration(register, "ben@example.org", "secret123", "secret124");
        AppTestSupport.tap(register.findViewById(R.id.activity_bonus_card_register_bottom_bar));
        // the repeated password differs, so nothing is sent
        assertNull(UserPreferences.getInstance().loadUser());
        // turned, the form keeps the accepted terms
        Activity turned = AppTestSupport.rotate();
        fillRegistration(turned, "bert@example.org", "secret123", "secret123");
        AppTestSupport.tap(turned.findViewById(R.id.activity_bonus_card_register_bottom_bar));
        AlertDialog check = (AlertDialog) AppTestSupport.waitForDialog();
        assertEquals("Please confirm your e-mail address, then log in", message(check));
        check.dismiss();
        // The two Back presses leave the register screen, then the login screen, and resume the
        // main menu kept in menu.
        AppTestSupport.back();
        AppTestSupport.back();

        // This starts a second splash screen and main menu on top of the stack; menu still points
        // to the first one, which is tapped again at 612.
        BonusCardListViewActivity list = registerAndLogIn("ben@example.org");
        AppTestSupport.tap(list.findViewById(R.id.action_bar_logout_button));
        assertNull(UserPreferences.getInstance().loadUser());
        // Logging out starts another activity; it must be launched so the stack follows the app.
        AppTestSupport.followNextActivity();
        AppTestSupport.tapTile(menu, "Bonus card");
        BonusCardLoginActivity again = AppTestSupport.followNextActivity();
        type(again, R.id.activity_bonus_card_login_email_edit_text, "ben@example.org");
        type(again, R.id.activity_bonus_card_login_password_edit_text, "wrong1234");
        AppTestSupport.tap(again.findViewById(R.id.activity_bonus_card_login_bottom_bar));
        // The dialog's whole window is searched for the text, so the check holds whatever layout
        // this dialog uses.
        assertTrue(AppTestSupport.visibleTexts(AppTestSupport.waitForDialog().getWindow().getDecorView())
                .contains("Wrong e-mail or password"));
    }

    @Test
    public void passwordResetIsRequestedForTheEmail() {
        registerAndLogIn("carla@example.org");
        AppTestSupport.tap(AppTestSupport.top().findViewById(R.id.action_bar_logout_button));
        Activity menu = AppTestSupport.followNextActivity();
        AppTestSupport.tapTile(menu, "Bonus card");
        BonusCardLoginActivity login = AppTestSupport.followNextActivity();
        type(login, R.id.activity_bonus_card_login_email_edit_text, "carla@example.org");
        AppTestSupport.tap(login.findViewById(R.id.activity_bonus_card_login_reset_password_button));
        BonusCardResetPasswordActivity reset = AppTestSupport.followNextActivity();
        assertEquals("carla@example.org",
                ((EditText) reset.findViewById(R.id.activity_bonus_card_reset_email_edit_text)).getText().toString());
        // This clears the record of earlier dialogs, so waitForDialog can only return a dialog
        // raised by the reset request.
        ShadowDialog.reset();
        AppTestSupport.tap(reset.findViewById(R.id.activity_bonus_card_reset_bottom_bar));
        AlertDialog sent = (AlertDialog) AppTestSupport.waitForDialog();
        assertEquals("Please confirm your e-mail address, then log in", message(sent));
        AppTestSupport.tap(sent.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(AppTestSupport.followNextActivity() instanceof BonusCardLoginActivity);
    }

    /**
     * Native graphics draw real pixels into the barcode bitmap, which ZXing must decode further
     * down.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void disclaimerOnceThenTheStampCardAndTheBarcode() throws Exception {
        BonusCardListViewActivity list = registerAndLogIn("dora@example.org");
        ListView campaigns = (ListView) list.findViewById(R.id.listCampaigns);
        // The row is found by its text because the list order is not fixed; this index is reused
        // at 683 after coming back to the list.
        int coffee = AppTestSupport.rowTexts(campaigns).indexOf("Coffee card");
        AppTestSupport.tapRow(campaigns, coffee);
        // The request intent is kept so returnResult can hand the disclaimer's result back to the
        // list as the answer to that exact request.
        Intent request = AppTestSupport.nextIntent();
        BonusCardDisclaimerActivity disclaimer = AppTestSupport.launch(request);
        AppTestSupport.tap(disclaimer.findViewById(R.id.action_bar_ok_button));
        AppTestSupport.returnResult(request, disclaimer);
        // Tapping Coffee card and accepting marks C1, so C1 is that campaign's id.
        assertTrue(UserPreferences.getInstance().isDisclaimerAccepted("C1"));

        BonusCardStampsActivity stamps = AppTestSupport.followNextActivity();
        // the answers came within the loading dialog's delay, so it does not show afterwards
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog latest = ShadowDialog.getLatestDialog();
        assertFalse(latest instanceof ProgressDialog && latest.isShowing());
        // 3 of 10 stamps collected: those show the campaign's stamp image, the others the numbers
        for (int i = 1; i <= 9; i++) {
            int id = stamps.getResources().getIdentifier(String.format("stamps_stamp_%02d", i), "id", stamps.getPackageName());
            int expected = i <= 3 ? 0 : stamps.getResources().getIdentifier(String.format("defaultstamp%02d", i), "drawable", stamps.getPackageName());
            assertEquals(expected, shadowOf(stamps.findViewById(id).getBackground()).getCreatedFromResId());
        }
        assertEquals(View.GONE, stamps.findViewById(R.id.stamps_row_four_linear_layout).getVisibility());

        // the next stamp to collect opens the account's barcode
        AppTestSupport.tap(stamps.findViewById(R.id.stamps_stamp_04));
        BonusCardBarcodeActivity barcode = AppTestSupport.followNextActivity();
        String number = barcode.getIntent().getStringExtra("CURRENT_BARCODE");
        // The barcode number is "99" followed by 10 digits, 12 characters in all.
        assertTrue(number.matches("99\\d{10}"));
        Bitmap image = ((BitmapDrawable) ((ImageView) barcode.findViewById(R.id.code128_barcode)).getDrawable()).getBitmap();
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        // With the stride equal to the width, getPixels fills the array row by row in the layout
        // that RGBLuminanceSource expects.
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        Result scanned = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels))));
        assertEquals(BarcodeFormat.CODE_128, scanned.getBarcodeFormat());
        assertEquals(number, scanned.getText());

        // the accepted disclaimer is not asked again
        AppTestSupport.back();
        AppTestSupport.back();
        AppTestSupport.tapRow(campaigns, coffee);
        assertTrue(AppTestSupport.followNextActivity() instanceof BonusCardStampsActivity);
    }

    @Test
    public void anExpiredTokenIsRenewedAndTheCallRepeated() {
        BonusCardListViewActivity list = registerAndLogIn("emil@example.org");
        UserAccount account = UserPreferences.getInstance().loadUser();
        // The stored token is replaced and saved, so the next call sends a token the server
        // refuses.
        account.setAuthToken("expired");
        UserPreferences.getInstance().saveUser(account);
        // C2 is marked as accepted up front, so tapping Car wash card opens the stamp card with no
        // disclaimer in between.
        UserPreferences.getInstance().addDisclaimerCampaign("C2");

        ListView campaigns = (ListView) list.findViewById(R.id.listCampaigns);
        int wash = AppTestSupport.rowTexts(campaigns).indexOf("Car wash card");
        AppTestSupport.tapRow(campaigns, wash);
        assertTrue(AppTestSupport.followNextActivity() instanceof BonusCardStampsActivity);
        // The account is reloaded because the renewal saves a new token while keeping the e-mail,
        // the password and both campaigns.
        UserAccount renewed = UserPreferences.getInstance().loadUser();
        assertNotEquals("expired", renewed.getAuthToken());
        assertEquals("emil@example.org", renewed.getEmail());
        assertEquals("secret123", renewed.getPassword());
        assertEquals(2, renewed.getCampaigns().getCampaigns().size());
    }

    /** Registers through the app, logs in, and waits for the campaign list. */
    private static BonusCardListViewActivity registerAndLogIn(String email) {
        // The country is set to "at", and the saved answers skip the country and push questions.
        Activity menu = AppTestSupport.startOnMainMenu("at");
        AppTestSupport.tapTile(menu, "Bonus card");
        BonusCardLoginActivity login = AppTestSupport.followNextActivity();
        AppTestSupport.tap(login.findViewById(R.id.activity_bonus_card_login_register_button));
        BonusCardRegisterActivity register = AppTestSupport.followNextActivity();
        fillRegistration(register, email, "secret123", "secret123");
        AppTestSupport.tap(register.findViewById(R.id.activity_bonus_card_register_bottom_bar));
        AlertDialog check = (AlertDialog) AppTestSupport.waitForDialog();
        assertEquals("Please confirm your e-mail address, then log in", message(check));
        // The negative button of the confirmation dialog leads the app to the login screen, which
        // is followed next.
        AppTestSupport.tap(check.getButton(DialogInterface.BUTTON_NEGATIVE));

        BonusCardLoginActivity again = AppTestSupport.followNextActivity();
        type(again, R.id.activity_bonus_card_login_email_edit_text, email);
        type(again, R.id.activity_bonus_card_login_password_edit_text, "secret123");
        AppTestSupport.tap(again.findViewById(R.id.activity_bonus_card_login_bottom_bar));
        BonusCardListViewActivity list = AppTestSupport.followNextActivity();
        ListView campaigns = (ListView) list.findViewById(R.id.listCampaigns);
        // The campaigns download in the background, so the adapter may be null or short until both
        // rows arrive.
        AppTestSupport.waitUntil(() -> campaigns.getAdapter() != null && campaigns.getCount() == 2);
        return list;
    }

    /**
     * First and last names are fixed; only the e-mail and the two passwords vary between calls.
     */
    private static void fillRegistration(Activity register, String email, String password, String repeated) {
        type(register, R.id.register_user_activity_edit_text_email, email);
        type(register, R.id.register_user_activity_edit_text_firstName, "Anna");
        type(register, R.id.register_user_activity_edit_text_lastName, "Berger");
        type(register, R.id.register_user_activity_edit_text_password, password);
        type(register, R.id.register_user_activity_edit_text_repeat_password, repeated);
        ((Switch) register.findViewById(R.id.termsOfUseSwitch)).setChecked(true);
    }

    private static List<String> sorted(List<String> texts) {
        // The list is sorted in place, and the same list is returned.
        Collections.sort(texts);
        return texts;
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the text view in which an AlertDialog shows its message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * setText types with no tap or focus, so the field need not be in sight.
     */
    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }
}
