/*
 * Binds ChooseTimeToHideSongDialog to its inflated layout and releases it again. The constructor
 * fills the dialog's annotated fields from source and attaches debounced click listeners that
 * forward each click to the dialog's handler. Views that receive listeners are also kept here so
 * unbind can detach them. It implements Unbinder directly, so no base binding is set up or torn
 * down, and unbind may be called only once.
 */
package com.obralix.music.ui.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigad.inc.musicplayer.free.R;

public class ChooseTimeToHideSongDialog_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null afterwards marks the bindings as released.
     */
    private ChooseTimeToHideSongDialog target;

    private View rdOtherView;
    private View etOtherView;
    private View rdOption1View;
    private View rdOption2View;
    private View rdOption3View;
    private View rdOption4View;
    private View rdOption5View;
    private View btnOkView;
    private View btnCancelView;

    public ChooseTimeToHideSongDialog_ViewBinding(ChooseTimeToHideSongDialog target, View source) {
        this.target = target;

        target.radioGroupOption = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroupOption'", RadioGroup.class);
        View view;
        // Each findRequiredView fails with the quoted description if the id is absent, so a layout
        // missing any of these views fails at bind time rather than later on a null field.
        view = Utils.findRequiredView(source, R.id.rd_other, "field 'rd_other' and method 'onOptionOther'");
        target.rd_other = Utils.castView(view, R.id.rd_other, "field 'rd_other'", RadioButton.class);
        rdOtherView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onOptionOther();
            }
        });
        // Clicks on the text field go to onClickEdit, which checks Other, so the field and the
        // Other button select the same option.
        view = Utils.findRequiredView(source, R.id.et_orther, "field 'et_other' and method 'onClickEdit'");
        target.et_other = Utils.castView(view, R.id.et_orther, "field 'et_other'", EditText.class);
        etOtherView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickEdit();
            }
        });
        // The five presets share onOptionChoose and pass the clicked view, because that method
        // picks the delay by the view's id.
        view = Utils.findRequiredView(source, R.id.rd_option_1, "method 'onOptionChoose'");
        rdOption1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onOptionChoose(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rd_option_2, "method 'onOptionChoose'");
        rdOption2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onOptionChoose(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rd_option_3, "method 'onOptionChoose'");
        rdOption3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onOptionChoose(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rd_option_4, "method 'onOptionChoose'");
        rdOption4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onOptionChoose(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rd_option_5, "method 'onOptionChoose'");
        rdOption5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onOptionChoose(clicked);
            }
        });
        // OK and Cancel both go to onClickFinish, which tells them apart by the clicked view's id.
        view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClickFinish'");
        btnOkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickFinish(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClickFinish'");
        btnCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickFinish(clicked);
            }
        });

        // The same five preset views are fetched again into listRadioButton in order, and that
        // order matters: selectSavedOption checks index 0 for 3000 ms through index 4 for 30000
        // ms.
        target.listRadioButton = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.rd_option_1, "field 'listRadioButton'", RadioButton.class),
                Utils.findRequiredViewAsType(source, R.id.rd_option_2, "field 'listRadioButton'", RadioButton.class),
                Utils.findRequiredViewAsType(source, R.id.rd_option_3, "field 'listRadioButton'", RadioButton.class),
                Utils.findRequiredViewAsType(source, R.id.rd_option_4, "field 'listRadioButton'", RadioButton.class),
                Utils.findRequiredViewAsType(source, R.id.rd_option_5, "field 'listRadioButton'", RadioButton.class));
    }

    @Override
    public void unbind() {
        ChooseTimeToHideSongDialog target = this.target;
        // A second call throws here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The dialog's fields are nulled so it stops holding view references after unbind.
        target.radioGroupOption = null;
        target.rd_other = null;
        target.et_other = null;
        target.listRadioButton = null;

        // Listeners are removed through this object's own references, which is why each view with
        // a listener was stored during construction.
        rdOtherView.setOnClickListener(null);
        rdOtherView = null;
        etOtherView.setOnClickListener(null);
        etOtherView = null;
        rdOption1View.setOnClickListener(null);
        rdOption1View = null;
        rdOption2View.setOnClickListener(null);
        rdOption2View = null;
        rdOption3View.setOnClickListener(null);
        rdOption3View = null;
        rdOption4View.setOnClickListener(null);
        rdOption4View = null;
        rdOption5View.setOnClickListener(null);
        rdOption5View = null;
        btnOkView.setOnClickListener(null);
        btnOkView = null;
        btnCancelView.setOnClickListener(null);
        btnCancelView = null;
    }
}
