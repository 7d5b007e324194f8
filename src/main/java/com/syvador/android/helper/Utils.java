/*
 * Static helpers shared across an Android app: they check form input, parse numbers with a -1
 * fallback, show toasts and snackbars, check connectivity, load images with Picasso, reformat date
 * strings, and copy and rotate picked images on external storage. Snackbars built here are kept in
 * one shared field, so hideSnackBar can dismiss the latest one. getDeviceId keeps its result in
 * preferences, so later calls return the same ID. writeIntoDummyFile produces a file that
 * imageRotation can then turn upright, and both write into the same external folder.
 * setProgressBarColor only has an effect if it is called before the dialog is shown.
 */
package com.syvador.android.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvador.android.R;
import com.syvador.android.interfaces.OnTryAgainButtonClickListener;
import com.syvador.android.interfaces.OnUndoButtonClickListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Holds the most recent snackbar built by the showSnackBar overloads and showUndoSnackBar so
     * that hideSnackBar can dismiss it. Each new bar replaces the reference. showLongSnackBar uses
     * a local variable instead, so its bar is never stored here.
     */
    static Snackbar snack;
    /**
     * Reassigned on every getDeviceId call that has a context, and null until the first such call.
     */
    static Preferences mPreferences;

    //validating emailId with regular expression
    private static final String EMAIL_PATTERN = "^[a-zA-Z0-9#_~!$&'()*+,;=:.\"(),:;<>@\\[\\]\\\\]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*$";
    private static Pattern pattern = Pattern.compile(EMAIL_PATTERN);
    private static Matcher matcher;

    // Constant for time
    private static final int TWO_MINUTES = 1000 * 60 * 2;

    /**********************************
     * method to hide keyboard
     ************************************/
    public static void hideKeyboard(AppCompatActivity mActivity) {
        if (mActivity != null) {
            // Only the focused view carries the window token the input manager needs. With nothing
            // focused, the keyboard is left as it is.
            View view = mActivity.getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) mActivity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // HIDE_NOT_ALWAYS leaves the keyboard open when it was forced open explicitly.
                inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**********************************
     * toast display is disabled; does nothing
     ************************************/
    public static void showToast(Context context, String msg) {
    }

    /**********************************
     * method to show toast message
     ************************************/
    public static void showToastMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**********************************
     * method to validate email
     ************************************/
    public static boolean validateEmail(String email) {
        // Null and empty input return false before the platform email pattern is tried, and the
        // match must cover the whole string.
        if (!TextUtils.isEmpty(email)) {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
        return false;
    }

    /**********************************
     * method to validate password
     ************************************/
    public static boolean validatePassword(String password) {
        // Accepts six or more characters, so 'abcde' fails and 'abcdef' passes. The argument must
        // not be null.
        if (password.length() > 5)
            return true;
        return false;
    }

    /**********************************
     * method to validate name
     ************************************/
    public static boolean validateName(String name) {
        // Any non-empty string passes, including one made only of spaces. The argument must not be
        // null.
        if (name.length() > 0)
            return true;
        return false;
    }

    /**********************************
     * method to validate dob
     ************************************/
    public static boolean validateDateOfBirth(String name) {
        // Only checks that the text is non-empty; the date format itself is not checked here.
        if (name.length() > 0)
            return true;
        return false;
    }

    /**********************************
     * method to validate zipcode
     ************************************/
    public static boolean validateZipcode(String zipcode) {
        // Only checks that the text is non-empty, with no check on digits or length.
        if (zipcode.length() > 0)
            return true;
        return false;
    }

    /**********************************
     * method to validate phone
     ************************************/
    public static boolean validatePhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            // The platform phone pattern is loose, so digits mixed with spaces, dashes, brackets
            // or a leading plus can pass. Null or empty input returns false first.
            return Patterns.PHONE.matcher(phone).matches();
        }
        return false;
    }

    /**********************************
     * method to validate password
     ************************************/
    public static boolean validateConfirmPassword(String password, String confirmPassword) {
        // The confirmation is compared only after the first password meets the same six-character
        // minimum as validatePassword. The comparison is exact and case-sensitive.
        if (password.length() > 5) {
            if (confirmPassword.equals(password))
                return true;
            else
                return false;
        }
        return false;
    }

    /**********************************
     * method to print log
     ************************************/
    public static void showLog(String tag, String name) {
        // Every message is logged at error level, whatever its content.
        Log.e(tag, name);
    }

    /**********************************
     * method to convert string to integer
     ************************************/
    public static int convertStringToInt(String text) {
        // -1 is returned for any parse failure, such as null, '' or '12a', so a caller cannot tell
        // a failure apart from the input '-1'.
        int num = -1;
        try {
            num = Integer.valueOf(text);
        } catch (Exception ex) {

        }
        return num;
    }

    /**********************************
     * method to convert string to long
     ************************************/
    public static long convertStringToLong(String text) {
        // Same fallback as convertStringToInt, but values beyond the int range, such as
        // '3000000000', still parse.
        long num = -1;
        try {
            num = Long.valueOf(text);
        } catch (Exception ex) {

        }
        return num;
    }

    /**********************************
     * method to convert string to double
     ************************************/
    public static double convertStringToDouble(String text) {
        // The float literal widens to -1.0, which is returned when parsing fails. A null text
        // throws inside the try and also ends with -1.0.
        double num = -1.0f;
        try {
            num = Double.parseDouble(text);
        } catch (Exception ex) {

        }
        return num;
    }

    /**********************************
     * method to open browser
     ************************************/
    public static void openBrowser(String site, Context context) {
        // Null or blank text, or a null context, starts nothing.
        if (site != null && site.trim().length() > 0 && context != null) {
            Uri uri = null;
            if (site.contains("http"))
                uri = Uri.parse(site);
            else
                uri = Uri.parse("http://" + site);
            Intent gotoBrowser = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(gotoBrowser);
        }
    }

    /**********************************
     * method to get device id
     ************************************/
    public static String getDeviceId(Context context) {
        String deviceId = "";
        if (context != null) {
            mPreferences = new Preferences(context, context.getPackageName());
            if (mPreferences != null) {
                // A stored ID always wins, so the value stays the same across calls, even after a
                // fallback UUID was chosen.
                deviceId = mPreferences.getValueFromPreference("ANDROID_ID", "");
                if (deviceId != null && deviceId.length() > 0)
                    return deviceId;

                // The system ANDROID_ID is read only when nothing is stored yet. It is then saved,
                // so later calls return at the stored-ID check.
                deviceId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                if (deviceId != null && deviceId.length() > 0) {
                    mPreferences.savePreference("ANDROID_ID", deviceId);
                    return deviceId;
                }
            }
        }
        // When neither a stored ID nor ANDROID_ID is available, a random UUID is used; saving it
        // lets the stored-ID check above return the same value on every later call.
        deviceId = "" + UUID.randomUUID();
        mPreferences.savePreference("ANDROID_ID", deviceId);
        return deviceId;
    }

    /**********************************************
     * method to show snackbar with try again option
     *************************************************/
    public static void showSnackBar(final Context context, View view, String msg,
                                    final OnTryAgainButtonClickListener listener) {
        if (context != null && view != null && msg != null) {
            // The new bar replaces the shared reference that hideSnackBar dismisses.
            snack = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
            // The message TextView is looked up by the design library's snackbar_text id so that
            // its text color can be changed.
            TextView tv1 = (TextView) snack.getView().findViewById(android.support.design.R.id.snackbar_text);
            tv1.setTextColor(context.getResources().getColor(R.color.white_txt));
            snack.setActionTextColor(Color.RED);
            snack.setAction(context.getResources().getString(R.string.try_again), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is used only when the action is clicked, so it must be non-null
                    // by then.
                    listener.onTryAgainButtonClick(view);
                }
            }).show();
        }
    }

    /**********************************************
     * method to show snackbar
     *************************************************/
    public static void showSnackBar(Context context, View view, String msg) {
        if (context != null && view != null && msg != null) {
            // Plain variant with no action button. It still replaces the shared reference.
            snack = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
            TextView tv1 = (TextView) snack.getView().findViewById(android.support.design.R.id.snackbar_text);
            tv1.setTextColor(context.getResources().getColor(R.color.white_txt));
            snack.show();
        }
    }

    /**********************************************
     * method to show snackbar with try again option
     *************************************************/
    public static void showSnackBar(final Context context, View view, String msg, String buttonText,
                                    final OnTryAgainButtonClickListener listener) {
        if (context != null && view != null && msg != null) {
            snack = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
            TextView tv1 = (TextView) snack.getView().findViewById(android.support.design.R.id.snackbar_text);
            tv1.setTextColor(context.getResources().getColor(R.color.white_txt));
            snack.setActionTextColor(Color.RED);
            // Unlike the first overload, the action label comes from the caller rather than the
            // try_again string.
            snack.setAction(buttonText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onTryAgainButtonClick(view);
                }
            }).show();
        }
    }

    /**********************************************
     * method to show snackbar
     *************************************************/
    public static void showLongSnackBar(Context context, View view, String msg) {
        if (context != null && view != null && msg != null) {
            // This local variable shadows the shared field, so hideSnackBar cannot dismiss this
            // bar.
            Snackbar snack = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
            TextView tv1 = (TextView) snack.getView().findViewById(android.support.design.R.id.snackbar_text);
            tv1.setTextColor(context.getResources().getColor(R.color.white_txt));
            snack.show();
        }
    }

    /**********************************************
     * method to hide snack bar
     *************************************************/
    public static void hideSnackBar() {
        // Does nothing until some snackbar has been stored.
        if (snack != null) {
            snack.dismiss();
        }
    }

    /**********************************************
     * method to check internet connection
     *************************************************/
    public static boolean hasNetworkConnection(Context mContext) {
        // With a null context, the method returns true without querying anything.
        boolean networkState = true;
        if (mContext != null) {
            boolean haveConnectedWifi = false;
            boolean haveConnectedMobile = false;

            ConnectivityManager cm = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            // Each network's type name is compared without regard to case, and only WIFI and
            // MOBILE entries count toward the result.
            for (NetworkInfo ni : netInfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ni.isConnected())
                        haveConnectedWifi = true;
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ni.isConnected())
                        haveConnectedMobile = true;
            }
            // True when at least one Wi-Fi or mobile network reports itself connected.
            return haveConnectedWifi || haveConnectedMobile ? true : false;
        }
        return networkState;
    }

    /**********************************************
     * method to fit image
     *************************************************/
    public static void picassoFitImageLoading(Context context, final ImageView iv, String url,
                                              final ProgressBar pb) {
        try {
            // The bar is shown before loading starts and hidden in both callbacks, so it
            // disappears whether the image loads or fails.
            pb.setVisibility(View.VISIBLE);
            // fit() waits until the ImageView is measured and scales the image to it. centerInside
            // keeps the whole image visible without cropping.
            Picasso.with(context).load(url).
                    fit().centerInside().
                    into(iv, new Callback() {
                        @Override
                        public void onSuccess() {
                            pb.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            pb.setVisibility(View.GONE);
                            // A failed download leaves the product placeholder in the view.
                            iv.setImageResource(R.drawable.product_placeholder_featured);
                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown while the request is being built, before any callback runs, land
            // here and show the same placeholder.
            pb.setVisibility(View.GONE);
            iv.setImageResource(R.drawable.product_placeholder_featured);
        }
    }

    /**************************************************
     * method to load profile picture by fit mechanism
     **************************************************/
    public static void picassoProfileFitImageLoading(Context context, final ImageView iv, String url,
                                                     final ProgressBar pb) {
        // Unlike picassoFitImageLoading, a null argument skips the load silently and no try block
        // surrounds it.
        if (pb != null && context != null && iv != null && url != null) {
            pb.setVisibility(View.VISIBLE);
            Picasso.with(context).load(url).
                    fit().centerInside().
                    into(iv, new Callback() {
                        @Override
                        public void onSuccess() {
                            pb.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            pb.setVisibility(View.GONE);
                            // The profile variant falls back to a different drawable on error.
                            iv.setImageResource(R.drawable.ic_image_timer_auto);
                        }
                    });
        }
    }

    // method to set progress bar color
    public static void setProgressBarColor(final ProgressDialog pd, final Context context) {
        if (pd != null && context != null) {
            // The tint is applied only when the dialog is shown, so this must be called before
            // pd.show(). It also replaces any OnShowListener set earlier.
            pd.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    // android.R.id.progress is the spinner inside the platform progress dialog
                    // layout.
                    ProgressBar v = (ProgressBar) pd.findViewById(android.R.id.progress);
                    // Below Lollipop, the spinner keeps its default color.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // MULTIPLY blends colorPrimary into the drawable's existing pixels rather
                        // than painting over them.
                        v.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                    }
                }
            });
        }
    }

    // method to show snackbar for undo functionality
    public static void showUndoSnackBar(final Context context, View view, String msg, String buttonText,
                                        final OnUndoButtonClickListener listener) {
        if (context != null && view != null && msg != null) {
            snack = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
            TextView tv1 = (TextView) snack.getView().findViewById(android.support.design.R.id.snackbar_text);
            tv1.setTextColor(context.getResources().getColor(R.color.white_txt));
            // A label equal to the try_again string gets red action text, like the other try-again
            // snackbars, and any other label gets light blue. buttonText must not be null.
            if (buttonText.equals(context.getString(R.string.try_again))) {
                snack.setActionTextColor(Color.RED);
            } else {
                snack.setActionTextColor(context.getResources().getColor(R.color.light_blue_txt));
            }
            snack.setAction(buttonText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is called only on click, so it must be non-null by then.
                    listener.onUndoButtonClick(view);
                }
            }).show();
        }
    }

    // method to change date of the format MMM dd,yyyy to MM/dd/yyyy
    public static String changeApiFormatDate(String date) {
        // The empty string is returned whenever the input does not parse.
        String givenDateString = "";
        // Both formats are created fresh on each call and use the default locale, so month
        // abbreviations parse only in the device's language.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy");
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
        try {
            // The pattern expects a month abbreviation, a two-digit day, a comma with no space and
            // a four-digit year. Text after the year is ignored by parse.
            Date mDate = sdf.parse(date);
            givenDateString = sdf1.format(mDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return givenDateString;
    }

    // method to change date of the format MM/dd/yyyy to MMM dd,yyyy; dates already containing a comma are returned as is
    public static String changeDisplayFormatDate(String date) {
        String givenDateString = "";
        if (!date.contains(",")) {
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy");
            SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
            try {
                // The input must follow MM/dd/yyyy; a failed parse leaves the empty string as the
                // result.
                Date mDate = sdf1.parse(date);
                givenDateString = sdf.format(mDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return givenDateString;
        } else
            return date;

    }

    public static String setDecimalFormat(Double d) {

        String output = null;

        // '#0.00' always gives two decimals and at least one integer digit, with no grouping and
        // half-even rounding. For example, 3.14159 becomes '3.14', 0.5 becomes '0.50' and 1234.5
        // becomes '1234.50'. The decimal separator follows the default locale.
        DecimalFormat df = new DecimalFormat("#0.00");
        output = df.format(d);


        return output;
    }

    //Used to copy the content behind the given uri into a file on external storage
    public static File writeIntoDummyFile(Uri uriImage, Context context) {
        File file = null;

        File imagesFolder = null;
        try {
            // The folder sits at the top of external storage, in the same place that imageRotation
            // writes to.
            imagesFolder = new File(Environment.getExternalStorageDirectory(), "SyvaDor");
            // File.delete only removes an empty directory; a folder that still holds files stays,
            // and the else branch of the existence check below runs.
            if (imagesFolder.exists()) {
                imagesFolder.delete();
                // getTotalSpace reports the size of the whole partition, not of the folder. These
                // logs only show which branch ran.
                Utils.showLog("delete", imagesFolder.getTotalSpace() + "");
            }
            if (!imagesFolder.exists()) {
                Utils.showLog("mkdirs", imagesFolder.getTotalSpace() + "");
                imagesFolder.mkdirs();
            } else {
                Utils.showLog("mkdirs", imagesFolder.getTotalSpace() + "");
            }
            // Every call writes to the same name, so a new copy overwrites the previous one.
            file = new File(imagesFolder, "sample");

            // Both streams close when the copy ends, also after a read or write error.
            try (InputStream in = context.getContentResolver().openInputStream(uriImage);
                 OutputStream out = new FileOutputStream(file)) {
                // Copies in 1024-byte chunks, and read returns -1 at the end of the stream, which
                // ends the loop.
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }

            return file;


        } catch (Exception e) {
            // Any failure, such as missing storage access or a URI that cannot be opened, makes
            // the method return null.
            e.getMessage();
            file = null;
        }
        return file;
    }


    //Used to get a bitmap of the rotated image in the original file

    public static File imageRotation(File file) {

        int angle = 0;
        boolean check = false;
        // The default output name is in the same folder that writeIntoDummyFile uses.
        File rotatedFile =
                new File(Environment.getExternalStorageDirectory() + "/SyvaDor", "sample1");

        try {
            ExifInterface exif = new ExifInterface(file.getPath());
            // A missing orientation tag reads as ORIENTATION_NORMAL, which needs no rotation.
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Only the three plain rotations set check. Mirrored orientations fall through, and
            // the original file is returned unchanged.
            if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
                angle = 90;
                check = true;
            } else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
                angle = 180;
                check = true;
            } else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
                angle = 270;
                check = true;
            }

            String storageDir = Environment.getExternalStorageDirectory().toString();
            // If an earlier sample1 exists, it is deleted and the output moves to '<input
            // name>.png' in the storage root, so an input named 'sample' is written to
            // 'sample.png'.
            if (rotatedFile.exists()) {
                rotatedFile.delete();
                rotatedFile = new File(storageDir, file.getName() + ".png");
            }

            if (check) {
                Matrix matrix = new Matrix();
                matrix.postRotate(angle);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 8 decodes at one eighth of each side, so a 4000x3000 photo becomes
                // a 500x375 bitmap.
                options.inSampleSize = 8;
                Bitmap fullSizeBitmap = BitmapFactory.decodeFile(file.getPath(), options);
                // null when the file cannot be decoded as an image
                if (fullSizeBitmap == null) {
                    return null;
                }
                // The matrix rotates the whole decoded bitmap and filter=true smooths it. A 90 or
                // 270 degree turn swaps the sides, so 500x375 becomes 375x500.
                Bitmap b = Bitmap.createBitmap(fullSizeBitmap, 0, 0, fullSizeBitmap.getWidth(),
                        fullSizeBitmap.getHeight(), matrix, true);
                // save new bitmap
                OutputStream out = new FileOutputStream(rotatedFile);
                // PNG is lossless, so the quality value 80 has no effect on the output.
                b.compress(Bitmap.CompressFormat.PNG, 80, out); // saving the bitmap
                out.flush();
                out.close();
                return rotatedFile;
            }
            // no rotation needed, keep the original file
            return file;
        } catch (IOException o) {
            o.printStackTrace();
        } catch (OutOfMemoryError memory) {
            memory.getLocalizedMessage();
        }
        // After an IOException or OutOfMemoryError no file is returned, as the rotated one may
        // be unwritten or left from an earlier image.
        return null;

    }

    /*
			 * Get the extension of a file.
			 */
    public static String getExtension(File f) {
        String ext = null;
        String s = f.getName();
        // lastIndexOf picks the final dot, so 'a.tar.gz' yields 'gz'.
        int i = s.lastIndexOf('.');

        // A dot at index 0 ('.hidden') or at the end ('file.') gives null, as does a name with no
        // dot, while 'Photo.JPG' gives 'jpg'.
        if (i > 0 && i < s.length() - 1) {
            ext = s.substring(i + 1).toLowerCase();
        }
        return ext;
    }

}
