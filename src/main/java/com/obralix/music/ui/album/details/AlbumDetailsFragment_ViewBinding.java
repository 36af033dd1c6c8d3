/*
 * Binds AlbumDetailsFragment to its layout by looking up each view by id in the source view,
 * assigning it to the fragment's fields and attaching click listeners that call the fragment's
 * handler methods. Each lookup fails with the given description if its view is absent. unbind
 * reverses every assignment and listener, so an instance can be unbound only once.
 */
package com.obralix.music.ui.album.details;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.ui.base.BaseFragment_ViewBinding;

public class AlbumDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private AlbumDetailsFragment target;

  /**
   * These fields keep each view that received a listener so that unbind can remove it; the field
   * names stay as they are.
   */
  private View view2131296336;

  private View view2131296337;

  private View view2131296441;

  private View view2131296758;

  @UiThread
  public AlbumDetailsFragment_ViewBinding(final AlbumDetailsFragment target, View source) {
    // The base class binds its own views before this class binds the fragment's.
    super(target, source);

    this.target = target;

    View view;
    target.tvAlbumDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_album_detail_title, "field 'tvAlbumDetailTitle'", TextView.class);
    target.rvAlbumDetail = Utils.findRequiredViewAsType(source, R.id.rv_album_detail, "field 'rvAlbumDetail'", RecyclerView.class);
    target.swipeRefreshAlbumDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_album_detail, "field 'swipeRefreshAlbumDetail'", SwipeRefreshLayout.class);
    // The shuffle button both fills btnShuffleAll and forwards its clicks to shuffAllSong.
    view = Utils.findRequiredView(source, R.id.btn_shuft_list, "field 'btnShuffleAll' and method 'shuffAllSong'");
    target.btnShuffleAll = view;
    view2131296336 = view;
    // The debouncing listener collapses rapid repeated taps into a single doClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shuffAllSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "method 'sortListSong'");
    view2131296337 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is forwarded because sortListSong passes it on to the sort menu.
        target.sortListSong(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_album_detail_back, "method 'onBack'");
    view2131296441 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.root_container, "method 'fakeClick'");
    view2131296758 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fakeClick();
      }
    });
  }

  @Override
  public void unbind() {
    AlbumDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so a repeated call hits the exception above.
    this.target = null;

    target.tvAlbumDetailTitle = null;
    target.rvAlbumDetail = null;
    target.swipeRefreshAlbumDetail = null;
    target.btnShuffleAll = null;

    // Removing the listeners keeps these views from holding references to the fragment after
    // unbind.
    view2131296336.setOnClickListener(null);
    view2131296336 = null;
    view2131296337.setOnClickListener(null);
    view2131296337 = null;
    view2131296441.setOnClickListener(null);
    view2131296441 = null;
    view2131296758.setOnClickListener(null);
    view2131296758 = null;

    super.unbind();
  }
}
