/*
 * Presents a sleep timer that lets the user pick 0 to 120 minutes on a seek bar behind a switch,
 * shows a live mm:ss countdown, and arranges for MusicService to receive ACTION_QUIT when the time
 * is up. The end time is kept by the TimerListener as an elapsedRealtime timestamp, and the wakeup
 * itself is an AlarmManager alarm. A local Handler loop only drives the on-screen countdown:
 * onResume rebuilds it from the stored end time and onPause stops it. Touching the bar clears the
 * end time, alarm and countdown, and releasing it sets all three again; turning the switch off
 * clears them and hides the bar.
 */
package com.obralix.music.ui.player;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.pservices.MusicService;
import com.obralix.music.ui.theme.ThemeColors;
import com.obralix.music.ui.theme.ThemeManager;
import com.obralix.music.utils.ToastUtils;

import java.util.Locale;

public class SleepTimerDialog extends DialogFragment {
    //переменные для таймера
    private Handler handler = new Handler();
    /**
     * Countdown value in milliseconds, lowered by 1000 on each tick and reset to 0 by stopTimer.
     */
    long remainingMillis = 0;
    /**
     * Guards stopTimer, so a call while nothing runs leaves remainingMillis untouched.
     */
    boolean timerRunning = false;
    private TextView durationText_;
    private SeekBar seekBar_;
    /**
     * Holds the stored end time; while it is null, getRemainingMillis reads 0 and every write is
     * skipped.
     */
    private TimerListener timerListener_;

    /**
     * Subtracts a second before it shows anything, so a 5 minute timer (300000 ms) first shows
     * 04:59 with progress 4, because progress is whole minutes rounded down.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            //Длительность таймера уменьшается на секунду
            remainingMillis -= 1000;
            //SeekBar тоже
            seekBar_.setProgress((int) (remainingMillis / (60 * 1000)));
            //Обновляем отчет
            showDuration(formatTime(remainingMillis));


            // At zero or below the task is not posted again, which ends the loop.
            if (remainingMillis <= 0) {
                showDuration(getString(R.string.default_position));
                timerRunning = false;
            } else {
                // Posting itself again every 1000 ms keeps the loop going until stopTimer removes
                // the pending post.
                handler.postDelayed(this, 1000);
            }

        }
    };

    /**
     * End times are SystemClock.elapsedRealtime values in milliseconds, and 0 means no timer is
     * set.
     */
    public interface TimerListener {
        void setEndTime(long endTime);

        //звпросить конечное время
        long getEndTime();
    }

    public SleepTimerDialog() {
        // Keeps this instance, and with it the listener and countdown fields, across configuration
        // changes.
        setRetainInstance(true);
    }

    public void setTimerListener(TimerListener listener) {
        timerListener_ = listener;
    }

