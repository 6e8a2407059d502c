/*
 * Builds its whole layout in code: a checkerboard under a colour swatch, four SeekBars and an OK
 * button. Every slider change redraws the swatch from getColor(), which turns the hue, saturation
 * and value slider positions back into a colour. OK hands that colour and the colour type given at
 * construction to the listener, if one is set, then dismisses. The alpha slider starts hidden, so
 * the reported colour stays opaque until setAlphaSliderVisible(true) is called.
 */
package com.pellelio.preferences;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Dialog for picking a colour with hue, saturation, value and (when made visible) alpha sliders
 * over a swatch of the colour. OK reports the colour with the colour type it was opened with to
 * the OnColorChangedListener.
 */
public class ColorPickerDialog extends android.app.Dialog implements SeekBar.OnSeekBarChangeListener {

    /**
     * The colour type is passed back to the listener unchanged; the dialog itself never reads it.
     */
    public static final int COLOR_TYPE_BASE = 0;
    public static final int COLOR_TYPE_FILL = 1;

    public interface OnColorChangedListener {
        void onColorChanged(int color, int colorType);
    }

    private final int mColorType;
    private OnColorChangedListener mListener;
    private final SeekBar mHue, mSat, mVal, mAlpha;
    private final View mSwatch;

    public ColorPickerDialog(Context context, int color, int colorType) {
        super(context);
        mColorType = colorType;
        float[] hsv = new float[3];
        // colorToHSV gives hue in 0..360 and saturation and value in 0..1. That is why the sliders
        // below use a max of 360 for hue and scale the other two by 100.
        Color.colorToHSV(color, hsv);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels. At density 2 this gives 32 px padding, a 96 px swatch and checker
        // squares of 10 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        View swatchBox = new View(context);
        swatchBox.setBackgroundDrawable(new AlphaPatternDrawable(pad / 3));
        mSwatch = new View(context);
        android.widget.FrameLayout frame = new android.widget.FrameLayout(context);
        // Both children have the same size in a FrameLayout, so the swatch is drawn over the
        // checkerboard and a translucent colour lets the checkers show through.
        frame.addView(swatchBox, new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pad * 3));
        frame.addView(mSwatch, new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pad * 3));
        root.addView(frame);

        mHue = slider(root, 360, Math.round(hsv[0]));
        // Rounded to whole percent, so 0.456 becomes 46 and the colour may shift slightly even if
        // OK is pressed without moving a slider.
        mSat = slider(root, 100, Math.round(hsv[1] * 100));
        mVal = slider(root, 100, Math.round(hsv[2] * 100));
        mAlpha = slider(root, 255, Color.alpha(color));
        mAlpha.setVisibility(View.GONE);

        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onColorChanged(getColor(), mColorType);
                }
                dismiss();
            }
        });
        root.addView(ok);
        setContentView(root);
        // Must run after all four sliders exist, since getColor reads each of them.
        updateSwatch();
    }

    private SeekBar slider(LinearLayout root, int max, int progress) {
        SeekBar bar = new SeekBar(getContext());
        bar.setMax(max);
        bar.setProgress(progress);
        bar.setOnSeekBarChangeListener(this);
        root.addView(bar);
        return bar;
    }

    public void setAlphaSliderVisible(boolean visible) {
        mAlpha.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateSwatch();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    /**
     * The colour the sliders show; opaque while the alpha slider is hidden.
     */
    int getColor() {
        // A hidden alpha slider is ignored even if its progress is below 255.
        int alpha = mAlpha.getVisibility() == View.VISIBLE ? mAlpha.getProgress() : 255;
        // Example: hue 120, saturation 100 and value 50 with alpha hidden give HSVToColor(255,
        // {120, 1.0, 0.5}), an opaque green at half brightness.
        return Color.HSVToColor(alpha, new float[]{mHue.getProgress(), mSat.getProgress() / 100f, mVal.getProgress() / 100f});
    }

    private void updateSwatch() {
        mSwatch.setBackgroundDrawable(new ColorDrawable(getColor()));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // mAlpha is the last slider assigned. Until then getColor could not read all four bars, so
        // any change reported before that is skipped.
        if (mAlpha != null) {
            updateSwatch();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
