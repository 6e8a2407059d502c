package com.pellelio.mappadpro.utilities;

import android.widget.TextView;

class NavDrawerAdapter$NavMenuSectionHolder
{
  TextView labelView;
  /**
   * Refers back to the owning adapter and is set once at construction.
   */
  final NavDrawerAdapter adapter;

  NavDrawerAdapter$NavMenuSectionHolder(NavDrawerAdapter adapter)
  {
    this.adapter = adapter;
  }
}
