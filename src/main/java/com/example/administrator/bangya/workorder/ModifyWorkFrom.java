/*
 * Shows an editable form for one work-order entry, built from field descriptors sent in the
 * launching Intent, and hands the edited values back to the caller. onCreate reads the descriptor
 * list, the current values and the flags from the Intent, builds the date picker and then calls
 * createLayout. createLayout makes one widget per descriptor according to its columnType and seeds
 * each widget from frominfo. Widget callbacks, the date picker and onActivityResult all write
 * their edits into frominfo, the state these paths share. The confirm button returns frominfo with
 * the original position, and the back control closes without a result.
 */
package com.example.administrator.bangya.workorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Code;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_custom;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkCode;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;
import com.aldaza.bangwoba.utils.ActivityColleror2;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑工单界面;
 */

public class ModifyWorkFrom extends AppCompatActivity {


    /**
     * Back control; clicking it finishes the screen without setting a result.
     */
    @Bind(R.id.goback)
    RelativeLayout goback;

    @Bind(R.id.go)
    ImageView go;

    @Bind(R.id.workorderlayout)
    LinearLayout linearLayout;

    /**
     * Confirm button; onCreate hides it when isread is false, and clicking it returns frominfo to
     * the caller.
     */
    @Bind(R.id.but)
    Button but;
    @Bind(R.id.status_bar)
    RelativeLayout statusBar;
    @Bind(R.id.title1)
    RelativeLayout title1;
    /**
     * Built once in initTimePicker and shared by every date field. Each date widget's callback
     * shows it after recording which column opened it.
     */
    private TimePickerView pvTime;
    /**
     * These four hold column names, not values: the columns for quantity, price, total and product
     * name. createLayout records them when a column name contains the matching text, and the total
     * calculation uses them as keys into frominfo.
     */
    public String product_num;
    public String product_price;
    public String product_sum;
    /**
     * Index supplied by the caller and sent back unchanged in the result bundle.
     */
    private int position;
    /**
     * Field descriptors. Each map is read for columnType, columnTitle, columnName, required,
     * readOnly, options and extraData. onCreate replaces this value with the Intent extra.
     */
    public List<Map<String, String>> listmap = new ArrayList<>();
    /**
     * Current values keyed by column name. The map is seeded from the Intent, updated by every
     * widget callback and returned under "map" on confirm.
     */
    public  Map<String, String> frominfo = new HashMap<>();
    /**
     * Drop-down widgets keyed by column name, so that onActivityResult can update the label shown
     * for a returned selection.
     */
    Map<String, Work_xiala> xialaliebiao = new HashMap<>();
    /**
     * Date widgets keyed by column name. The picker callback uses timetags to find the widget that
     * opened it.
     */
    Map<String, Drop_down_custom> dates = new HashMap<>();
    /**
     * Number and decimal widgets keyed by column name. The total calculation uses this map to push
     * its result into the total field's editText.
     */
    Map<String, Text_custom> textType = new HashMap<>();
    /**
     * Column name of the date field whose picker is open. It is set just before pvTime.show().
     */
    private String timetags;
    public String product_name;
    /**
     * Value of the payStart extra. When it is null, the automatic total recalculation is skipped.
     */
    private String paystart;
    /**
     * Screen-wide flag taken from the Intent, default false. It decides whether the confirm button
     * shows and, together with each column's readOnly, the flag handed to every widget.
     */
    private boolean isread;




    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Status bar styling is applied before super.onCreate and before the content view is set.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_modify_work_from);

        // Binding has to follow setContentView so that the @Bind views exist. statusBar, but and
        // linearLayout are used right after this line.
        ButterKnife.bind(this);

        // Registered here and removed in onDestroy, so the two calls stay paired.
        ActivityColleror2.addActivitymain(this);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), statusBar);

        // The unchecked casts assume the caller put a List of Maps and a Map into the Intent as
        // Serializable extras.
        position = getIntent().getIntExtra("position", 0);
        listmap = (List<Map<String, String>>) getIntent().getSerializableExtra("listmap");
        frominfo = (Map<String, String>) getIntent().getSerializableExtra("infomap");
        paystart=  getIntent().getStringExtra("payStart");
        isread = getIntent().getBooleanExtra("isread", false);

        // With isread false the confirm button is removed, so the only way out is the back control
        // and no result is returned.
        if (!isread)
            but.setVisibility(View.GONE);

        // The picker is built before the layout, so pvTime is already set by the time any date
        // field can be tapped.
        initTimePicker();

        createLayout();

    }


    /**
     * Rebuilds the form. It clears the container, walks listmap in order and, for each columnType,
     * creates the matching widget seeded from frominfo with a callback that writes back into
     * frominfo. A column type not listed adds nothing. haddivider counts the handled columns, and
     * only the drop-down case reads it: that case builds a Divder only when an earlier column was
     * counted.
     */
    private void createLayout() {
        // Clearing makes a repeated call start from an empty container. xialaliebiao, dates and
        // textType are not cleared, so their entries are replaced per column name.
        linearLayout.removeAllViews();
        int haddivider = 0;
        for (int j = 0; j < listmap.size(); j++)
        {
            Map<String, String> stringStringMap = listmap.get(j);
            // isread2 is true only when isread is on and this column's readOnly is "0". It is the
            // value passed as each widget's read flag.
            boolean isread2 = false;
            String readOnly = stringStringMap.get("readOnly");
            if (isread && readOnly.equals("0"))
            {
                isread2 = true;
            }
            switch (stringStringMap.get("columnType"))
            {
                // Regular-expression columns get no widget but still count toward haddivider.
                case "正则表达式":
                    haddivider++;
                    break;
                case "下拉列表":
                    //下拉列表
                    if (haddivider != 0)
                    {
                        Divder dider001 = new Divder(this, linearLayout);
                    }
                    final String zhubiaoti001 = stringStringMap.get("columnTitle");
                    final String canshu001 = stringStringMap.get("columnName");
                    String tishi001 = stringStringMap.get("required");
                    boolean Ismustche001 = false;
                    // required equal to "1" marks the field mandatory, while null or any other
                    // value leaves it optional. The same test is repeated in every case below.
                    if (tishi001 != null && tishi001.equals("1"))
                    {
                        if (tishi001.equals("1"))
                        {
                            Ismustche001 = true;
                        }
                    }
                    // options is a JSON object that this loop inverts into label→key. For example,
                    // {"a":"Red"} gives Red→a. If two keys share a label, the later key wins. If
                    // parsing fails, the map stays empty.
                    final Map<String, String> map001 = new LinkedHashMap<String, String>();
                    String guanlianzhi001 = stringStringMap.get("options");
                    try {
                        JSONObject object = new JSONObject(guanlianzhi001);
                        Iterator<String> keys = object.keys();
                        while (keys.hasNext())
                        {
                            String next = keys.next();
                            map001.put(object.get(next).toString(), next);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Finds the label whose key equals the stored value. If none matches, or the
                    // stored value is null, xuanzhong001 stays empty.
                    String id001 = frominfo.get(canshu001);
                    String xuanzhong001 = "";
                    Iterator<String> iterator001 = map001.keySet().iterator();
                    while (iterator001.hasNext())
                    {
                        String next = iterator001.next();
                        if (!map001.get(next).equals(id001))
                            continue;
                        xuanzhong001 = next;
                        break;
                    }
                    // Registered by column name so that onActivityResult can show the label chosen
                    // when request code 80 returns.
                    Work_xiala work_xiala = new Work_xiala(this, linearLayout, zhubiaoti001, xuanzhong001, canshu001, isread2, false, false, "#333333",guanlianzhi001,null,"");
                    xialaliebiao.put(canshu001, work_xiala);

                    haddivider++;

                    break;
                case "文本":
                    Divder thredivder = new Divder(this, linearLayout);
                    final String title = stringStringMap.get("columnTitle");
                    String canshu = stringStringMap.get("columnName");
                    final String tishi = stringStringMap.get("required");
                    if (canshu.contains("product_name"))
                    {
                        // The column name is recorded in product_name.
                        product_name = canshu;
                    }
                    boolean Ismustche = false;
                    if (tishi != null && tishi.equals("1"))
                    {
                        if (tishi.equals("1"))
                        {
                            Ismustche = true;
                        }
                    }
                    String fromstr = frominfo.get(canshu);
                    // The text and multi-line cases differ only in the fourth argument, which is
                    // -1 here and 1 for multi-line.
                    Text_custom thr = new Text_custom(this, linearLayout, title, fromstr, -1, false, false, canshu, isread2, true, Ismustche,  "#333333");
                    thr.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String id, String str) {

                            // Every edit is stored at once, so frominfo holds the latest text when
                            // confirm is pressed.
                            frominfo.put(id, str);
                        }
                    });
                    haddivider++;

                    break;
                case "多行文本":
                    Divder divder200 = new Divder(this, linearLayout);
                    final String title200 = stringStringMap.get("columnTitle");
                    String canshu200 = stringStringMap.get("columnName");
                    final String tishi200 = stringStringMap.get("required");
                    boolean Ismustche200 = false;
                    if (tishi200 != null && tishi200.equals("1"))
                    {
                        if (tishi200.equals("1"))
                        {
                            Ismustche200 = true;
                        }
                    }
                    String fromstr200 = frominfo.get(canshu200);
                    Text_custom text_custom = new Text_custom(this, linearLayout, title200, fromstr200, 1, false, false, canshu200, isread2, true, Ismustche200,  "#333333");
                    text_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String id, String str) {

                            frominfo.put(id, str);
                        }
                    });
                    haddivider++;

                    break;
                case "数字":
                    Divder divder30 = new Divder(this, linearLayout);
                    final String title3 = stringStringMap.get("columnTitle");
                    String canshu3 = stringStringMap.get("columnName");
                    final String tishi3 = stringStringMap.get("required");
                    // Columns are matched by substring. Price and total are mutually exclusive
                    // through the else-if, but one name could set product_num and also one of the
                    // other two.
                    if (canshu3.contains("product_num"))
                    {
                        product_num = canshu3;
                    }
                    if (canshu3.contains("product_price"))
                    {
                        product_price = canshu3;
                    } else if (canshu3.contains("product_sum"))
                    {
                        product_sum = canshu3;
                    }
                    boolean Ismustche3 = false;
                    if (tishi3 != null && tishi3.equals("1"))
                    {
                        if (tishi3.equals("1"))
                        {
                            Ismustche3 = true;
                        }
                    }
                    String fromstr3 = frominfo.get(canshu3);
                    Text_custom thrx = new Text_custom(this, linearLayout, title3, fromstr3, -1, true, false, canshu3, isread2, true, Ismustche3,  "#333333");

                    // Kept in textType so that a recomputed total can be written into this widget
                    // if it is the total column.
                    textType.put(canshu3, thrx);

                    thrx.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String id, String str) {
                            // Stores the edit first. Then, when payStart is present, the total is
                            // recomputed as price × quantity and truncated to two decimals. A
                            // blank or missing operand counts as 0.00, and unparsable text returns
                            // without touching the total. Example: price 12.345 and quantity 3
                            // give 37.035, which is stored and shown as 37.03.
                            frominfo.put(id, str);

                            if (paystart == null)
                                return;
                            // An edit to the total column itself is only stored; the total is not
                            // recomputed from it.
                            if (id.equals(product_sum))
                                return;

                            BigDecimal m1 = new BigDecimal("0.00");
                            BigDecimal m2 = new BigDecimal("0.00");
                            try {
                            if (frominfo.get(product_price) != null && !frominfo.get(product_price).equals(""))
                            {
                                m1 = new BigDecimal("" + frominfo.get(product_price));
                            }
                            if (frominfo.get(product_num) != null && !frominfo.get(product_num).equals(""))
                            {
                                m2 = new BigDecimal("" + frominfo.get(product_num));
                            }
                            } catch (NumberFormatException e) {
                                return;
                            }
                            BigDecimal bigDecimal = new BigDecimal("" + m1.multiply(m2));
                            // ROUND_DOWN truncates toward zero, so 1.239 becomes 1.23 and -1.239
                            // becomes -1.23.
                            BigDecimal b1 = bigDecimal.setScale(2, BigDecimal.ROUND_DOWN);
                            frominfo.put(product_sum, "" + b1);
                            // If no total widget was laid out, there is no textType entry and only
                            // frominfo receives the value.
                            Text_custom text_custom = textType.get(product_sum);
                            if (text_custom != null)
                            {
                                text_custom.editText.setText("" + b1);
                            }
                        }
                    });
                    haddivider++;

                    break;
                case "小数":
                    Divder divder2 = new Divder(this, linearLayout);
                    final String title2 = stringStringMap.get("columnTitle");
                    String canshu2 = stringStringMap.get("columnName");
                    final String tishi2 = stringStringMap.get("required");
                    if (canshu2.contains("product_num"))
                    {
                        product_num = canshu2;
                    }
                    if (canshu2.contains("product_price"))
                    {
                        product_price = canshu2;
                    } else if (canshu2.contains("product_sum"))
                    {
                        product_sum = canshu2;
                    }
                    boolean Ismustche2 = false;
                    if (tishi2 != null && tishi2.equals("1"))
                    {
                        if (tishi2.equals("1"))
                        {
                            Ismustche2 = true;
                        }
                    }
                    String fromstr2 = frominfo.get(canshu2);
                    // Same as the number case except for the fifth and sixth Text_custom
                    // arguments, which are false, true here instead of true, false.
                    Text_custom thrx2 = new Text_custom(this, linearLayout, title2, fromstr2, -1, false, true, canshu2, isread2, true, Ismustche2,  "#333333");
                    textType.put(canshu2, thrx2);
                    thrx2.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String id, String str) {
                            //小数  截断保留两位小数
                            frominfo.put(id, str);

                            // Decimal and number fields share this recalculation, so changing
                            // price or quantity updates the total whichever of the two column
                            // types each one uses.
                            if (paystart == null)
                                return;
                            if (id.equals(product_sum))
                                return;
                            BigDecimal m1 = new BigDecimal("0.00");
                            BigDecimal m2 = new BigDecimal("0.00");
                            try {
                            if (frominfo.get(product_price) != null && !frominfo.get(product_price).equals(""))
                            {
                                m1 = new BigDecimal("" + frominfo.get(product_price));
                            }
                            if (frominfo.get(product_num) != null && !frominfo.get(product_num).equals(""))
                            {
                                m2 = new BigDecimal("" + frominfo.get(product_num));
                            }
                            } catch (NumberFormatException e) {
                                return;
                            }
                            BigDecimal bigDecimal = new BigDecimal("" + m1.multiply(m2));
                            BigDecimal b1 = bigDecimal.setScale(2, BigDecimal.ROUND_DOWN);
                            frominfo.put(product_sum, "" + b1);
                            Text_custom text_custom = textType.get(product_sum);
                            if (text_custom != null)
                            {
                                text_custom.editText.setText("" + b1);
                            }
                        }
                    });
                    haddivider++;
                    break;
                case "日期":
                    //日期布局
                    Divder divderdate = new Divder(this, linearLayout);
                    final String titledate = stringStringMap.get("columnTitle");
                    String canshudate = stringStringMap.get("columnName");
                    final String tishidate = stringStringMap.get("required");
                    boolean Ismustchedate = false;
                    if (tishidate != null && tishidate.equals("1"))
                    {
                        if (tishidate.equals("1"))
                        {
                            Ismustchedate = true;
                        }
                    }
                    // The stored text is shown as it is. The picker later writes values back as
                    // yyyy-MM-dd.
                    String str = frominfo.get(canshudate);
                    Drop_down_custom drop_down_customdate = new Drop_down_custom(this, linearLayout, titledate, str, canshudate, isread2, false, Ismustchedate,  "#333333");
                    dates.put(canshudate, drop_down_customdate);
                    drop_down_customdate.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String content) {
                            // Records which date column opened the shared picker, so that
                            // onTimeSelect knows where to put the chosen date.
                            timetags = content;
                            pvTime.show();
                        }
                    });
                    haddivider++;
                    break;

                case "验证码":

                    // Counting before building makes no difference, since haddivider is read only
                    // in the drop-down case.
                    haddivider++;
                    Divder divder4 = new Divder(this, linearLayout);

                    String titleCode = stringStringMap.get("columnTitle");
                    String canshuCode = stringStringMap.get("columnName");
                    String mustCode = stringStringMap.get("required");
                    boolean IsMustCode = false;
                    if (mustCode != null && mustCode.equals("1"))
                    {
                        if (mustCode.equals("1"))
                        {
                            IsMustCode = true;
                        }
                    }

                    // The stored value is parsed as a WorkCode: its code is displayed, and a
                    // non-null vrycode sets the isYanzhengma flag passed to Code. When parsing
                    // yields null, the code is empty and the flag stays off.
                    WorkCode workCode = JsonUtil.parser(frominfo.get(canshuCode), WorkCode.class);
                    String code = "";
                    boolean isYanzhengma = false;
                    if (workCode != null)
                    {
                        code = workCode.code;
                        if (workCode.vrycode != null)
                            isYanzhengma = true;
                    }


                    Code codeL = new Code(this, linearLayout, titleCode, canshuCode, isread2, code, isYanzhengma, IsMustCode, "#333333");
                    codeL.setReturninter(new Code.Returninter() {
                        @Override
                        public void ret(String id, String str) {

                            frominfo.put(id, str);
                        }
                    });


                    break;
                case "复选框":
                    final    String titlecheck = stringStringMap.get("columnTitle");
                    String canshucheck = stringStringMap.get("columnName");
                    String tishicheck = stringStringMap.get("required");
                    boolean Ismustchecekbox = false;
                    if (tishicheck != null && tishicheck.equals("1"))
                    {
                        if (tishicheck.equals("1"))
                        {
                            Ismustchecekbox = true;
                        }
                    }
                    String strcheck = frominfo.get(canshucheck);

                    // Stored values "1", "true" and ["Y"] map to "1". Anything else, including
                    // null and "[]", maps to "0".
                    String answer = "0";

                    if (strcheck == null)
                    {
                        answer = "0";

                    } else if (strcheck.equals("[]") || strcheck.equals("flase"))
                    {
                        answer = "0";

                    } else if (strcheck.equals("1") || strcheck.equals("true"))
                    {
                        answer = "1";
                    } else if (strcheck.equals("[\"Y\"]") || strcheck.equals("true"))
                    {
                        answer = "1";
                    } else
                    {
                        answer = "0";
                    }

                    Divder divdercheck=new Divder(this, linearLayout);
                    // This case leaves haddivider unchanged.
                    Checkbox Checkboxcu=new Checkbox(this, linearLayout, titlecheck, canshucheck, answer, isread2, Ismustchecekbox,  this.getLayoutInflater(), "#333333");

                    Checkboxcu.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String str, String id) {
                            // Writes "1" when checked and an empty string otherwise. An unchecked
                            // box is therefore saved as "" rather than "0".
                            String aaa = "";
                            if (str.equals("1"))
                            {
                                aaa = "1";
                            }
                            frominfo.put(id, (aaa));


                        }


                    });



                    break;
                case "评星":
                    haddivider++;
                    Divder div6 = new Divder(this, linearLayout);
                    final String title666 = stringStringMap.get("columnTitle");
                    String canshu666 = stringStringMap.get("columnName");
                    final String ishidestar = stringStringMap.get("required");
                    boolean ishidestarxx = false;
                    if (ishidestar != null && ishidestar.equals("1"))
                    {
                        if (ishidestar.equals("1"))
                        {
                            ishidestarxx = true;
                        }
                    }

                    // The type field in extraData sets the star count: 1 gives 3, 2 gives 5, and
                    // any other number is used as is. With no parse result or no type, xx stays 0.
                    // A non-numeric type makes parseInt throw NumberFormatException.
                    String str6 = stringStringMap.get("extraData");

                    Xingxing parser = JsonUtil.parser(str6, Xingxing.class);

                    int xx = 0;
                    if (parser != null)
                    {
                        if (parser.type != null)
                        {
                            int i = Integer.parseInt(parser.type);
                            if (i == 1)
                            {
                                xx = 3;
                            } else if (i == 2)
                            {
                                xx = 5;
                            } else
                            {
                                xx = i;
                            }
                        }

                    }

                    // A missing or empty rating is parsed as 0. The callback stores the chosen
                    // count as its decimal text, so 4 becomes "4".
                    String fromstr666 = frominfo.get(canshu666);
                    if (fromstr666 == null || fromstr666.equals(""))
                    {
                        fromstr666 = "0";
                    }
                    int intfrom=Integer.parseInt(fromstr666);;
                    WuXingCustom wukxing = new WuXingCustom(this, linearLayout, title666, canshu666, "", isread2, intfrom, xx, this.getLayoutInflater(), ishidestarxx,  "#333333");
                    wukxing.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String str, int number) {
                            String s = number + "";
                            frominfo.put(str, s);
                        }
                    });

                    break;


            }

        }


    }

    /**
     * Handles the reply to request code 80. With RESULT_OK, the Unique extra names the column, id
     * is stored as that column's value and name is shown on the drop-down registered under it.
     * Other request codes and non-OK replies change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 80)
        {
            if (resultCode == RESULT_OK)
            {
                String id = data.getStringExtra("id");
                String fromn = data.getStringExtra("name");
                String tags = data.getStringExtra("Unique");
                frominfo.put(tags, id);
                Work_xiala work_xiala = xialaliebiao.get(tags);
                work_xiala.setText(fromn);
            }
        }
    }


    //操作时间
    private void initTimePicker() {

        //时间选择器
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        // The range starts at the date parsed from oldData. Splitting on "-" gives "2000", "12"
        // and "12 00:00:00", and the first two characters of the last part give day 12. Month 12
        // becomes Calendar index 11, so the start is 2000-12-12.
        Calendar startDate = Calendar.getInstance();
        String oldData = "2000-12-12 00:00:00";//起始时间
        String[] split = oldData.split("\\-");//年月日 2000-12-12 00:00:00
        //设置起始日期，需要使用Calendar.set(year, month, date);
        //注意：month参数范围是0（一月）-11（十二月），所以月份需要减一。
        int oldYear = Integer.parseInt(split[0]);
        int oldMonth = Integer.parseInt(split[1]);
        String sub = split[2].substring(0, 2);
        int oldDay = Integer.parseInt(sub);
        startDate.set(oldYear, oldMonth - 1, oldDay);
        Calendar endDate = Calendar.getInstance();
        // Month index 11 is December, so the range ends on 2100-12-28. Only the date fields are
        // set, so both bounds keep the current time of day.
        endDate.set(2100, 11, 28);

        // The picker shows year, month and day and opens on the current time. On selection it
        // finds the dates entry equal to timetags and writes the yyyy-MM-dd text to both that
        // widget and frominfo, so timetags must be set before the picker appears.
        pvTime = new TimePickerView.Builder(ModifyWorkFrom.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                Set<String> integers = dates.keySet();
                for (String s : integers)
                {
                    if (timetags.equals(s))
                    {
                        Drop_down_custom drop_down_customdate = dates.get(s);
                        drop_down_customdate.setText(getTime(date));
                        frominfo.put(s, getTime(date));
                    }
                }
            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel("年", "月", "日", "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
    }


    /**
     * Creates a new SimpleDateFormat on each call in the default locale and time zone. The output
     * is a four-digit year, a two-digit month and a two-digit day joined by dashes.
     */
    private String getTime(Date date) {
        //可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Confirm puts frominfo under "map" and the unchanged position under "position", sets
     * RESULT_OK and finishes. Back finishes without setting a result, so the caller receives
     * RESULT_CANCELED.
     */
    @OnClick({R.id.but, R.id.goback})
    public void onViewClicked(View view) {
        switch (view.getId())
        {
            case R.id.but:
                Intent intent = new Intent();
                Bundle bundel = new Bundle();
//                使用bundel传递map集合
                bundel.putSerializable("map", (Serializable) frominfo);
                bundel.putInt("position", position);
                intent.putExtras(bundel);

                setResult(Activity.RESULT_OK, intent);

                finish();
                break;
            case R.id.goback:
                finish();
                break;
        }
    }

    /**
     * Undoes the registration made in onCreate and drops the shared Utils.toast reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);

        if (Utils.toast != null)
        {
            Utils.toast = null;
        }
    }


    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    public static Boolean hideInputMethod(Context context, View v) {
        // Returns whether the keyboard was actually hidden. It returns false when the service is
        // unavailable or hideSoftInputFromWindow reports no change.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * 点击屏幕空白区域隐藏软键盘，仅仅针对editText。 <br>
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，
     * 因为当用户点击EditText时没必要 <br>
     * 隐藏
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only ACTION_DOWN is checked. When the focused view is an EditText and the touch falls
        // outside it, the keyboard is hidden, and if that succeeded the event is consumed so the
        // view under the finger never receives it. Otherwise the event goes through normal
        // dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev))
            {
                if (hideInputMethod(ModifyWorkFrom.this, v))
                {
                    return true; //隐藏键盘时，隐藏事件
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断是否需要隐藏键盘
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        // Tests the touch against the view's rectangle in window coordinates, excluding the edges,
        // so a touch exactly on the border counts as outside. Example: a view at (10,100) sized
        // 200×50 spans x 10–210 and y 100–150. A touch at (50,120) keeps the keyboard, and a touch
        // at (50,160) hides it.
        if (v != null && (v instanceof EditText))
        {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left
                            + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom)
            {
                // 点击EditText点击事件
                return false;
            } else
            {
                return true;
            }
        }
        // 如果焦点不是EditText，不隐藏
        return false;
    }
}
