/*
 * Looks up the header's title view in the row and stores it in the holder. unbind then drops it,
 * so the holder no longer refers to the row's view.
 */
package com.obralix.music.ui.playlist.list;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds and clears the title of one playlist section header.
 */
public class PlaylistAdapter$HViewHolder_ViewBinding implements Unbinder {
  private PlaylistAdapter.HViewHolder target;

  public PlaylistAdapter$HViewHolder_ViewBinding(PlaylistAdapter.HViewHolder target, View source) {
    this.target = target;

    // The header title uses the utility library's id, as the @BindView does.
    target.tvTitle = Utils.findRequiredViewAsType(source, com.utility.R.id.title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    PlaylistAdapter.HViewHolder target = this.target;
    // A second unbind throws, because the first sets target to null before clearing the field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