    //Метод, меняющий отчет длительности
    private void showDuration(String time) {
        // Skips the update while the text view has not been looked up yet; Html.fromHtml is what
        // renders the time in bold.
        if (durationText_ != null) {
            durationText_.setText(Html.fromHtml(getString(R.string.duration_enable) + " " + "<b>" + time + "</b> " + getString(R.string.minute)));
            durationText_.setSelected(true);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent, because the dialog supplies its own container.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_stop_timer, null);

        applyBackground(view);

        //находим seekbar
        seekBar_ = view.findViewById(R.id.sb_timer);
        seekBar_.getThumb().setColorFilter(ContextCompat.getColor(getActivity(), R.color.green_common), PorterDuff.Mode.SRC_IN);
        //задаем максимум времени
        seekBar_.setMax(120);

        //tv для отчета длительности
        durationText_ = view.findViewById(R.id.tv_timer);

        //общий контейнер для SW и SB
        final RelativeLayout seekbarContainer = view.findViewById(R.id.rl_timer);

        //свитч длительности
        final SwitchCompat durationSwitch = view.findViewById(R.id.sw_duration);

        // android 4.2
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Получаем параметры макета для свитча
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) durationSwitch.getLayoutParams();
            // добавляем верхний отступ
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + 150, layoutParams.rightMargin, layoutParams.bottomMargin);
            // The margin change to the existing params only takes effect after a new layout pass.
            durationSwitch.requestLayout();
        }

        durationSwitch.getThumbDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.MULTIPLY);


        // Убираем или добавляем период таймера
        durationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            //выводим отчет нулей
            showDuration(getString(R.string.default_position));

            //если свитч активирован
            if (isChecked) {
                //делаем seekbar видимым
                seekbarContainer.setVisibility(View.VISIBLE);

                //задаем значение 0 минут по умолчанию
                seekBar_.setProgress(0);
            } else {
                // Switching off clears the stored end time, cancels the alarm and stops the
                // countdown; switching on only shows the bar at 0, and no alarm is set until the
                // bar is released.
                if (timerListener_ != null) {
                    timerListener_.setEndTime(0);
                }

                //update alarm
                updateAlarm(false);

                //скрываем seekbar
                seekbarContainer.setVisibility(View.GONE);

                stopTimer();

            }

        });


        //если передвинули что то
        seekBar_.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            //изменение прогресса
            @Override
            public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {
                // A position of 0 shows the default text instead of the digit 0.
                if (position == 0) {
                    //выводим нули, если позиция ноль
                    showDuration(getString(R.string.default_position));
                } else {
                    //выводим минуты
                    showDuration(String.valueOf(position));
                }
            }

            // Any touch cancels the running timer at once, so an old alarm never survives a drag,
            // and a new one is set only when the bar is released.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //сброс таймера (время окончания)
                if (timerListener_ != null) {
                    timerListener_.setEndTime(0);
                }

                //update alarm
                updateAlarm(false);

                stopTimer();
            }

            // For 30 minutes the end time becomes now + 1800000 ms, the alarm is set for the same
            // moment, and the countdown starts from 1800000.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //время
                int timeInMinutes = seekBar.getProgress();

                //если 0, то не запусаем таймер
                if (timeInMinutes == 0) {
                    // A release at 0 clears the end time and the alarm again, leaving no timer.
                    if (timerListener_ != null) {
                        timerListener_.setEndTime(0);
                    }
                    updateAlarm(false);
                } else {
                    if (timerListener_ != null) {
                        timerListener_.setEndTime(computeEndTime(timeInMinutes));
                    }

                    //update alarm
                    updateAlarm(true);

                    //запускаем таймер
                    startTimer(timeInMinutes * 60 * 1000);
                }
                // Shows whole minutes until the first posted tick replaces the text with mm:ss.
                showDuration(String.valueOf(timeInMinutes));
            }
        });

        // The second customView argument turns off scroll wrapping of the layout.
        return new MaterialDialog.Builder(getActivity())
                .customView(view, false)
                .build();

    }

    /**
     * handler.post runs the first tick on a later pass of the message loop, not inside this call.
     */
    private void startTimer(long millis) {
        remainingMillis = millis;
        timerRunning = true;
        handler.post(countdownTask);
    }

    private void stopTimer() {
        if (timerRunning) {
            handler.removeCallbacks(countdownTask);
            timerRunning = false;
            remainingMillis = 0;
        }
    }

    /**
     * Works from the stored end time rather than from remainingMillis, so time spent while paused
     * is counted and the countdown restarts with what is really left.
     */
    private void restoreTimer() {
        long remainingMillis = getRemainingMillis();
        //выставляем progress
        seekBar_.setProgress((int) remainingMillis / (60 * 1000));
        //выводим отчет
        showDuration(formatTime(remainingMillis));

        if (remainingMillis > 0) {
            //стартуем таймер с его временем
            startTimer(remainingMillis);
        }
    }


    /**
     * For example, 125000 ms gives 125 s, then 2 minutes and 5 seconds, printed as 02:05; minutes
     * do not roll into hours, so 120 minutes prints as 120:00.
     */
    private String formatTime(long millis) {
        long seconds = millis / 1000;
        long minutes = seconds / 60;

        seconds = seconds % 60;

        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * Returns 0 when there is no listener, no end time, or an end time that has already passed.
     */
    private long getRemainingMillis() {
        long endTime = (timerListener_ == null ? 0 : timerListener_.getEndTime());

        if (endTime <= 0) {
            return 0;
        }

        long millis = endTime - SystemClock.elapsedRealtime();
        if (millis <= 0) {
            return 0;
        }
        return millis;
    }


    /**
     * The arithmetic is in int; the largest value, 120 minutes, is 7200000 ms and fits.
     */
    private long computeEndTime(int minutes) {
        return SystemClock.elapsedRealtime() + minutes * 60 * 1000;
    }


    /**
     * The alarm was never touched while paused, so only the on-screen countdown needs to restart
     * here.
     */
    @Override
    public void onResume() {
        super.onResume();
        // look if we have to resume the timer
        restoreTimer();
    }

    /**
     * Only the local countdown stops; the alarm stays set, so playback still quits while the
     * dialog is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();

        // pause countdown if we're paused
        stopTimer();
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // clear the dismiss message before the view is destroyed
        if (dialog != null && getRetainInstance()) {
            // A retained dialog fragment whose dismiss message is left in place is dismissed when
            // its view is torn down on a configuration change.
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /**
     * Uses FLAG_NO_CREATE to find a pending quit intent without making one, and cancels both the
     * alarm and the intent so the next lookup finds none. When update is true it then registers a
     * new ELAPSED_REALTIME_WAKEUP alarm at now plus the bar's minutes, the same clock that
     * computeEndTime uses.
     */
    private void updateAlarm(boolean update) {
        PendingIntent cancelIntent = createPendingIntent(PendingIntent.FLAG_NO_CREATE);
        if (cancelIntent != null) {
            AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(cancelIntent);
            cancelIntent.cancel();
        }

        if (update) {
            // Register the new alarm
            PendingIntent pendingIntent = createPendingIntent(PendingIntent.FLAG_CANCEL_CURRENT);
            long time = SystemClock.elapsedRealtime() + seekBar_.getProgress() * 60 * 1000;

            AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, pendingIntent);
        }
    }


    private PendingIntent createPendingIntent(int flags) {
        // Request code 0 and an identical intent give the same PendingIntent identity on every
        // call, which is what lets updateAlarm find and cancel the earlier alarm.
        return PendingIntent.getService(getActivity(), 0, createQuitIntent(), flags);
    }

    private Intent createQuitIntent() {
        return new Intent(getActivity(), MusicService.class).setAction(MusicService.ACTION_QUIT);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * Apply background to the view
     *
     * @param view The view to apply background to.
     */
    protected void applyBackground(View view) {
        // Paints a background from the current theme's start and end colors; a null view is left
        // alone.
        if (view != null) {
            ThemeColors theme = ThemeManager.getInstance().getCurrentTheme();
            view.setBackground(ToastUtils.createBackground(getActivity(), theme.startColor, theme.endColor));
        }
    }
}
