/*
 * A subclass supplies the preview layout, its size and the refresh step; onCreate reads the widget
 * id from the launching intent, builds the preview and wires the three buttons. The result starts
 * as cancelled and is switched to OK only inside applyWidget, so every early finish, back press or
 * cancel tap leaves the widget unconfirmed.
 */
package com.obralix.music.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bigad.inc.musicplayer.free.R;

/**
 * Set-up dialog shown when a widget is added (APPWIDGET_CONFIGURE): a preview of the widget's
 * layout at getSize() and an apply button. Apply returns RESULT_OK for appWidgetId and asks the
 * subclass to refresh the widget (refreshWidgetDelayed); leaving any other way cancels.
 */
public abstract class DialogBlurActivity extends AppCompatActivity {

    /**
     * Stays INVALID_APPWIDGET_ID when the intent carries no id, which ends the activity in
     * onCreate before any view is set.
     */
    protected int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    protected Context context;

    /** {widthDp, heightDp, cornerRadiusDp} of the preview. */
    protected abstract int[] getSize();

    protected abstract int getLayoutId();

    /** Sends the updates that render the newly placed widget. */
    protected abstract void refreshWidgetDelayed();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The home screen drops the widget unless RESULT_OK comes back.
        setResult(RESULT_CANCELED);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Without a valid id there is no widget to confirm; finishing here keeps the cancelled
        // result already set.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        setContentView(R.layout.dialog_blur);
        showPreview((FrameLayout) findViewById(R.id.fl_widget_preview));
        findViewById(R.id.btn_widget_apply).setOnClickListener(v -> applyWidget());
        findViewById(R.id.btn_widget_cancel).setOnClickListener(v -> finish());
    }

    private void showPreview(FrameLayout container) {
        int[] size = getSize();
        View preview = LayoutInflater.from(this).inflate(getLayoutId(), container, false);
        // The size values are dp and are converted here; for example {250, 110, 16} on a density
        // 2.0 screen gives a 500 x 220 px preview with 32 px corners.
        container.addView(preview, new FrameLayout.LayoutParams(dp(size[0]), dp(size[1])));

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.TRANSPARENT);
        background.setCornerRadius(dp(size[2]));
        container.setBackground(background);
        // Outline clipping exists only from API 21; below that the rounded background still draws,
        // but the preview's own corners stay square.
        if (Build.VERSION.SDK_INT >= 21) {
            container.setClipToOutline(true);
        }
    }

    private void applyWidget() {
        Intent result = new Intent();
        result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The result is set before finish so the caller receives RESULT_OK together with the id.
        setResult(RESULT_OK, result);
        refreshWidgetDelayed();
        finish();
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 1 dp at density 1.5 is 1.5 px and becomes 2.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
