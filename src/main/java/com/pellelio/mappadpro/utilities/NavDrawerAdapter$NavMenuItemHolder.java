package com.pellelio.mappadpro.utilities;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the row's views in its tag, so recycled rows skip findViewById.
 */
class NavDrawerAdapter$NavMenuItemHolder
{
  TextView labelView;
  ImageView iconView;
}
