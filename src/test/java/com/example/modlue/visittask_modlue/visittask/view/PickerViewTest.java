/*
 * These tests drive the project's OptionsPickerView and TimePickerView the way a user would and
 * check what each one hands back to its listener. Each test builds a picker on a bare Activity,
 * shows it, and takes the dialog from ShadowDialog.getLatestDialog. It then walks the dialog's
 * decor view to find the NumberPicker wheels and the TextView buttons, and scrolls a wheel through
 * NumberPicker's own internal setter. The listeners store their results in the fields picked and
 * pickedDate. Those fields start null because JUnit makes a new instance for each test, so a null
 * after cancelling proves the listener never ran.
 */
package com.example.modlue.visittask_modlue.visittask.view;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.modlue.visittask_modlue.visittask.istener.CustomListener;
import com.example.modlue.visittask_modlue.visittask.selectben.CardBean;
import com.example.modlue.visittask_modlue.visittask.selectben.ProvinceBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * What the option and date pickers of the customer, work-order and goods forms hand back when the user picks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickerViewTest {
    private Activity activity;
    /**
     * Holds the first two option positions from the last confirm, or null if no confirm has
     * reached the listener.
     */
    private int[] picked;
    private Date pickedDate;

    @Before
    public void setUp() {
        // Robolectric takes this Activity through create, start and resume, so the picker dialogs
        // have a window to attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The address picker of the company forms: provinces, and under each its cities. */
    @Test
    public void addressPickerLinksCitiesToTheProvinceAndReturnsBothPositions() {
        // The third province has an empty city list, which the last part of the test uses for the
        // no-city case.
        List<ProvinceBean> provinces = Arrays.asList(new ProvinceBean(0, "北京市", "", ""),
                new ProvinceBean(1, "浙江省", "", ""), new ProvinceBean(2, "台湾省", "", ""));
        List<List<String>> cities = new ArrayList<>();
        cities.add(Arrays.asList("北京市"));
        cities.add(Arrays.asList("杭州市", "宁波市"));
        cities.add(new ArrayList<String>());
        // Only options1 and options2 are kept, because these data have just two levels.
        OptionsPickerView picker = new OptionsPickerView.Builder(activity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                picked = new int[]{options1, options2};
            }
        }).setTitleText("选择地址").setSelectOptions(0, 1).build();
        picker.setPicker(provinces, cities);
        picker.show();
        // The test keeps this dialog and its wheels through the later show() calls, so it expects
        // the picker to reuse one dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = wheels(dialog);
        // the first province has one city, so the second city asked for is not there
        assertEquals(0, wheels.get(1).getValue());
        assertEquals(Arrays.asList("北京市", "浙江省", "台湾省"), Arrays.asList(wheels.get(0).getDisplayedValues()));

        // Moving to province 1 (Zhejiang) has to swap the city wheel's labels for that province's
        // two cities.
        scroll(wheels.get(0), 1);
        assertEquals(Arrays.asList("杭州市", "宁波市"), Arrays.asList(wheels.get(1).getDisplayedValues()));
        scroll(wheels.get(1), 1);
        click(dialog, "取消");
        assertNull(picked);
        assertFalse(dialog.isShowing());

        // The wheels keep province 1 and city 1 from before the cancel, so this confirm reports
        // [1, 1].
        picker.show();
        click(dialog, "确定");
        assertEquals(1, picked[0]);
        assertEquals(1, picked[1]);
        assertFalse(dialog.isShowing());

        // a province without cities gives no city
        picker.show();
        // Province 2 has no cities, so the city wheel is hidden and its position comes back as -1.
        scroll(wheels.get(0), 2);
        assertEquals(View.GONE, wheels.get(1).getVisibility());
        click(dialog, "确定");
        assertEquals(2, picked[0]);
        assertEquals(-1, picked[1]);
    }

    /** The drop-down fields: the caller's own bar (pickerview_custom_options) confirms or cancels. */
    @Test
    public void dropDownPickerShowsTheLabelsAndReturnsThePickedPositionThroughTheCustomBar() {
        // A one-slot array lets the click listeners made inside the builder call reach the picker
        // that build() returns later.
        final OptionsPickerView[] holder = new OptionsPickerView[1];
        holder[0] = new OptionsPickerView.Builder(activity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                picked = new int[]{options1, options2};
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                v.findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A custom bar has to do both steps itself: returnData passes the wheel
                        // positions to the listener, and dismiss closes the dialog.
                        holder[0].returnData();
                        holder[0].dismiss();
                    }
                });
                v.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder[0].dismiss();
                    }
                });
            }
        }).build();
        holder[0].setPicker(Arrays.asList(new CardBean(1, "红色", "a"), new CardBean(2, "蓝色", "b")));
        holder[0].show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker wheel = wheels(dialog).get(0);
        assertEquals(Arrays.asList("红色", "蓝色"), Arrays.asList(wheel.getDisplayedValues()));

        // The wheel is moved to 蓝色 but then cancelled, so the listener must not run.
        scroll(wheel, 1);
        dialog.findViewById(R.id.iv_cancel).performClick();
        assertNull(picked);
        holder[0].show();
        dialog.findViewById(R.id.tv_finish).performClick();
        assertEquals(1, picked[0]);
        assertFalse(dialog.isShowing());

        // nothing to pick: confirming hands back nothing
        picked = null;
        // picked was cleared just above, so it stays null only if confirming an empty list never
        // calls the listener.
        holder[0].setPicker(new ArrayList<CardBean>());
        holder[0].show();
        dialog.findViewById(R.id.tv_finish).performClick();
        assertNull(picked);
    }

    /** The date fields: only days inside the range can be picked, and a day past the month's end moves to its last day. */
    @Test
    public void datePickerKeepsToTheRangeAndTheMonthLength() {
        // Calendar months start at 0, so the range runs from 2000-12-12 to 2100-12-28, and the
        // picker opens on 2024-03-31 10:15.
        Calendar start = Calendar.getInstance();
        start.set(2000, 11, 12);
        Calendar end = Calendar.getInstance();
        end.set(2100, 11, 28);
        Calendar opened = Calendar.getInstance();
        opened.set(2024, 2, 31, 10, 15);
        // Type.ALL gives five wheels: year, month, day, hour and minute.
        TimePickerView picker = timePicker(TimePickerView.Type.ALL, opened, start, end);
        picker.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = wheels(dialog);
        assertEquals(5, wheels.size());
        assertEquals("2024年", shown(wheels.get(0)));
        assertEquals("10时", shown(wheels.get(3)));

        // Month index 1 is February. 2024 is a leap year, so day 31 is clamped to 29.
        scroll(wheels.get(1), 1);// 2月: 31 becomes 29 in 2024
        assertEquals("29日", shown(wheels.get(2)));
        click(dialog, "确定");
        // getInstance left the current seconds in opened, yet the result shows 00, so seconds are
        // not taken from the opened date.
        assertEquals("2024-02-29 10:15:00", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(pickedDate));

        // opened before the range: the first day of the range, and in 2000 only December is offered
        opened.set(1999, 0, 1);
        // opened is now 1999-01-01, before the range starts, and it still keeps the 10:15 time
        // from the earlier set.
        picker = timePicker(TimePickerView.Type.YEAR_MONTH_DAY, opened, start, end);
        picker.show();
        dialog = ShadowDialog.getLatestDialog();
        wheels = wheels(dialog);
        assertEquals(3, wheels.size());
        assertEquals(Arrays.asList("12月"), Arrays.asList(wheels.get(1).getDisplayedValues()));
        assertEquals("12日", shown(wheels.get(2)));
        scroll(wheels.get(2), 0);// already the first day offered
        click(dialog, "确定");
        // With YEAR_MONTH_DAY the 10:15 is dropped and the time comes back as midnight.
        assertEquals("2000-12-12 00:00:00", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(pickedDate));
    }

    /**
     * The six labels are suffixes for year, month, day, hour, minute and second. setRangDate
     * bounds the wheels to start and end.
     */
    private TimePickerView timePicker(TimePickerView.Type type, Calendar date, Calendar start, Calendar end) {
        return new TimePickerView.Builder(activity, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                pickedDate = date;
            }
        }).setType(type).setLabel("年", "月", "日", "时", "分", "").setDate(date).setRangDate(start, end).build();
    }

    /** What a user's scroll does inside NumberPicker: set the value and tell the listener. */
    private static void scroll(NumberPicker wheel, int value) {
        // NumberPicker.setValue does not notify its OnValueChangeListener, so the private
        // setValueInternal is called with notify set to true, as a fling would do.
        ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
    }

    private static String shown(NumberPicker wheel) {
        // This treats the value as an index into the displayed labels, so the wheel's minimum must
        // be 0.
        return wheel.getDisplayedValues()[wheel.getValue()];
    }

    /**
     * The search is depth-first, so the wheels come back in layout order, with year first and
     * minute last.
     */
    private static List<NumberPicker> wheels(Dialog dialog) {
        List<NumberPicker> found = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), found, NumberPicker.class, null);
        return found;
    }

    private static void click(Dialog dialog, String text) {
        // Clicking a dismissed dialog fails here, so every click also checks that the previous
        // step left the dialog open.
        assertTrue(dialog.isShowing());
        List<TextView> found = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), found, TextView.class, text);
        // Takes the first TextView whose text matches exactly. If none matches, get(0) throws.
        found.get(0).performClick();
    }

    private static <T extends View> void collect(View v, List<T> found, Class<T> type, String text) {
        // The TextView cast only happens when text is given, so a text search must use TextView or
        // one of its subclasses.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            found.add(type.cast(v));
        }
        // Nothing inside a NumberPicker is searched, so the wheel's own text field can never be
        // taken for a button.
        if (v instanceof ViewGroup && !(v instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), found, type, text);
            }
        }
    }
}
