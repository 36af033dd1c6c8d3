/*
 * Lets the user choose the delay stored as the hide-song setting, either from five presets (3, 5,
 * 10, 15 or 30 seconds) or as a custom number of seconds typed under Other. onCreateDialog binds
 * the views, reads the stored delay, reflects it in the radio buttons, and wraps the layout in a
 * MaterialDialog. A preset click sets hideDelayMillis at once. A custom value is read and
 * converted only when OK is pressed, which also saves the delay to AppPreferences and reports it
 * to the optional result listener.
 */
package com.obralix.music.ui.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.utils.ToastUtils;
import com.utility.UtilsLib;

import java.util.List;

public class ChooseTimeToHideSongDialog extends DialogFragment {
    @BindView(R.id.radio_group)
    RadioGroup radioGroupOption;
    @BindView(R.id.rd_other)
    RadioButton rd_other;
    @BindView(R.id.et_orther)
    EditText et_other;
    @BindViews({R.id.rd_option_1, R.id.rd_option_2, R.id.rd_option_3, R.id.rd_option_4, R.id.rd_option_5})
    List<RadioButton> listRadioButton;


    /**
     * Delay in milliseconds that OK will save. It starts from the stored preference and is
     * replaced by preset clicks, or by the custom seconds when OK is pressed.
     */
    private long hideDelayMillis = 0;
    /**
     * Optional. It receives the clicked button view on both Cancel and OK, so it can tell them
     * apart by id; only on OK does the view's tag hold the delay as a Long.
     */
    private View.OnClickListener resultListener;

    public void setResultListener(View.OnClickListener listener) {
        this.resultListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_choose_time_hide_song, null);
        // Binding must come before the preference is applied, since selectSavedOption writes into
        // the bound radio buttons and text field.
        ButterKnife.bind(this, rootView);

        hideDelayMillis = AppPreferences.getHideSongDelay(getActivity());
        selectSavedOption(hideDelayMillis);

        et_other.setOnEditorActionListener(this::onEditorAction);

        return new MaterialDialog.Builder(getActivity())
                .customView(rootView, false)
                .build();
    }

    // Hides the keyboard on any IME action key; the event is not consumed
    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT ||
                actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND) {
            UtilsLib.showOrHideKeyboard(getActivity(), false);
        }

        return false;
    }

    @OnClick({R.id.rd_option_1, R.id.rd_option_2, R.id.rd_option_3, R.id.rd_option_4, R.id.rd_option_5})
    public void onOptionChoose(View view) {
        // Presets and Other are kept mutually exclusive by hand: choosing a preset unchecks Other
        // and empties its text, so OK cannot read a stale custom value.
        if (rd_other.isChecked()) rd_other.setChecked(false);
        et_other.setText("");
        UtilsLib.showOrHideKeyboard(getActivity(), false);
        // Example: tapping the third preset sets 10000, which OK later saves unchanged.
        switch (view.getId()) {
            case R.id.rd_option_1:
                hideDelayMillis = 3000;
                break;
            case R.id.rd_option_2:
                hideDelayMillis = 5000;
                break;
            case R.id.rd_option_3:
                hideDelayMillis = 10000;
                break;
            case R.id.rd_option_4:
                hideDelayMillis = 15000;
                break;
            case R.id.rd_option_5:
                hideDelayMillis = 30000;
                break;

        }
    }

    @OnClick(R.id.rd_other)
    public void onOptionOther() {
        // Selecting Other only changes the checks; hideDelayMillis keeps its previous value until
        // OK converts the typed seconds.
        rd_other.setChecked(true);
        radioGroupOption.clearCheck();
    }

    @OnClick(R.id.et_orther)
    public void onClickEdit() {
        rd_other.setChecked(true);
        radioGroupOption.clearCheck();
    }

    @OnClick({R.id.btn_cancel, R.id.btn_ok})
    public void onClickFinish(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                // Cancel saves nothing; the listener is still notified, with no tag set here.
                if (resultListener != null) resultListener.onClick(view);
                dismiss();
                break;
            case R.id.btn_ok:
                // With Other checked, an empty field or a value of zero or less shows an error and
                // leaves the dialog open without saving.
                if (rd_other.isChecked() && (TextUtils.isEmpty(et_other.getText().toString()) || Long.valueOf(et_other.getText().toString()) <= 0)) {
                    ToastUtils.showToast(getActivity(), R.string.msg_error_input);
                    return;
                }

                // The custom value is entered in seconds
                if (rd_other.isChecked() && !TextUtils.isEmpty(et_other.getText().toString()))
                    hideDelayMillis = 1000 * Long.valueOf(et_other.getText().toString());
                // Example: typing 45 under Other gives 45000, which is stored and later shown
                // again as 45 by selectSavedOption.
                AppPreferences.putHideSongDelay(getActivity(), hideDelayMillis);
                if (resultListener != null) {
                    view.setTag(hideDelayMillis);
                    resultListener.onClick(view);
                }
                dismiss();
                break;
        }
    }

    /**
     * Shows the stored delay in the UI. 0 (unset) checks the first preset and takes its value.
     * Any other value that is not a preset shows under Other in whole seconds. 45000 gives "45",
     * and 1500 truncates to "1".
     */
    private void selectSavedOption(long hideDelayMillis) {
        if (hideDelayMillis == 0) {
            et_other.setText("");
            listRadioButton.get(0).setChecked(true);
            this.hideDelayMillis = 3000;
        } else if (hideDelayMillis == 3000) {
            listRadioButton.get(0).setChecked(true);
        } else if (hideDelayMillis == 5000) {
            listRadioButton.get(1).setChecked(true);
        } else if (hideDelayMillis == 10000) {
            listRadioButton.get(2).setChecked(true);
        } else if (hideDelayMillis == 15000) {
            listRadioButton.get(3).setChecked(true);
        } else if (hideDelayMillis == 30000) {
            listRadioButton.get(4).setChecked(true);
        } else {
            String delaySeconds = String.valueOf(hideDelayMillis / 1000);
            rd_other.setChecked(true);
            et_other.setText(delaySeconds);
            et_other.setSelection(delaySeconds.length());
        }
    }
}
