/*
 * Drives the profile screen and the account-settings screens end to end against a test server,
 * using helpers from the journey base classes. Each test opens a screen, fills or taps real views,
 * then checks both what the screen shows and what the server stored, often with a raw server call.
 * Screens started for a result, such as the gallery pick and the crop, are not launched, so the
 * test captures each request and hands back a result itself. Uploads are switched off on the
 * shared server inside a try/finally so later tests find them on again.
 */
package com.syvador.android;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.soundcloud.android.crop.Crop;
import com.syvador.android.activity.ChangePasswordActivity;
import com.syvador.android.activity.ContactUsActivity;
import com.syvador.android.activity.DashBoardActivity;
import com.syvador.android.activity.OrderHistoryActivity;
import com.syvador.android.activity.ProfileActivity;
import com.syvador.android.activity.SupportActivity;
import com.syvador.android.activity.WebActivity;
import com.syvador.android.model.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile, profile photo, change password, support pages and contact us. */
public class ProfileTest extends AccountJourney {

    @Test
    public void profileShowsEditsAndSaves() {
        User user = freshUser("1");
        ProfileActivity profile = openProfile();
        // Before editing, the stored profile is shown formatted and the fields stay disabled until
        // the edit menu item is used.
        assertEquals("Apr 12,1985", field(profile, R.id.dob_id).getText().toString());
        assertEquals("Female", field(profile, R.id.gender_id).getText().toString());
        assertFalse(field(profile, R.id.first_name_id).isEnabled());

        edit(profile);
        field(profile, R.id.first_name_id).setText("Patricia");
        field(profile, R.id.email_id).setText("patricia." + user.userEmail);
        field(profile, R.id.phone_id).setText("5125550199");
        // The birth date field opens its picker on touch, so a real down/up touch is sent and the
        // resulting dialog is read back as the latest one.
        touch(field(profile, R.id.dob_id));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so (1990, 2, 5) is 5 March 1990: shown as "Mar
        // 05,1990" and stored as "03/05/1990".
        date.updateDate(1990, 2, 5);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        touch(field(profile, R.id.gender_id));
        // The gender choice opens as a popup window rather than a dialog, so it is found through
        // the application's shadow; item 0 gives "Male", which the server stores as "1".
        ListView genders = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        genders.performItemClick(null, 0, 0);
        click(profile.findViewById(R.id.save_id));
        // Saving ends with the fields disabled again, which marks the end of the round trip.
        waitFor("saved", () -> !field(profile, R.id.first_name_id).isEnabled());

        assertEquals("Patricia", field(profile, R.id.first_name_id).getText().toString());
        assertEquals("Mar 05,1990", field(profile, R.id.dob_id).getText().toString());
        assertEquals("Male", field(profile, R.id.gender_id).getText().toString());
        JsonObject saved = call(user, "getMyProfile", "");
        assertEquals("Patricia", saved.get("userFirstname").getAsString());
        assertEquals("patricia." + user.userEmail, saved.get("userEmail").getAsString());
        assertEquals("5125550199", saved.get("userMobile").getAsString());
        assertEquals("03/05/1990", saved.get("userDateOfBirth").getAsString());
        assertEquals("1", saved.get("userGender").getAsString());
    }

    @Test
    public void badPhoneOrEmptyZipIsNotSent() {
        User user = freshUser("1");
        ProfileActivity profile = openProfile();
        edit(profile);
        field(profile, R.id.first_name_id).setText("Patricia");
        // A non-numeric phone is refused on the screen with a toast, and no request is expected.
        field(profile, R.id.phone_id).setText("call me");
        click(profile.findViewById(R.id.save_id));
        assertEquals("Please fill all details", ShadowToast.getTextOfLatestToast());

        field(profile, R.id.phone_id).setText("5125550199");
        field(profile, R.id.zipcode_id).setText("");
        // The toast is reset so the next assertion sees a new toast rather than the one left from
        // the first attempt.
        ShadowToast.reset();
        click(profile.findViewById(R.id.save_id));
        assertEquals("Please fill all details", ShadowToast.getTextOfLatestToast());
        // Neither refused save reached the server: the first name is still the one it held before
        // the edit.
        assertEquals("Pat", call(user, "getMyProfile", "").get("userFirstname").getAsString());
    }

