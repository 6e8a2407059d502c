/*
 * Handles taps on the track-recording button of MapPadActivity. In the pro build, the recording
 * flag of the activity's map description decides whether enableTrackRecording or
 * disableTrackRecording is called. In the other build a BillingDialogFragment is shown under the
 * tag "PRO", and recording is never touched.
 */
package com.pellelio.mappad;

import android.app.FragmentManager;
import android.view.View;

import com.pellelio.mappadpro.billing.ExtensionsInfo;
import com.pellelio.mappadpro.billing.fragments.BillingDialogFragment;
import com.pellelio.mappadpro.geo.MapDescription;

  class RecordButtonListener
    implements View.OnClickListener
  {
    final MapPadActivity activity;

    RecordButtonListener(MapPadActivity mapPadActivity)
    {
      activity = mapPadActivity;
    }

    /**
     * Track recording button: toggles recording in the pro build; the other build shows the
     * upgrade dialog instead.
     */
    public void onClick(View view)
    {
      boolean proBuild = ExtensionsInfo.IS_MAPPADPRO;
      if (proBuild) {
        {
          // mapDesc is read here without a null check, so the pro path needs the map state to
          // exist before the button is tapped.
          MapDescription  description = activity.mapDesc;
          boolean isRecording = description.isRecording();
          // The current recording flag decides the action, so each tap flips the state.
          if ((isRecording)) {
            {
              activity.disableTrackRecording();
            }
          }
          else
          {
            activity.enableTrackRecording();
          }
        }
      }
      else
      {
          int f_textID = 2131559583;
          int layoutID = 2131559036;
        BillingDialogFragment bdf = BillingDialogFragment.newInstance(f_textID, layoutID, -1, 0);
        FragmentManager fm = activity.getFragmentManager();
        String tag = "PRO";
            // The tag "PRO" is the same one the point-limit dialog in VertexTapListener uses.
            bdf.show(fm, tag);
      }
    }
  }
