/*
 * Only the constructor used for XML inflation is declared, and nothing here supports events, event
 * indicators or animated month changes, all of which the library's view offers.
 */
package com.github.sundeepk.compactcalendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the compact calendar view library, which no registry serves: a small month view
 * with the members this app calls. It draws the shown month's days under the day headers, a tap
 * on a day calls onDayClick with that date, and a horizontal swipe moves to the next or previous
 * month and calls onMonthScroll with its first day.
 */
public class CompactCalendarView extends View {

    public interface CompactCalendarViewListener {
        void onDayClick(Date dateClicked);

        void onMonthScroll(Date firstDayOfNewMonth);
    }

    private final Calendar month = Calendar.getInstance();
    private final Calendar selected = Calendar.getInstance();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private CompactCalendarViewListener listener;
    private int firstDayOfWeek = Calendar.SUNDAY;
    private boolean drawDaysHeader = true;
    private boolean threeLetters;

    public CompactCalendarView(Context context, AttributeSet attrs) {
        // attrs go only to View, so the library's XML attributes for text size and colours have no
        // effect; the text size here is always 14 dp.
        super(context, attrs);
        month.set(Calendar.DAY_OF_MONTH, 1);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Date date = dateAt(e.getX(), e.getY());
                if (date != null) {
                    selected.setTime(date);
                    invalidate();
                    if (listener != null) listener.onDayClick(date);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float dx = e2.getX() - e1.getX();
                if (Math.abs(dx) > Math.abs(e2.getY() - e1.getY())) {
                    month.add(Calendar.MONTH, dx < 0 ? 1 : -1);
                    invalidate();
                    if (listener != null) listener.onMonthScroll(month.getTime());
                }
                return true;
            }
        });
    }

    public void setListener(CompactCalendarViewListener listener) {
        this.listener = listener;
    }

    public void setFirstDayOfWeek(int dayOfWeek) {
        firstDayOfWeek = dayOfWeek;
        invalidate();
    }

    public void setShouldDrawDaysHeader(boolean shouldDraw) {
        drawDaysHeader = shouldDraw;
        invalidate();
    }

    public void setUseThreeLetterAbbreviation(boolean useThreeLetters) {
        threeLetters = useThreeLetters;
        invalidate();
    }

    private int headerRows() {
        return drawDaysHeader ? 1 : 0;
    }

    /** Blank cells before day 1 in the first week row. */
    private int lead() {
        return (month.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
    }

    private Date dateAt(float x, float y) {
        int col = (int) (x * 7 / getWidth());
        int row = (int) (y * (6 + headerRows()) / getHeight()) - headerRows();
        int day = row * 7 + col - lead() + 1;
        if (row < 0 || day < 1 || day > month.getActualMaximum(Calendar.DAY_OF_MONTH)) return null;
        Calendar c = (Calendar) month.clone();
        c.set(Calendar.DAY_OF_MONTH, day);
        return c.getTime();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / (float) (6 + headerRows());
        float baseline = cellH / 2 - (paint.ascent() + paint.descent()) / 2;
        if (drawDaysHeader) {
            String[] names = new DateFormatSymbols().getShortWeekdays();
            paint.setColor(Color.GRAY);
            for (int i = 0; i < 7; i++) {
                String name = names[(firstDayOfWeek - 1 + i) % 7 + 1];
                canvas.drawText(threeLetters ? name : name.substring(0, 1), cellW * (i + 0.5f), baseline, paint);
            }
        }
        boolean selectedMonth = selected.get(Calendar.YEAR) == month.get(Calendar.YEAR)
                && selected.get(Calendar.MONTH) == month.get(Calendar.MONTH);
        for (int day = 1; day <= month.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            int cell = lead() + day - 1;
            float cx = cellW * (cell % 7 + 0.5f);
            float top = cellH * (cell / 7 + headerRows());
            if (selectedMonth && selected.get(Calendar.DAY_OF_MONTH) == day) {
                paint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
                canvas.drawCircle(cx, top + cellH / 2, Math.min(cellW, cellH) / 2.2f, paint);
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(Color.BLACK);
            }
            canvas.drawText(String.valueOf(day), cx, top + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }
}
