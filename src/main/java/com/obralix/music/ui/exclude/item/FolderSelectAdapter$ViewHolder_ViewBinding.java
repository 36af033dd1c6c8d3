/*
 * Connects the seven view fields of a FolderSelectAdapter.ViewHolder to children of an inflated
 * row view, and disconnects them again. The constructor looks up each view by id and casts it to
 * the field's type. unbind nulls the same fields and works only once, because a second call finds
 * the target already cleared and throws.
 */
package com.obralix.music.ui.exclude.item;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigad.inc.musicplayer.free.R;

public class FolderSelectAdapter$ViewHolder_ViewBinding implements Unbinder {
    private FolderSelectAdapter.ViewHolder target;

    public FolderSelectAdapter$ViewHolder_ViewBinding(FolderSelectAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if source has no view with this id or the view is of
        // another type. The quoted description names the field in that error message.
        target.cbItemFolderSelected = Utils.findRequiredViewAsType(source, R.id.cbItemFolderSelected, "field 'cbItemFolderSelected'", CheckBox.class);
        target.ivItemFolderAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_folder_avatar, "field 'ivItemFolderAvatar'", ImageView.class);
        target.tvItemFolderTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_title, "field 'tvItemFolderTitle'", TextView.class);
        target.tvItemFolderPath = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_path, "field 'tvItemFolderPath'", TextView.class);
        target.rlFolder = Utils.findRequiredViewAsType(source, R.id.rl_folder, "field 'rlFolder'", RelativeLayout.class);
        target.btnShow = Utils.findRequiredViewAsType(source, R.id.btn_show, "field 'btnShow'", ImageButton.class);
        target.btnInfo = Utils.findRequiredViewAsType(source, R.id.btn_info, "field 'btnInfo'", ImageButton.class);
    }

    @Override
    public void unbind() {
        FolderSelectAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped before the fields are nulled, so any repeat call stops
        // at the null check above.
        this.target = null;

        target.cbItemFolderSelected = null;
        target.ivItemFolderAvatar = null;
        target.tvItemFolderTitle = null;
        target.tvItemFolderPath = null;
        target.rlFolder = null;
        target.btnShow = null;
        target.btnInfo = null;
    }
}
