/*
 * Builds one payment row: a money input, an amount label, a paid badge and a collect button. It
 * appends the row to the given LinearLayout. Typed amounts pass through a MoneyTextWatcher limited
 * to two decimals, which forwards changes, together with workPlay, to the Returninter set later.
 * The collect button checks the amount and starts PlayMentwork for a result with request code 150.
 * setview switches the row to the paid display once a payment is done.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.MoneyTextWatcher;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.PlayMentwork;
import com.example.administrator.bangya.workorder_nav_fragment.WorkorderInfo_fragment;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkPlay;

public class PlayMent {
    private LayoutInflater layoutInflater;
    private WorkorderInfo_fragment workorderInfo_fragment;
    private Activity activity;
    private String color;
    private LinearLayout linearLayout;
    private EditText editText;
    private String title;
    private String name;
    private TextView text2;
    private TextView play;
    private TextView amount_playment;
    public Returninter returninter;
    private MoneyTextWatcher moneyTextWatcher;
    private boolean isreadOnly;
    private String pay_url;
    /**
     * The value "1" means the payment is already made, and the row is built in the paid display.
     */
    private String state;
    private boolean isbitzhifu;
    private String money;
    private WorkPlay workPlay;
    public Returninter getReturninter() {
        return returninter;
    }
    /**
     * Forwards the listener and workPlay to the MoneyTextWatcher; this relies on createView having
     * created the watcher, which the constructor does.
     */
    public void setReturninter(Returninter returninter) {
        this.returninter = returninter;
        moneyTextWatcher.setReturninter(returninter, workPlay);

    }

    public PlayMent(LayoutInflater layoutInflater, Activity activity, String color, LinearLayout linearLayout, WorkorderInfo_fragment workorderInfo_fragment, String title, String name, boolean isbitzhifu, boolean isreadOnly, String pay_url, String state, String money, WorkPlay workPlay) {
        this.layoutInflater = layoutInflater;
        this.activity = activity;
        this.color = color;
        this.workorderInfo_fragment = workorderInfo_fragment;
        this.linearLayout = linearLayout;
        this.title = title;
        this.name = name;
        this.isbitzhifu = isbitzhifu;
        this.isreadOnly = isreadOnly;
        this.pay_url = pay_url;
        this.state = state;
        this.money = money;
        this.workPlay = workPlay;
        createView();
    }

    public void createView() {
        RelativeLayout view = (RelativeLayout) layoutInflater.inflate(R.layout.palument_layout, null);
        view.setMinimumHeight(Utils.dipToPixel(MyApplication.getContext(),45));
        TextView title_view=(TextView)view.findViewById(R.id.title);
        title_view.setText(title);
        if(isbitzhifu){
            title_view.setText(title+"*");
            Utils.setTVColor(title_view.getText().toString(), '*', '*', Color.RED, title_view);
        }
            editText = (EditText) view.findViewById(R.id.edit);
        amount_playment= (TextView) view.findViewById(R.id.amount_playment);
        text2= (TextView) view.findViewById(R.id.text2);
        play= (TextView) view.findViewById(R.id.play);
        // In the paid state the input and collect button are hidden, and the stored amount appears
        // in the label next to the paid badge.
        if(state!=null&&state.equals("1")){
            editText.setVisibility(View.GONE);
            amount_playment.setText(money);
            play.setVisibility(View.GONE);
            text2.setBackgroundResource(R.drawable.yizhifuback);
            text2.setText("已支付");
        }
        // The amount is prefilled unless it is null or "0"; this also runs in the paid state,
        // where the input is already hidden.
        if(money!=null&&!money.equals("0")){
            editText.setText(money);
        }
        // Without a fragment the collect button is hidden, so payment can only start from the
        // work-order screen.
        if(workorderInfo_fragment==null){
            play.setVisibility(View.GONE);
        }
        editText.setSingleLine(false);
        editText.setTag(name);
        // The watcher is attached only when the field is editable, so a read-only row never
        // reports amount changes.
        moneyTextWatcher = new MoneyTextWatcher(editText).setDigits(2);
        // Here isreadOnly true is the editable case; otherwise the field can't take focus and a
        // tap shows the not-editable toast.
        if(isreadOnly){
            editText.setEnabled(true);

            editText.addTextChangedListener(moneyTextWatcher);
        }else {
            editText.setFocusable(false);
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.showShortToast(MyApplication.getContext(), "不可编辑");
                }
            });
            }



        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isreadOnly) {
                    if (editText.getText().toString().equals("")) {
                        Utils.showLongToast(MyApplication.getContext(), "请输入金额");
                    } else {
                        // Only a positive parsed amount starts the payment; "0" or "0.00" gets the
                        // invalid-amount toast. The URL, amount and field name go to PlayMentwork
                        // with request code 150.
                        if (Double.parseDouble( editText.getText().toString())>0) {
                            Intent intent = new Intent();
                            intent.putExtra("pay_url", pay_url);
                            intent.putExtra("money", editText.getText().toString());
                            intent.putExtra("name",name);
                            intent.setClass(activity, PlayMentwork.class);

                            if(workorderInfo_fragment!=null) {
                                workorderInfo_fragment.startActivityForResult(intent, 150);
                            }else {
                                activity.startActivityForResult(intent, 150);
                            }
                            // The slide transition runs after the launch, whether the fragment or
                            // the activity started it.
                            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }else {
                            Utils.showLongToast(MyApplication.getContext(), "请输入有效金额");
                        }

                    }
                }else {
                    Utils.showShortToast(MyApplication.getContext(), "只读字段不可收款");
                }
            }
        });

        linearLayout.addView(view);
    }

    /**
     * Switches to the same paid display as the state "1" branch in createView, showing the given
     * amount.
     */
    public void setview(String money){
        editText.setVisibility(View.GONE);
        amount_playment.setText(money);
        play.setVisibility(View.GONE);
        text2.setBackgroundResource(R.drawable.yizhifuback);
        text2.setText("已支付");
    }

    public interface Returninter{
        public void ret(String tag, String newvalue, WorkPlay workPlay);
    }
}
