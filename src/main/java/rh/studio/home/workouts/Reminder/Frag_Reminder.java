/*
 * Edits the reminder table's row and keeps the weekly alarms in step with it. readReminder loads
 * the row into hour, minute and days and rebuilds the day buttons. setTime and setDay write a
 * change, schedule or cancel alarms, then call readReminder so the screen shows what was stored.
 * The database is opened with the view and closed in onDestroyView.
 */
package rh.studio.home.workouts.Reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.DateFormatSymbols;

import rh.studio.home.workouts.Main.KEY_STRING;
import rh.studio.home.workouts.Main.Splash;
import rh.studio.home.workouts.R;

/**
 * Shows the stored reminder: its time, which opens a picker, and its seven days, each turned on or
 * off by a tap. Day i is Calendar's day of week i, whose weekly alarm uses request code i - 1, as
 * Splash sets them.
 */
public class Frag_Reminder extends Fragment {
    private SQLiteDatabase database;
    private TextView txtTime;
    private LinearLayout linDays;
    /**
     * Records whether the last read found a row; setTime uses it to choose between update and
     * insert.
     */
    private boolean hasRow;
    /**
     * Used by the picker while no reminder is stored: 18:00.
     */
    private int hour = 18, minute = 0;
    /**
     * Indexed 1 to 7 to match Calendar's day numbers, so slot 0 is never used.
     */
    private final boolean[] days = new boolean[8];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag__reminder, container, false);
        database = getActivity().openOrCreateDatabase(KEY_STRING.DATABASE_NAME, Context.MODE_PRIVATE, null);
        txtTime = view.findViewById(R.id.txtReminderTime);
        linDays = view.findViewById(R.id.linDays);
        txtTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });
        getActivity().setTitle(getString(R.string.reminder));
        readReminder();
        return view;
    }

    private void readReminder() {
        Cursor c = database.query(KEY_STRING.TABLE_REMINDER, new String[]{"hour", "minute", "Time",
                "day1", "day2", "day3", "day4", "day5", "day6", "day7"}, null, null, null, null, null);
        // Only the first row is read.
        hasRow = c.moveToFirst();
        // Cleared before either branch, so a reread never adds a second set of day buttons.
        linDays.removeAllViews();
        if (!hasRow) {
            c.close();
            txtTime.setText(R.string.no_reminder);
            return;
        }
        hour = c.getInt(0);
        minute = c.getInt(1);
        txtTime.setText(c.getString(2));
        // The short weekday names are indexed by Calendar day numbers, 1 for Sunday through 7 for
        // Saturday, the same numbering as days and the day1 to day7 columns.
        String[] names = new DateFormatSymbols(getResources().getConfiguration().locale).getShortWeekdays();
        for (int i = 1; i < 8; i++) {
            final int day = i;
            // Columns 3 to 9 hold day1 to day7, so day i is at index 2 + i; day 1, for example, is
            // at index 3. Only the value 1 counts as on.
            days[i] = c.getInt(2 + i) == 1;
            TextView txtDay = new TextView(getActivity());
            txtDay.setText(names[i]);
            txtDay.setGravity(Gravity.CENTER);
            txtDay.setPadding(0, 24, 0, 24);
            txtDay.setTextColor(days[i] ? Color.WHITE : Color.DKGRAY);
            txtDay.setBackgroundColor(days[i] ? ContextCompat.getColor(getActivity(), R.color.colorAccent) : Color.LTGRAY);
            txtDay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDay(day, !days[day]);
                }
            });
            // A width of 0 with weight 1 splits the row into seven equal cells.
            linDays.addView(txtDay, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        c.close();
    }

    private void showTimePicker() {
        // The final true selects the 24-hour picker, which matches the 24-hour text that setTime
        // stores.
        TimePickerDialog picker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                setTime(selectedHour, selectedMinute);
            }
        }, hour, minute, true);
        picker.setTitle(getString(R.string.td_set_reminder));
        picker.show();
    }

    /**
     * A first reminder gets the row Splash writes, with all seven days on.
     */
    private void setTime(int h, int m) {
        ContentValues v = new ContentValues();
        v.put("hour", h);
        v.put("minute", m);
        // For example, 7 and 5 give "07:05".
        v.put("Time", String.format("%02d:%02d", h, m));
        if (hasRow) {
            // With no where clause, the update changes every row of the table.
            database.update(KEY_STRING.TABLE_REMINDER, v, null, null);
        } else {
            // A new row gets id 0 and repeat on. days is filled as well, so the loop below
            // schedules all seven days.
            v.put("idReminder", 0);
            v.put("isRepeatOn", "1");
            for (int i = 1; i < 8; i++) {
                v.put("day" + i, 1);
                days[i] = true;
            }
            database.insert(KEY_STRING.TABLE_REMINDER, null, v);
        }
        for (int i = 1; i < 8; i++) {
            // Each day i uses request code i - 1, the same code setDay cancels with; days that are
            // off are skipped.
            if (days[i]) Splash.xuLyScheduleAlarm(getActivity(), i - 1, i, h, m);
        }
        readReminder();
    }

    private void setDay(int day, boolean on) {
        ContentValues v = new ContentValues();
        v.put("day" + day, on ? 1 : 0);
        // Day buttons exist only after a row was read, so this update always has a row to change.
        database.update(KEY_STRING.TABLE_REMINDER, v, null, null);
        if (on) {
            // Uses the hour and minute from the last read.
            Splash.xuLyScheduleAlarm(getActivity(), day - 1, day, hour, minute);
        } else {
            // cancel removes alarms whose PendingIntent matches this one, so it depends on the
            // day's alarm having been set for AlarmReceiver with request code day - 1.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), day - 1,
                    new Intent(getActivity(), AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            ((AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
        }
        readReminder();
    }

    @Override
    public void onDestroyView() {
        // Closes the connection opened in onCreateView; each new view opens its own.
        database.close();
        super.onDestroyView();
    }
}
