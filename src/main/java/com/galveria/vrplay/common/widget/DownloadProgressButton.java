/*
 * A text view that draws its own rounded background and, while downloading or paused, a fill in
 * proportion to progress. State and progress change through applyState, applyProgress and
 * setProgress, and each of them invalidates so that onDraw repaints. The text for each state comes
 * from styled attributes, with string resources as fallback. pauseEnabled, appButton, installed
 * and the action listener are only stored here for other code to read.
 */
package com.galveria.vrplay.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.galveria.vrplay.R;

/**
 * The download button of the detail pages: a rounded bar that fills with the download progress.
 * States: 1 download, 2 downloading (text "n%"), 3 paused, 4 installed, 5 installing, 6 open, and 7
 * buy (the price is shown). Clicks are handed, by state, to the {@link #getActionListener() action
 * listener} by ui.click.ClickDispatcher kind 0.
 */
public class DownloadProgressButton extends AppCompatTextView {
    public static final int STATE_NORMAL = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_PAUSE = 3;
    public static final int STATE_FINISH = 4;
    public static final int STATE_INSTALLING = 5;
    public static final int STATE_OPEN = 6;
    public static final int STATE_BUY = 7;

    /**
     * ANTI_ALIAS_FLAG smooths the rounded corners; onDraw recolours this one paint for each layer.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw instead of allocating inside onDraw.
     */
    private final RectF rect = new RectF();
    private final int backgroundColor;
    private final int backgroundSecondColor;
    private final float radius;
    private final String normalText;
    private final String pauseText;
    private final String finishText;
    /**
     * Starts in the download state, which matches the normalText set by the constructor.
     */
    private int state = STATE_NORMAL;
    /**
     * A percent from 0 to 100, kept as a float; onDraw uses it for the fill width.
     */
    private float progress;
    private boolean pauseEnabled;
    private boolean appButton;
    private boolean installed;
    private Object actionListener;

    public DownloadProgressButton(Context context) {
        this(context, null);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DownloadProgressButton);
        // Each attribute falls back to an app resource when the XML leaves it unset.
        backgroundColor = a.getColor(R.styleable.DownloadProgressButton_backgroud_color, context.getColor(R.color.theme_blue));
        backgroundSecondColor = a.getColor(R.styleable.DownloadProgressButton_backgroud_second_color, context.getColor(R.color.lightGray));
        // The default radius is 8dp in pixels; for example, a density of 2.0 gives 16 px.
        radius = a.getDimension(R.styleable.DownloadProgressButton_radius, getResources().getDisplayMetrics().density * 8);
        setTextColor(a.getColor(R.styleable.DownloadProgressButton_text_color, context.getColor(R.color.white)));
        normalText = orDefault(a.getString(R.styleable.DownloadProgressButton_text_normal), R.string.str_download);
        pauseText = orDefault(a.getString(R.styleable.DownloadProgressButton_text_pause), R.string.str_download_pause);
        finishText = orDefault(a.getString(R.styleable.DownloadProgressButton_text_finish), R.string.str_installed);
        // The TypedArray must be recycled once all values are read, and nothing reads it
        // afterwards.
        a.recycle();
        setGravity(Gravity.CENTER);
        // Focusable, so D-pad users can reach and click it.
        setFocusable(true);
        setText(normalText);
        // clicks run the state machine of the merged click handler
        setOnClickListener(new ui.click.ClickDispatcher(this, 0));
    }

    private String orDefault(String text, int resId) {
        // Null means the XML left the attribute out.
        return text != null ? text : getContext().getString(resId);
    }

    /** Sets [state] and shows its text; the text of the download and installing states follows the progress. */
    public static void applyState(DownloadProgressButton button, int state) {
        // The state is set first, so the redraw requested below already sees it.
        button.state = state;
        // States 2, 6 and 7 leave the text unchanged: downloading shows the percent set by
        // applyProgress, and buy keeps the price.
        switch (state) {
            case STATE_NORMAL: button.setText(button.normalText); break;
            case STATE_PAUSE: button.setText(button.pauseText); break;
            case STATE_FINISH: button.setText(button.finishText); break;
            case STATE_INSTALLING: button.setText(R.string.file_installing); break;
            default: break;
        }
        // A redraw is needed because onDraw picks its colours from the state.
        button.invalidate();
    }

    /** Shows [progress] percent. */
    public static void applyProgress(DownloadProgressButton button, int progress) {
        // The state is not changed here, so the fill is drawn only if the state is already 2 or 3;
        // there is no clamping either, so callers must pass 0 to 100.
        button.progress = progress;
        button.setText(progress + "%");
        button.invalidate();
    }

    /**
     * The download's progress in percent, kept within 0 to 100 (an unknown size gives a negative value); 100
     * ends the download and shows installing.
     */
    public void setProgress(float progress) {
        // For example, 100.4 or 150 both store 100 and switch to installing, whose text replaces
        // the percent.
        if (progress >= 100) {
            this.progress = 100;
            applyState(this, STATE_INSTALLING);
        } else {
            // A negative value such as -1 shows 0%, and 42.7 shows 42% because the cast truncates.
            applyProgress(this, (int) Math.max(progress, 0));
            // Overwrites the int that applyProgress stored, so the fill keeps the fraction, for
            // example 42.7.
            this.progress = Math.max(progress, 0);
        }
    }

    public float getProgress() {
        return progress;
    }

    public int getState() {
        return state;
    }

    public CharSequence getCurrentText() {
        return getText();
    }

    public void setCurrentText(CharSequence text) {
        setText(text);
    }

    public void showDownload() {
        // Reset so that a later loading state starts with an empty fill.
        progress = 0;
        applyState(this, STATE_NORMAL);
    }

    public void showInstalled() {
        // Progress is left as it is; the finish state draws no fill anyway.
        applyState(this, STATE_FINISH);
    }

    /** The buy state keeps the text (the price) set before. */
    public void showBuy() {
        applyState(this, STATE_BUY);
    }

    public boolean getPauseEnabled() {
        return pauseEnabled;
    }

    public void setEnablePause(boolean pauseEnabled) {
        this.pauseEnabled = pauseEnabled;
    }

    public boolean getAppButton() {
        return appButton;
    }

    public void setAppButton(boolean appButton) {
        this.appButton = appButton;
    }

    public boolean getInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public Object getActionListener() {
        return actionListener;
    }

    /** The handler of the button's actions (a DownloadActionHandler on the app detail). */
    public void setOnDownLoadClickListener(Object listener) {
        // Replaces any earlier handler; passing null clears it.
        actionListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Covers the whole view and is recomputed on each draw, so a size change needs no extra
        // handling.
        rect.set(0, 0, getWidth(), getHeight());
        // Only the downloading and paused states draw the two-tone bar; all other states draw one
        // solid background.
        boolean loading = state == STATE_DOWNLOADING || state == STATE_PAUSE;
        paint.setColor(loading ? backgroundSecondColor : backgroundColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (loading) {
            // the downloaded part in the main colour
            canvas.save();
            // The clip width is progress percent of the view width; for example, 45 on a 200 px
            // view gives 90 px. Drawing the same rounded rect inside the clip keeps the left
            // corners round.
            canvas.clipRect(0, 0, getWidth() * progress / 100, getHeight());
            paint.setColor(backgroundColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
            canvas.restore();
        }
        // The text is drawn last, over both background layers.
        super.onDraw(canvas);
    }
}
