/*
 * Wires ArtistDetailsFragment's annotated fields and click handlers to the inflated view and
 * clears them again. The constructor runs the base binding first, then looks up each view by id;
 * unbind clears this class's references and listeners before calling the base unbind, the reverse
 * order. The two click views are kept in fields only so their listeners can be removed.
 */
package com.obralix.music.ui.artist.details;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.ui.base.BaseFragment_ViewBinding;

/**
 * Binds ArtistDetailsFragment's views and buttons; the base binder binds first and unbinds last.
 */
public class ArtistDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ArtistDetailsFragment target;

  private View shuffleView;
  private View backView;

  public ArtistDetailsFragment_ViewBinding(final ArtistDetailsFragment target, View source) {
    super(target, source);
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type; the quoted text names the field in that error.
    target.tvArtistDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_artist_detail_title, "field 'tvArtistDetailTitle'", TextView.class);
    target.rvArtistDetail = Utils.findRequiredViewAsType(source, R.id.rv_artist_detail, "field 'rvArtistDetail'", RecyclerView.class);
    View view = Utils.findRequiredView(source, R.id.btn_shuft_list, "method 'shuffleAll'");
    shuffleView = view;
    // DebouncingOnClickListener ignores clicks that follow the first within the same frame, so a
    // fast double tap shuffles once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shuffleAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_artist_detail_back, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    ArtistDetailsFragment target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvArtistDetailTitle = null;
    target.rvArtistDetail = null;

    // Removing the listeners stops the views from keeping the fragment reachable through the
    // anonymous listener classes.
    shuffleView.setOnClickListener(null);
    shuffleView = null;
    backView.setOnClickListener(null);
    backView = null;

    super.unbind();
  }
}
