/*
 * Callback for clicks inside list rows, reporting two views and two integers.
 */
package com.ralvolia.ui.uilib.adapter;

import android.view.View;

public abstract interface ListItemClickHelp
{
  public abstract void onClick(View paramView1, View paramView2, int paramInt1, int paramInt2);
}
