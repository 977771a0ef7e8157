package com.example.modlue.visittask_modlue.visittask.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.example.modlue.visittask_modlue.visittask.istener.CustomListener;

import java.util.List;

/**
 * 条件选择器：一级或两级联动（第二级随第一级变化）。每项显示它的 toString()。
 * 确定（或调用者在自定义布局里调 returnData()）时回调选中的位置；第二级没有可选项时 options2 为 -1。
 */
public class OptionsPickerView extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private Context context;
        private OnOptionsSelectListener listener;
        private int layoutRes;
        private CustomListener customListener;
        private String title = "";
        private int contentTextSize = 18;
        private int dividerColor = 0xFFD5D5D5;
        private int option1, option2;
        private int bgColor = Color.WHITE;
        private int titleBgColor = 0xFFF5F5F5;
        private int titleColor = Color.BLACK;
        private int cancelColor = 0xFF057DFF;
        private int submitColor = 0xFF057DFF;
        private int textColorCenter = 0xFF2A2A2A;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** 用自己的布局代替默认标题栏，加载后交给 customListener */
        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentTextSize(int sp) {
            this.contentTextSize = sp;
            return this;
        }

        public Builder setDividerColor(int color) {
            this.dividerColor = color;
            return this;
        }

        /** 打开时选中的位置 */
        public Builder setSelectOptions(int option1, int option2) {
            this.option1 = option1;
            this.option2 = option2;
            return this;
        }

        public Builder setBgColor(int color) {
            this.bgColor = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            this.titleBgColor = color;
            return this;
        }

        public Builder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            this.submitColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            this.textColorCenter = color;
            return this;
        }

        /** 选项不带单位文字，所以只有中间项带或每项都带没有区别 */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final OnOptionsSelectListener listener;
    private final NumberPicker wheel1, wheel2;
    private final int startOption1, startOption2;
    private List<?> items1;
    private List<? extends List<?>> items2;

    private OptionsPickerView(Builder b) {
        super(b.context);
        listener = b.listener;
        startOption1 = b.option1;
        startOption2 = b.option2;
        View bar;
        if (b.layoutRes != 0) {
            bar = LayoutInflater.from(context).inflate(b.layoutRes, null);
            if (b.customListener != null) {
                b.customListener.customLayout(bar);
            }
        } else {
            bar = defaultBar(b.title, b.titleBgColor, b.titleColor, b.cancelColor, b.submitColor);
        }
        LinearLayout wheels = new LinearLayout(context);
        wheel1 = addWheel(wheels, b.contentTextSize, b.textColorCenter);
        wheel2 = addWheel(wheels, b.contentTextSize, b.textColorCenter);
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                //第一级变了，第二级换成它下面的项
                fillSecond(newVal, 0);
            }
        });
        setItems(wheel1, new String[0], 0);
        setItems(wheel2, new String[0], 0);
        initDialog(bar, wheels, b.dividerColor, b.bgColor);
    }

    /** 一级选择器 */
    public void setPicker(List<?> options1Items) {
        setPicker(options1Items, null);
    }

    /** 二级联动：options2Items.get(i) 是第一级第 i 项下面的项 */
    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items) {
        items1 = options1Items;
        items2 = options2Items;
        setItems(wheel1, texts(items1), startOption1);
        fillSecond(wheel1.getValue(), startOption2);
    }

    @Override
    public void returnData() {
        if (items1 == null || items1.isEmpty()) {
            return;//没有可选的项
        }
        int options1 = wheel1.getValue();
        int options2 = second(options1).isEmpty() ? -1 : wheel2.getValue();
        listener.onOptionsSelect(options1, options2, -1, contentView);
    }

    private void fillSecond(int options1, int selected) {
        setItems(wheel2, texts(second(options1)), selected);
    }

    private List<?> second(int options1) {
        if (items2 == null || options1 >= items2.size() || items2.get(options1) == null) {
            return java.util.Collections.emptyList();
        }
        return items2.get(options1);
    }

    private static String[] texts(List<?> items) {
        if (items == null) {
            return new String[0];
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        return texts;
    }
}
