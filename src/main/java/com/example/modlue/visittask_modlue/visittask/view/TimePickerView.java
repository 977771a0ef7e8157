package com.example.modlue.visittask_modlue.visittask.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器：YEAR_MONTH_DAY 选年月日，ALL 再加时和分。可选范围为 setRangDate 的两天（含），
 * 打开时选中 setDate 的时间（超出范围时取最近的一端）。确定时回调选中的时间，秒为 0，
 * YEAR_MONTH_DAY 时时分也为 0。
 */
public class TimePickerView extends BasePickerView {

    public enum Type {
        ALL, YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private Context context;
        private OnTimeSelectListener listener;
        private Type type = Type.ALL;
        private String[] labels = {"", "", "", "", "", ""};
        private int dividerColor = 0xFFD5D5D5;
        private int contentSize = 18;
        private Calendar date, startDate, endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        /** 年、月、日、时、分、秒后面显示的文字 */
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder setDividerColor(int color) {
            this.dividerColor = color;
            return this;
        }

        public Builder setContentSize(int sp) {
            this.contentSize = sp;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final OnTimeSelectListener listener;
    private final Type type;
    private final String[] labels;
    private final Calendar start, end, current;
    /** 年、月、日、时、分的滚轮，和各滚轮第 0 项对应的数 */
    private final NumberPicker[] wheels;
    private final int[] first = new int[5];

    private TimePickerView(Builder b) {
        super(b.context);
        listener = b.listener;
        type = b.type;
        labels = b.labels;
        start = dayOf(b.startDate, 1900, Calendar.JANUARY, 1);
        end = dayOf(b.endDate, 2100, Calendar.DECEMBER, 31);
        current = Calendar.getInstance();
        if (b.date != null) {
            current.setTimeInMillis(b.date.getTimeInMillis());
        }
        current.set(Calendar.SECOND, 0);
        current.set(Calendar.MILLISECOND, 0);

        LinearLayout row = new LinearLayout(context);
        wheels = new NumberPicker[type == Type.ALL ? 5 : 3];
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = addWheel(row, b.contentSize, Color.BLACK);
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    select(value(0), value(1) - 1, value(2), value(3), value(4));
                }
            });
        }
        select(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH),
                current.get(Calendar.HOUR_OF_DAY), current.get(Calendar.MINUTE));
        initDialog(defaultBar("", Color.WHITE, Color.BLACK, 0xFF057DFF, 0xFF057DFF), row, b.dividerColor, Color.WHITE);
    }

    @Override
    public void returnData() {
        Calendar c = (Calendar) current.clone();
        if (type == Type.YEAR_MONTH_DAY) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
        }
        listener.onTimeSelect(c.getTime(), contentView);
    }

    /** 选中这个时间：日超出当月天数时取月末，日期超出范围时取范围的一端，再更新各滚轮 */
    private void select(int year, int month, int day, int hour, int minute) {
        current.set(year, month, 1, hour, minute);
        current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        Calendar bound = key(current) < key(start) ? start : key(current) > key(end) ? end : null;
        if (bound != null) {
            current.set(bound.get(Calendar.YEAR), bound.get(Calendar.MONTH), bound.get(Calendar.DAY_OF_MONTH));
        }
        int y = current.get(Calendar.YEAR), m = current.get(Calendar.MONTH);
        boolean startYear = y == start.get(Calendar.YEAR), endYear = y == end.get(Calendar.YEAR);
        boolean startMonth = startYear && m == start.get(Calendar.MONTH), endMonth = endYear && m == end.get(Calendar.MONTH);
        fill(0, start.get(Calendar.YEAR), end.get(Calendar.YEAR), y);
        fill(1, startYear ? start.get(Calendar.MONTH) + 1 : 1, endYear ? end.get(Calendar.MONTH) + 1 : 12, m + 1);
        fill(2, startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1,
                endMonth ? end.get(Calendar.DAY_OF_MONTH) : current.getActualMaximum(Calendar.DAY_OF_MONTH),
                current.get(Calendar.DAY_OF_MONTH));
        fill(3, 0, 23, current.get(Calendar.HOUR_OF_DAY));
        fill(4, 0, 59, current.get(Calendar.MINUTE));
    }

    private void fill(int wheel, int from, int to, int selected) {
        if (wheel >= wheels.length) {
            return;
        }
        String[] items = new String[to - from + 1];
        for (int i = 0; i < items.length; i++) {
            int n = from + i;
            items[i] = (wheel >= 3 && n < 10 ? "0" + n : String.valueOf(n)) + labels[wheel];
        }
        first[wheel] = from;
        setItems(wheels[wheel], items, selected - from);
    }

    private int value(int wheel) {
        if (wheel >= wheels.length) {
            return wheel == 3 ? current.get(Calendar.HOUR_OF_DAY) : current.get(Calendar.MINUTE);
        }
        return first[wheel] + wheels[wheel].getValue();
    }

    private static Calendar dayOf(Calendar c, int year, int month, int day) {
        Calendar d = Calendar.getInstance();
        if (c != null) {
            d.setTimeInMillis(c.getTimeInMillis());
        } else {
            d.set(year, month, day);
        }
        return d;
    }

    /** 只比较年月日 */
    private static int key(Calendar c) {
        return c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }
}
