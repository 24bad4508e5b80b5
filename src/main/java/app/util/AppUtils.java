/*
 * Static helpers used across screens: one-time image loader setup with memory and disk caching, a
 * connectivity check, fixed typefaces, theme attribute lookups, the stored theme choice, date
 * formatting and a fixed-layout alert dialog. The class keeps no state of its own. The image
 * loader is a process-wide singleton configured by the first init call. The theme lookups read
 * whatever theme the passed Context has at that moment, so applyTheme has to run before an
 * Activity inflates the views that depend on them.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import app.callback.ActionListener;
import app.prefs.AppPrefs;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velvirix.cricketapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers shared by every screen: network state, typefaces, theme lookups, dates and the alert
 * dialog.
 */
public class AppUtils {

    /**
     * Sets up the image loader once; later calls leave it as it is.
     */
    public static void init(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            // The application context is handed to the loader, so a loader configured from an
            // Activity never holds that Activity; getImageOptions becomes the default for every
            // display call.
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(getImageOptions())
                    .build());
        }
    }

    public static DisplayImageOptions getImageOptions() {
        // Builds a fresh options object on each call; memory and disk caching are both on, so
        // repeated displays of one image can be served from cache.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no default network, and the null check
        // turns that into false; a network that exists but is still connecting also gives false.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static Typeface getHeaderTypeface(Context context) {
        return Typeface.DEFAULT_BOLD;
    }

    public static Typeface getBodyTypeface(Context context) {
        return Typeface.DEFAULT;
    }

    /**
     * Reads a colour from the current theme, for example R.attr.colortextblue.
     */
    public static int getThemeColor(int attr, Context context) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, an attribute that points to a colour resource is followed through
        // to the colour, so data holds the ARGB value itself.
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    /**
     * Reads the resource id a theme attribute points to, for example R.attr.dot_fill.
     */
    public static int getThemeResource(int attr, Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        // resourceId is set when the attribute refers to a resource such as a drawable; the id
        // suits calls like setBackgroundResource, as NativeAdViewHolder uses it with
        // R.attr.bg_native.
        return value.resourceId;
    }

    /**
     * Re-applies the theme stored in AppPrefs: 2 is green, anything else blue.
     */
    public static void applyTheme(Activity activity) {
        // Reads the preference through a new AppPrefs on each call; setTheme only affects views
        // inflated after it, so this must come before setContentView.
        activity.setTheme(new AppPrefs(activity).getThemeId() == 2 ? R.style.AppThemeGreen : R.style.AppTheme);
    }

    /**
     * Formats a time in milliseconds in the device's time zone, e.g. "05 Jan 2020, 02:30 PM".
     */
    public static String formatTime(long millis) {
        // Uses a new formatter per call, so it works from any thread. hh is the 12-hour clock and
        // a is the AM/PM marker, both in English whatever the device language; 0 ms in a GMT zone
        // gives 01 Jan 1970, 12:00 AM.
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(new Date(millis));
    }

    /**
     * Turns a GMT start such as "Jan 05,2020 14:00" into local "Jan 05,2020-07:30 PM": the date
     * before the "-", the time after it. Text in another form is returned unchanged.
     */
    public static String formatDateTime(String gmtDateTime) {
        try {
            // Parsing is done in GMT and formatting in the device zone, so the shift between them
            // is the zone offset: 14:00 GMT becomes 07:30 PM at +5:30. parse reads from the start
            // of the text and ignores anything after the minutes.
            SimpleDateFormat gmtFormat = new SimpleDateFormat("MMM dd,yyyy HH:mm", Locale.ENGLISH);
            gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date = gmtFormat.parse(gmtDateTime.trim());
            return new SimpleDateFormat("MMM dd,yyyy-hh:mm a", Locale.ENGLISH).format(date);
        } catch (Exception e) {
            // Any failure hands the input back as it came: a ParseException, or a null input where
            // trim throws, in which case null is returned.
            return gmtDateTime;
        }
    }

    /**
     * Shows the message in the custom_dialog layout. The listener's onStart runs when it shows and
     * onStop when its button closes it.
     */
    public static void showAlertDialog(Activity activity, int screenWidth, int screenHeight, Typeface messageTypeface,
                                       Typeface buttonTypeface, String message, final ActionListener listener) {
        final Dialog dialog = new Dialog(activity);
        // The title feature has to be dropped before setContentView, or the request throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        // Back presses and outside taps cannot close it, so onStop only ever runs through the
        // button below.
        dialog.setCancelable(false);
        // The padding is 3.125% of the width with the fraction cut off: 33 px at 1080 wide.
        int padding = (int) (screenWidth * 3.125 / 100);
        TextView messageText = dialog.findViewById(R.id.txt_alert);
        messageText.setTypeface(messageTypeface);
        messageText.setPadding(padding, padding, padding, padding);
        messageText.setText(message);
        TextView okButton = dialog.findViewById(R.id.btn_ok);
        okButton.setTypeface(buttonTypeface);
        // The vertical padding is 1.042% of the height: 20 px at 1920 high.
        okButton.setPadding(padding, (int) (screenHeight * 1.042 / 100), padding, (int) (screenHeight * 1.042 / 100));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener hears of it, so onStop is free to
                // open another dialog or screen.
                dialog.dismiss();
                listener.onStop();
            }
        });
        dialog.show();
        // The window is sized once the dialog is shown; 85% of 1080 px is 918 px. onStart is
        // called only after the dialog is on screen.
        dialog.getWindow().setLayout(screenWidth * 85 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        listener.onStart();
    }
}
