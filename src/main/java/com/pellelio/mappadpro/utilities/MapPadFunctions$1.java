package com.pellelio.mappadpro.utilities;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Finish (close) Activity
 */
final class MapPadFunctions$1 implements DialogInterface.OnClickListener
{
  final Activity activity;

  MapPadFunctions$1(final Activity activity)
  {
    this.activity = activity;
  }

  /**
   * Any button of the dialog closes the host activity; which button is ignored.
   */
  @Override
  public void onClick(final DialogInterface dialog, final int which)
  {
    this.activity.finish();
  }
}
