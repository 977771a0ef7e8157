/*
 * Builds one labelled text row for a geographic field, appends it to a parent LinearLayout, and
 * reports each edit through a Text_custom.Returninter. A navigation icon in the row opens a bottom
 * map popup through Initiallize_map. The popup views come from setview, so that call must come
 * before the icon is tapped. The constructor builds the row at once, and setText later replaces
 * the shown text and rebinds the icon to the new address.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Initiallize_map;
import com.example.administrator.bangya.utils.Utils;

public class GeograPost {
    private LayoutInflater layoutInflater;
    private EditText viewById1;
    private LinearLayout linearLayout;
    private ImageView daohang;
    private LinearLayout ll_map;
    private View viewpop;
    private String colro;
    private Activity context;
    public Text_custom.Returninter returninter;
    private boolean islaiyuan;//来源于其他模块时显示导航按钮
    public GeograPost(Activity context, LinearLayout linearLayout, String title, boolean isRequired, String colro, LayoutInflater layoutInflater, boolean isreadOnly, String text, String tag, boolean islaiyuan) {
        this.colro = colro;
        this.context = context;
        this.linearLayout = linearLayout;
        this.layoutInflater = layoutInflater;
        this.islaiyuan = islaiyuan;
        createView(title, isRequired, isreadOnly, text, tag);
    }

    public Text_custom.Returninter getReturninter() {
        return returninter;
    }

    public void setReturninter(Text_custom.Returninter returninter) {
        this.returninter = returninter;
    }

    private PopupWindow mappop = null;

    /**
     * Stores the popup, its map container and content view that both navigation click handlers
     * use; mappop and ll_map start as null, so this must run before the icon is tapped or the
     * handler throws NullPointerException.
     */
    public void setview(PopupWindow mappop, LinearLayout ll_map, View viewpop) {
        this.mappop = mappop;
        this.ll_map = ll_map;
        this.viewpop = viewpop;
    }

    /**
     * Inflates the row, fills in title and value, wires the listeners, and adds the row to
     * linearLayout only as the last step.
     */
    public void createView(String title, boolean isRequired, final boolean isreadOnly, final String text, String tag) {
        if (title == null) {
            title = "";
        }
        LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.geograpostitem, null);
        TextView viewById = (TextView) view.findViewById(R.id.texttitle);
        viewById.setText(title);
        // colro must be a color string that Color.parseColor accepts, for example "#333333", or
        // this throws IllegalArgumentException.
        viewById.setTextColor(Color.parseColor(colro));
        daohang = (ImageView) view.findViewById(R.id.daohang);
        daohang.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                // Each tap builds a new Initiallize_map from the text captured when the row was
                // built, not from what the field holds now; setText replaces this listener with
                // one bound to the new value.
                Initiallize_map initiallize_map = new Initiallize_map(mappop, ll_map, viewpop, context, text,"");
                initiallize_map.initMap();
                ll_map.startAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_translate_in));
                mappop.showAtLocation(linearLayout, Gravity.BOTTOM, 0, 0);
            }
        });
        // Visibility is set here from islaiyuan only once, and a later setText call overrides it
        // based on whether the text is empty.
        if(islaiyuan){
            daohang.setVisibility(View.VISIBLE);
        }else {
            daohang.setVisibility(View.GONE);
        }
        // A required field gets a trailing asterisk that Utils.setTVColor colours red, so
        // "Address" becomes "Address*".
        if (isRequired) {
            viewById.setText(title + "*");
            Utils.setTVColor(viewById.getText().toString(), '*', '*', Color.RED, viewById);
        }
        viewById1 = (EditText) view.findViewById(R.id.text);
        viewById1.setTag(tag);
        // The hint is used only when there is no initial value, so null and "" both show the
        // prompt built from the title.
        if (text != null && !text.equals("")) {
            viewById1.setText(text);
        } else {
            viewById1.setHint("请输入" + title);
        }
        // The field is disabled when isreadOnly is false, the same case in which the click
        // listener below shows the not-editable toast, so here the flag acts as "editable".
        if (!isreadOnly) {
            viewById1.setEnabled(false);
        }
        viewById1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isreadOnly) {
                    Utils.showShortToast(MyApplication.getContext(), "不可编辑");
                }

            }
        });
        // afterTextChanged also fires for programmatic setText calls and passes the tag set above
        // together with the full new text.
        viewById1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("");
                if (returninter != null) {
                    returninter.ret(viewById1.getTag().toString(), s.toString());
                }
            }
        });
        linearLayout.addView(view);


    }

    /**
     * text must be non-null because equals is called on it. An empty string hides the icon;
     * otherwise the icon is shown and its click is rebound to the part before the first comma, so
     * "Main St 5,120.1,30.2" opens the map for "Main St 5". A text of just "," splits into an
     * empty array, so the old listener stays.
     */
    public void setText(final String text) {
        viewById1.setText(text);
        if (text.equals("")) {
            daohang.setVisibility(View.GONE);
        } else {
            daohang.setVisibility(View.VISIBLE);
            final String[] split = text.split(",");
            if (split.length > 0) {
                daohang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Initiallize_map initiallize_map = new Initiallize_map(mappop, ll_map, viewpop, context, split[0],"");
                        initiallize_map.initMap();

                        ll_map.startAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_translate_in));
                        mappop.showAtLocation(linearLayout, Gravity.BOTTOM, 0, 0);
                    }
                });
            }
        }

    }

    public interface Returninter {
        public void ret(String tag, String newValue);
    }
}
