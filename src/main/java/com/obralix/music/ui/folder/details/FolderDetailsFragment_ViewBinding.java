/*
 * Connects the fragment's four view fields and four click handlers to views looked up by id, and
 * undoes all of it on unbind. Each clickable view is kept in its own field so that unbind can
 * remove its listener; the shuffle button is both a bound field and a click target. Clicks go
 * through DebouncingOnClickListener, which ignores further clicks that arrive in quick succession.
 */
package com.obralix.music.ui.folder.details;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.ui.base.BaseFragment_ViewBinding;

public class FolderDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private FolderDetailsFragment target;

  private View view2131296336;

  private View view2131296337;

  private View view2131296445;

  private View view2131296758;

  public FolderDetailsFragment_ViewBinding(final FolderDetailsFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tvFolderDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_folder_detail_title, "field 'tvFolderDetailTitle'", TextView.class);
    target.rvFolderDetail = Utils.findRequiredViewAsType(source, R.id.rv_folder_detail, "field 'rvFolderDetail'", RecyclerView.class);
    // One required lookup serves both the btnShuffleAll field and the shuffAllSong handler, as its
    // description string names both.
    view = Utils.findRequiredView(source, R.id.btn_shuft_list, "field 'btnShuffleAll' and method 'shuffAllSong'");
    target.btnShuffleAll = view;
    view2131296336 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shuffAllSong();
      }
    });
    target.swipeRefreshFolderDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_folder_detail, "field 'swipeRefreshFolderDetail'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "method 'sortListSong'");
    view2131296337 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on as sortListSong's argument, which it hands to the sort
        // menu.
        target.sortListSong(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_folder_detail_back, "method 'onBack'");
    view2131296445 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    // The root container gets a listener too, whose handler does nothing.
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
    FolderDetailsFragment target = this.target;
    // Unbinding twice throws; the listeners are removed from all four click targets before the
    // base class unbinds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFolderDetailTitle = null;
    target.rvFolderDetail = null;
    target.btnShuffleAll = null;
    target.swipeRefreshFolderDetail = null;

    view2131296336.setOnClickListener(null);
    view2131296336 = null;
    view2131296337.setOnClickListener(null);
    view2131296337 = null;
    view2131296445.setOnClickListener(null);
    view2131296445 = null;
    view2131296758.setOnClickListener(null);
    view2131296758 = null;

    super.unbind();
  }
}
