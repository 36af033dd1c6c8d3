/*
 * Shows the list of music folders and switches, within one screen, between that list with its
 * details pane and a folder tree. A FolderPresenter, attached in onCreate and again whenever the
 * view is rebuilt, loads folders and hands them back through setFolders, which refills the shared
 * list and updates the empty state. Opening a folder places a FolderDetailsFragment into the
 * details container, while the root switch places or refreshes an AudioFragment in the tree
 * container. The folderListVisible flag and the two fragment references decide where back presses
 * and ad refreshes are sent.
 */
package com.obralix.music.ui.folder.list;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.AppConfig;
import com.obralix.music.menu.AlbumMenu;
import com.obralix.music.data.models.Folder;
import com.obralix.music.ui.base.BaseFragment;
import com.obralix.music.ui.folder.details.FolderDetailsFragment;
import com.obralix.music.ui.folder.tree.AudioFragment;
import com.obralix.music.utils.AdsHelper;
import com.obralix.music.utils.FragmentUtils;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class FolderFragment extends BaseFragment implements FolderView {

    /**
     * Taken once in onCreate and reused by the presenter, adapter and menu.
     */
    private Context context;

    @BindView(R.id.rv_folders)
    RecyclerView rvFolders;
    @BindView(R.id.swipe_refresh_folders)
    SwipeRefreshLayout swipeRefreshFolders;
    @BindView(R.id.iv_no_data)
    ImageView ivNoFolders;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyFolder;
    @BindView(R.id.tv_no_data)
    TextView tvNoFolders;
    @BindView(R.id.fr_tree_folder)
    FrameLayout frTreeFolder;
    @BindView(R.id.fr_folder_details)
    FrameLayout frfolderDetail;
    @BindView(R.id.btn_show_root)
    SwitchCompat swShowRoot;
    @BindView(R.id.box_search)
    View rootOnAccess;

    private Unbinder unbinder;
    private FolderAdapter adapter;
    /**
     * Created once and never replaced, because the adapter holds this same instance.
     */
    private List<Folder> folders = new ArrayList<>();
    private FolderPresenter presenter;
    private FolderDetailsFragment detailsFragment;
    private AudioFragment treeFragment;
    /**
     * True while the list or details pane is shown, false while the tree is; onBackPressed reads
     * it to decide whether the tree gets the back press.
     */
    public boolean folderListVisible = true;

    private AlbumMenu optionsMenu;

    /**
     * Arguments are an empty Bundle; the fragment takes no parameters.
     */
    public static FolderFragment newInstance() {
        Bundle args = new Bundle();
        FolderFragment fragment = new FolderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        presenter = new FolderPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_folders, container, false);
        unbinder = ButterKnife.bind(this, view);
        ivNoFolders.setImageResource(R.drawable.ic_no_folders);
        tvNoFolders.setText(R.string.lbl_no_folders);
        return view;
    }

    /**
     * Returning true consumes every touch, so the switch never toggles on its own; on finger-up it
     * is forced back to unchecked and the tree is shown instead. The tree fragment is added only
     * the first time, and later taps just refresh its ads and empty view.
     */
    @OnTouch(R.id.btn_show_root)
    public boolean switchStatus(SwitchCompat sw, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            folderListVisible = false;
            swShowRoot.setChecked(false);
            frTreeFolder.setVisibility(View.VISIBLE);
            frfolderDetail.setVisibility(View.GONE);
            if (treeFragment == null) {
                treeFragment = AudioFragment.newInstance();
                FragmentUtils.addFragment(treeFragment, false, "FOLDER_TREES", getFragmentManager(), R.id
                        .fr_tree_folder);
            } else {
                treeFragment.updateAdsAndEmptyView();
            }
        }
        return true;
    }

    public void showFolderList() {
        // Visibility must change before updateAdsAndEmptyView, because it checks whether the tree
        // container is visible to decide what to refresh.
        frTreeFolder.setVisibility(View.GONE);
        frfolderDetail.setVisibility(View.VISIBLE);
        updateAdsAndEmptyView();
        folderListVisible = true;
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // The switch is null whenever no view is bound, so the reset is skipped then.
            if (swShowRoot != null)
                swShowRoot.setChecked(false);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(this); // again when the pager rebuilds this view after detachView
        setupRecyclerView();
    }

    /**
     * The adapter gets this fragment as its FolderItemListener along with the shared folders list;
     * the first load and pull-to-refresh both go through presenter.loadFolders.
     */
    private void setupRecyclerView() {
        adapter = new FolderAdapter(context, folders, this);
        rvFolders.setLayoutManager(new LinearLayoutManager(context));
        rvFolders.setAdapter(adapter);
        swipeRefreshFolders.setOnRefreshListener(this::onRefresh);

        // Load data
        presenter.loadFolders();
    }

    private void onRefresh() {
        presenter.loadFolders();
    }

    /**
     * Showing the empty state also asks updateAdsAndEmptyView to fill the ad container when
     * possible.
     */
    private void showEmptyView(boolean value) {
        if (value) {
            tvNoFolders.setVisibility(View.VISIBLE);
            ivNoFolders.setVisibility(View.VISIBLE);
            llAdsContainerEmptyFolder.setVisibility(View.VISIBLE);
            // Show ads when no data
            updateAdsAndEmptyView();
        } else {
            tvNoFolders.setVisibility(View.GONE);
            ivNoFolders.setVisibility(View.GONE);
            llAdsContainerEmptyFolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateAdsAndEmptyView() {
        super.updateAdsAndEmptyView();
        try {
            // Refreshes go to exactly one target, in priority order: an added details fragment,
            // then an added tree fragment whose container is visible, then this fragment's own
            // empty state when the list is empty. Any exception is logged and swallowed, so it
            // does not reach the caller.
            if (AppConfig.adsEnabled && isAdded()) {
                // ADS Display FolderDetail
                if (detailsFragment != null && detailsFragment.isAdded()) {
                    detailsFragment.updateAdsAndEmptyView();
                }
                else if (treeFragment != null && treeFragment.isAdded() && frTreeFolder.getVisibility() == View.VISIBLE) {
                    treeFragment.updateAdsAndEmptyView();
                }
                // ADS Display Empty data
                else if (folders.isEmpty()) {
                    // The ad is moved into the empty container only when a shared ad view exists
                    // and is visible; the no-folders image is hidden to make room, and otherwise
                    // it stays shown.
                    if (AdsHelper.instance != null && AdsHelper.instance.getAdView() != null && AdsHelper.instance.getAdView().getVisibility() == View.VISIBLE) {
                        ivNoFolders.setVisibility(View.GONE);
                        AdsHelper.instance.attachTo(llAdsContainerEmptyFolder);
                    } else {
                        ivNoFolders.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    private void updateEmptyState() {
        if (folders.isEmpty()) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    @Override
    public void setFolders(List<Folder> folders) {
        // Stops the pull-to-refresh spinner, then replaces the contents in place; a null list
        // leaves it empty, which shows the empty view.
        if (swipeRefreshFolders.isRefreshing()) {
            swipeRefreshFolders.setRefreshing(false);
        }

        this.folders.clear();
        if (folders != null) {
            this.folders.addAll(folders);
        }
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    public void openFolder(Folder folder) {
        // Go to folder details
        showFolderList();
        // A new details fragment is created on every open and replaces the stored reference, so ad
        // refreshes and back handling target the latest one.
        detailsFragment = FolderDetailsFragment.newInstance(folder.getPath());
        FragmentUtils.addFragment(detailsFragment, false, "FOLDER_DETAILS", getFragmentManager(), R.id.fr_folder_details);
    }

    @Override
    public void showFolderMenu(View view, Folder folder, int position) {
        // One menu instance is created lazily and reused for every folder row.
        if (optionsMenu == null) {
            optionsMenu = new AlbumMenu(context);
        }
        optionsMenu.show(view, folder);
    }

    @OnClick(R.id.box_search)
    public void fakeClick(View view) {
        // Intentionally empty: consumes clicks on the search box
    }

    @Override
    public synchronized boolean onBackPressed() {
        DebugLog.loge("");
        // The tree goes up a level per back press; at its top the folder list comes back.
        if (!folderListVisible && treeFragment != null) {
            if (!treeFragment.onBackPressed()) showFolderList();
            return true;
        }
        // Outside the tree, the details fragment is released before the default back handling
        // runs.
        if (detailsFragment != null) {
            detailsFragment.release();
            // Clearing the reference stops updateAdsAndEmptyView from sending refreshes to the closed
            // details fragment.
            detailsFragment = null;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls all view fields; the presenter is detached as well and is attached again
        // in onViewCreated when a new view is built.
        unbinder.unbind();
        presenter.detachView();
    }
}
