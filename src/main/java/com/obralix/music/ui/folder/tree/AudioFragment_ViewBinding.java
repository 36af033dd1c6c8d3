/*
 * Sets the fragment's path header and list fields from the inflated view, and nulls them again on
 * unbind.
 */
package com.obralix.music.ui.folder.tree;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.ui.base.BaseFragment_ViewBinding;

/**
 * Binds AudioFragment's path header and list; the base binder binds first and unbinds last.
 */
public class AudioFragment_ViewBinding extends BaseFragment_ViewBinding {
  private AudioFragment target;

  public AudioFragment_ViewBinding(AudioFragment target, View source) {
    super(target, source);
    this.target = target;

    // findRequiredViewAsType throws if the layout lacks the id or the view has another type; the
    // string names the field in that message.
    target.tvTreePath = Utils.findRequiredViewAsType(source, R.id.tv_tree_path, "field 'tvTreePath'", TextView.class);
    target.rvTree = Utils.findRequiredViewAsType(source, R.id.rv_tree, "field 'rvTree'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AudioFragment target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTreePath = null;
    target.rvTree = null;

    super.unbind();
  }
}