    @Test
    public void galleryPhotoIsCroppedUploadedAndSaved() throws IOException {
        User user = freshUser("1");
        ProfileActivity profile = openProfile();
        edit(profile);
        Intent crop = pickFromGallery(profile);

        // The crop request names its output file; since no crop screen runs, the test writes a
        // 64x64 JPEG there as the crop result.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writeJpeg(cropped, 64, 64);
        // With uploads down, the returned crop must end in the generic error toast; the finally
        // block switches uploads back on even if the wait fails, because server state is shared.
        server.uploadsUp = false;
        try {
            shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropped)));
            waitFor("failed upload", () -> profile.getString(R.string.oops_something_wrong).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.uploadsUp = true;
        }

        // The retry needs a fresh pick and crop request; the same cropped file is handed back.
        crop = pickFromGallery(profile);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropped)));
        waitFor("upload", () -> "Uploaded successfully".equals(ShadowToast.getTextOfLatestToast()));
        // A BitmapDrawable in the photo view means the uploaded picture is now shown.
        waitFor("new picture", () -> picture(profile) instanceof BitmapDrawable);

        click(profile.findViewById(R.id.save_id));
        waitFor("saved", () -> !field(profile, R.id.first_name_id).isEnabled());
        String name = call(user, "getMyProfile", "").get("userProfileImage").getAsString();
        // The image the server serves under /images/ by the stored name must match the cropped
        // file byte for byte.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), new URL(server.root() + "/images/" + name).openStream().readAllBytes());
    }

    @Test
    public void failedCropKeepsThePicture() throws IOException {
        freshUser("1");
        ProfileActivity profile = openProfile();
        edit(profile);
        Drawable shown = picture(profile);
        Intent crop = pickFromGallery(profile);
        // The crop reports failure through Crop.RESULT_ERROR with an exception in the "error"
        // extra.
        shadowOf(profile).receiveResult(crop, Crop.RESULT_ERROR, new Intent().putExtra("error", new IOException("cannot decode")));
        // Checking non-null first keeps assertSame from passing on two nulls.
        assertNotNull(shown);
        assertSame(shown, picture(profile));
    }

    @Test
    public void passwordChangeSignsInWithTheNewOne() {
        User user = freshUser("1");
        ProfileActivity profile = openProfile();
        click(profile.findViewById(R.id.change_password_id));
        ChangePasswordActivity change = next(profile, ChangePasswordActivity.class);
        typePasswords(change, PASSWORD, "newpass1", "newpass1");
        click(change.findViewById(R.id.change_password_save_id));
        waitFor("changed", change::isFinishing);
        assertEquals("Your password has been changed.", ShadowToast.getTextOfLatestToast());
        // Signing in directly on the server with the new password, and getting code "200", proves
        // the change reached the server, not just the screen.
        JsonObject login = json("{\"method\":\"loginUser\",\"auth\":{\"username\":\"" + user.userEmail + "\",\"password\":\"newpass1\"}}");
        assertEquals("200", server.call(login).get("code").getAsString());
    }

    @Test
    public void passwordChangeChecksTheFieldsAndShowsTheServerRefusal() {
        freshUser("1");
        ProfileActivity profile = openProfile();
        click(profile.findViewById(R.id.change_password_id));
        ChangePasswordActivity change = next(profile, ChangePasswordActivity.class);
        // Two faults at once: "short" is too short for the current password, and the confirmation
        // differs from the new password; each shows its own error on its TextInputLayout.
        typePasswords(change, "short", "newpass1", "newpass2");
        click(change.findViewById(R.id.change_password_save_id));
        assertEquals(change.getString(R.string.current_password_more_characters), error(change, R.id.change_password_current_pwd_til_id));
        assertEquals(change.getString(R.string.confirm_password_not_matching), error(change, R.id.change_password_confirm_pwd_til_id));

        // All fields now pass the screen's checks, so the request is sent; the server's refusal
        // appears as a toast and the screen stays open.
        typePasswords(change, "wrongpass", "newpass1", "newpass1");
        click(change.findViewById(R.id.change_password_save_id));
        waitFor("refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your current password is not correct.", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
    }

    @Test
    public void supportPagesOpenWithTheirTitlesAndContactUsWritesToTheShownAddress() {
        storeSignedInUser("demo@shop.example", "demo1234");
        DashBoardActivity dashboard = accountTab();
        click(dashboard.findViewById(R.id.account_settings_support_id_ll));
        SupportActivity support = next(dashboard, SupportActivity.class);
        assertEquals("2.1", text(support.getWindow().getDecorView(), R.id.version_id));
        // Each of the four rows opens a WebActivity whose toolbar title must equal the text of the
        // very view that was clicked.
        for (int id : new int[] {R.id.what_is_ll_id, R.id.faq_id, R.id.terms_of_service_id, R.id.privacy_policy_id}) {
            click(support.findViewById(id));
            WebActivity page = next(support, WebActivity.class);
            assertEquals(text(support.getWindow().getDecorView(), id), page.mToolbar.getTitle().toString());
        }

        click(support.findViewById(R.id.contact_us_ll_id));
        ContactUsActivity contact = next(support, ContactUsActivity.class);
        click(contact.findViewById(R.id.email_id));
        // The email entry starts a chooser wrapping an ACTION_SEND intent whose recipients are
        // exactly the address shown on the screen.
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {text(contact.getWindow().getDecorView(), R.id.email_id)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        click(contact.findViewById(R.id.view_order_history_id));
        next(contact, OrderHistoryActivity.class);
    }

    /** The profile screen from the account tab, once the server's profile is shown. */
    private static ProfileActivity openProfile() {
        DashBoardActivity dashboard = accountTab();
        click(dashboard.findViewById(R.id.account_settings_my_profile_id_ll));
        ProfileActivity profile = next(dashboard, ProfileActivity.class);
        // A non-empty first name is taken as the sign that the server's profile has been loaded
        // into the fields.
        waitFor("profile", () -> field(profile, R.id.first_name_id).getText().length() > 0);
        return profile;
    }

    private static void edit(ProfileActivity profile) {
        // performIdentifierAction returns true only when the menu item was handled; the enabled
        // first name confirms edit mode.
        assertTrue(profile.mToolbar.getMenu().performIdentifierAction(R.id.action_edit, 0));
        assertTrue(field(profile, R.id.first_name_id).isEnabled());
    }

    /** Chooses the gallery on the photo dialog, hands back a picked image and returns the crop request. */
    private static Intent pickFromGallery(ProfileActivity profile) throws IOException {
        // Mounted storage and a granted write permission are set up before the photo button is
        // clicked, so the flow does not depend on the test device's state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(profile.findViewById(R.id.cam_img_id));
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the photo options list is the gallery choice, which must start an
        // ACTION_GET_CONTENT request.
        options.getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // A 96x64 image is written to the app's files directory and returned as the picked data;
        // the screen must answer by starting a crop with Crop.REQUEST_CROP.
        File picked = new File(profile.getFilesDir(), "picked.jpg");
        writeJpeg(picked, 96, 64);
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        return crop.intent;
    }

    private static void writeJpeg(File file, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // The oval is inset 4 px on each side, so a 96x64 image gets an 88x56 oval starting at (4,
        // 4).
        image.getGraphics().fillOval(4, 4, width - 8, height - 8);
        // ImageIO.write returns false when no writer exists for the format, so the assertion
        // catches an image that was never written.
        assertTrue(ImageIO.write(image, "jpg", file));
    }

    private static void typePasswords(ChangePasswordActivity change, String current, String fresh, String confirm) {
        ((TextInputLayout) change.findViewById(R.id.change_password_current_pwd_til_id)).getEditText().setText(current);
        ((TextInputLayout) change.findViewById(R.id.change_password_new_pwd_til_id)).getEditText().setText(fresh);
        ((TextInputLayout) change.findViewById(R.id.change_password_confirm_pwd_til_id)).getEditText().setText(confirm);
    }

    private static String error(Activity activity, int tilId) {
        // getError is null when no error is shown, and null is returned as is.
        CharSequence error = ((TextInputLayout) activity.findViewById(tilId)).getError();
        return error == null ? null : error.toString();
    }

    private static Drawable picture(ProfileActivity profile) {
        return ((ImageView) profile.findViewById(R.id.profile_img_id)).getDrawable();
    }

    /**
     * The generic findViewById result is cast to EditText at the call site, so an id of another
     * view type fails there with ClassCastException.
     */
    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** A touch (down, then up) as a finger on the view. */
    private static void touch(View view) {
        // A down and an up at (1, 1) with zero times reach the view's touch handling, which a
        // click would bypass; idling the main looper then runs posted work so the opened dialog or
        // popup exists when it is read.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
