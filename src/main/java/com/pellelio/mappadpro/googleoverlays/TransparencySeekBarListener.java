/*
 * Keeps the fragment's 0..255 transparency in step with the dialog's 0..100 seek bar and updates
 * the percentage label.
 */
package com.pellelio.mappadpro.googleoverlays;

import android.widget.SeekBar;
import android.widget.TextView;

class TransparencySeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ActionModeCallback outer;
    final TextView valueText;
    final String titlePrefix;

    TransparencySeekBarListener(ActionModeCallback actionModeCallback, TextView txt, String prefix){
        outer = actionModeCallback;
        valueText = txt;
        titlePrefix = prefix;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The integer product is divided before rounding: progress 50 gives 12750/100 = 127, then
        // 255 - 127 = 128, matching the dialog's starting mapping.
        double tr = 255 * progress / 100;
        outer.fragment.transparency = (int) Math.round(tr);
        outer.fragment.transparency = 255 - outer.fragment.transparency;
        valueText.setText(titlePrefix + String.valueOf(progress) + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
