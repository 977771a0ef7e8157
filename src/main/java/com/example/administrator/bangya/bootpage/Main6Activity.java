/*
 * Edits the server settings at runtime. onCreate shows the current static values from APIddress
 * and Internet, and the button writes the checkbox and text choices back into those static fields
 * before closing.
 */
package com.example.administrator.bangya.bootpage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.R;
import com.example.api.APIddress;
import com.aldaza.bangwoba.global.Internet;

public class Main6Activity extends AppCompatActivity {

    @Bind(R.id.checkBox)
    CheckBox checkBox;
    @Bind(R.id.edit)
    EditText edit;
    @Bind(R.id.button)
    Button button;
    @Bind(R.id.checkBox2)
    CheckBox checkBox2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main6);
        ButterKnife.bind(this);
        if(APIddress.ishuidu){
            checkBox.setChecked(true);
        }else {
            checkBox.setChecked(false);
        }
        if(Internet.XMPP_SERVICE_NAME.equals("im.helpdesk.example")){
                checkBox2.setChecked(true);
        }else {
            checkBox2.setChecked(false);

        }
        // The current address appears only as a hint, so leaving the field empty keeps it.
        edit.setHint(APIddress.GONGDAN);
    }

    @OnClick(R.id.button)
    public void onViewClicked() {
        APIddress.ishuidu=checkBox.isChecked();
        Internet.isPointHuidu=checkBox.isChecked();
        // A non-empty entry replaces all three addresses with the same text.
        if(!edit.getText().toString().equals("")){
            APIddress.GONGDAN=edit.getText().toString();
            APIddress.APIBASEURL=edit.getText().toString();
            Internet.CHAT_MAIN_IP=edit.getText().toString();
        }
        // checkBox2 chooses between two fixed XMPP service names. It starts checked only when the
        // current name equals the first one.
        if(checkBox2.isChecked()){
            Internet.XMPP_SERVICE_NAME="im.helpdesk.example";
        }else {
            Internet.XMPP_SERVICE_NAME="test2.helpdesk.example";
        }

        finish();
    }
}
