package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.bumptech.glide.Glide;
import com.jalralin.collagemaker.appdata.ResultAction;

/**
 * View helpers that take a possibly missing view, the app's text styling, image loading into the
 * result screens, and the screens' analytics calls (which stay on the device: see EventLogger).
 */
public class ViewUtils {

    private static Typeface sTypeface;

    public static void setVisible(View view, boolean visible) {
        // Hidden means GONE, so the view takes no space in the layout.
        setVisibility(view, visible ? View.VISIBLE : View.GONE);
    }

    public static void setVisibility(View view, int visibility) {
        // A null view is ignored; an unchanged visibility is not set again, which spares a
        // relayout.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void setText(TextView textView, CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /** The app's text face: Roboto Medium as the system names it. */
    public static Typeface getTypeface(Context context) {
        if (sTypeface == null) {
            // Made once and reused on every later call.
            sTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        }
        return sTypeface;
    }

    public static void setTypeface(TextView textView, Context context) {
        if (textView != null) {
            textView.setTypeface(getTypeface(context));
        }
    }

    /** Sets the typeface on the view, or on every TextView under it when recursive. */
    public static void applyTypeface(Context context, View view, Typeface typeface,
                                     boolean recursive, boolean bold) {
        // Subclasses such as Button and EditText match too, and the walk stops there; without
        // recursive, a group is left as it is.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface, bold ? Typeface.BOLD : Typeface.NORMAL);
        } else if (recursive && view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTypeface(context, group.getChildAt(i), typeface, true, bold);
            }
        }
    }

    /**
     * The shared label style: one line, shrinking down to half its size so that long translations
     * fit the label's width.
     */
    public static void applyTextStyle(TextView textView, Context context) {
        if (textView == null) {
            return;
        }
        // The size is in px: 30 px gives a range of 15 to 30 in 1 px steps; the floor of 2 keeps
        // the minimum at 1 px or more.
        int size = Math.max(2, Math.round(textView.getTextSize()));
        // One line, so the text shrinks to the width instead of wrapping.
        textView.setMaxLines(1);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, size / 2, size, 1,
                TypedValue.COMPLEX_UNIT_PX);
    }

    /** Dims the view while it is pressed; clicks still reach its click listener. */
    public static void applyTouchListener(View view, Context context) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // CANCEL also restores the alpha, e.g. when a scroll takes over the touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setAlpha(1.0f);
                }
                // false passes the event on, so the view's pressed state and click still happen.
                return false;
            }
        });
    }

    public static void setBottomMargin(Context context, View view, float dp) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Views whose layout params carry no margins are left unchanged.
            lp.bottomMargin = DimenUtils.dpToPx(context, dp);
            // Setting the params again triggers the relayout.
            view.setLayoutParams(lp);
        }
    }

    /** The menu scrolls without scroll bar or over-scroll glow. */
    public static void initMenuScroll(Context context, View menu) {
        if (menu != null) {
            menu.setHorizontalScrollBarEnabled(false);
            menu.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    public static void refresh(View view) {
        if (view != null) {
            // requestLayout covers size changes; invalidate redraws even when the layout stays the
            // same.
            view.requestLayout();
            view.invalidate();
        }
    }

    public static void clearImage(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }

    /** "#RRGGBB", the form the colour lists name their colours in. */
    public static String toColorString(int color) {
        // Alpha is dropped and the hex is upper case, zero-padded to six digits: 0x800000FF gives
        // "#0000FF".
        return String.format("#%06X", 0xFFFFFF & color);
    }

    public static void loadThumbnail(Context context, ImageView thumbnail, String path,
                                     int width, int height) {
        if (thumbnail != null) {
            // override decodes at the given pixel size, and centerCrop fills the thumbnail,
            // cropping the overflow.
            Glide.with(context).load(path).override(width, height).centerCrop().into(thumbnail);
        }
    }

    /** The saved image fills the preview and, scaled down, the thumbnail. */
    public static void loadPreview(Context context, ImageView preview, ImageView thumbnail,
                                   String path, int width, int height) {
        if (preview != null) {
            // fitCenter keeps the whole image visible in the preview.
            Glide.with(context).load(path).fitCenter().into(preview);
        }
        loadThumbnail(context, thumbnail, path, width, height);
    }

    public static void logEvent(Context context, String category, String action) {
        // Category and action joined by a colon: ("Result", "Share") logs "Result:Share".
        EventLogger.log(category + ":" + action);
    }

    public static void logScreen(Context context, String screen) {
        EventLogger.log("Screen:" + screen);
    }

    public static void logResultAction(Context context, ResultAction action) {
        // The action goes in through its toString().
        EventLogger.log("Result:" + action);
    }
}
