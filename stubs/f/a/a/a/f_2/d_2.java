// Stand-in for a showcase (coach-mark) library: a one-time overlay that explains a view on screen
// and is closed with its dismiss button.
package f.a.a.a.f_2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class d_2 {

    private static final String PREFS_NAME = "showcase_single_use";

    private final Activity activity;
    private View target;
    private String dismissText = "OK";
    private Typeface dismissTypeface;
    private int dismissTextColor = Color.WHITE;
    private String contentText = "";
    private Typeface contentTypeface;
    private int maskColor = Color.BLACK;
    private int delayMillis;
    private String singleUseId;

    public d_2(Activity activity) {
        this.activity = activity;
    }

    /** The view the text explains. */
    public d_2 a(View target) {
        this.target = target;
        return this;
    }

    public d_2 b(String dismissText, Typeface typeface) {
        this.dismissText = dismissText;
        this.dismissTypeface = typeface;
        return this;
    }

    public d_2 c(int dismissTextColor) {
        this.dismissTextColor = dismissTextColor;
        return this;
    }

    public d_2 a(String contentText, Typeface typeface) {
        this.contentText = contentText;
        this.contentTypeface = typeface;
        return this;
    }

    public d_2 a(int maskColor) {
        this.maskColor = maskColor;
        return this;
    }

    public d_2 b(int delayMillis) {
        this.delayMillis = delayMillis;
        return this;
    }

    /** The overlay is shown only once for each id. */
    public d_2 a(String singleUseId) {
        this.singleUseId = singleUseId;
        return this;
    }

    /** Shows the overlay after the delay, unless its id was shown before. */
    public void b() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && !wasShown()) {
                    show();
                }
            }
        }, delayMillis);
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
    }

    private boolean wasShown() {
        return singleUseId != null && prefs().getBoolean(singleUseId, false);
    }

    private void show() {
        ViewGroup container = activity.findViewById(android.R.id.content);
        if (container == null) {
            container = (ViewGroup) activity.getWindow().getDecorView();
        }
        final ViewGroup parent = container;

        final FrameLayout overlay = new FrameLayout(activity);
        // An opaque mask would hide the screen, so it is made partly see-through.
        int mask = Color.alpha(maskColor) == 255
                ? Color.argb(230, Color.red(maskColor), Color.green(maskColor), Color.blue(maskColor))
                : maskColor;
        overlay.setBackgroundColor(mask);
        overlay.setClickable(true);

        int padding = dp(16);
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(padding, padding, padding, padding);

        TextView content = new TextView(activity);
        content.setText(contentText);
        content.setTextColor(isLight(maskColor) ? Color.rgb(33, 33, 33) : Color.WHITE);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        if (contentTypeface != null) {
            content.setTypeface(contentTypeface);
        }
        panel.addView(content, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button dismiss = new Button(activity);
        dismiss.setText(dismissText);
        dismiss.setTextColor(dismissTextColor);
        if (dismissTypeface != null) {
            dismiss.setTypeface(dismissTypeface);
        }
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.END;
        buttonParams.topMargin = padding;
        panel.addView(dismiss, buttonParams);

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.removeView(overlay);
                if (singleUseId != null) {
                    prefs().edit().putBoolean(singleUseId, true).apply();
                }
            }
        });

        overlay.addView(panel, panelParams(parent));
        parent.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Puts the text just below the target when it is in the upper half, else just above it. */
    private FrameLayout.LayoutParams panelParams(ViewGroup parent) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int parentHeight = parent.getHeight();
        if (target == null || target.getHeight() == 0 || parentHeight == 0) {
            params.gravity = Gravity.CENTER_VERTICAL;
            return params;
        }
        int[] parentLocation = new int[2];
        int[] targetLocation = new int[2];
        parent.getLocationInWindow(parentLocation);
        target.getLocationInWindow(targetLocation);
        int targetTop = targetLocation[1] - parentLocation[1];
        int targetBottom = targetTop + target.getHeight();
        if (targetTop + target.getHeight() / 2 < parentHeight / 2) {
            params.gravity = Gravity.TOP;
            params.topMargin = Math.max(0, targetBottom);
        } else {
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin = Math.max(0, parentHeight - targetTop);
        }
        return params;
    }

    private static boolean isLight(int color) {
        return 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color) > 150;
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics()));
    }
}
