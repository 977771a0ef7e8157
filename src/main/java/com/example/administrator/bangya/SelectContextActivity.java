/*
 * Shows nine selectable tiles, highlights whichever one was tapped and records a context id for
 * it. On confirm it opens FastLoginActivity with that id in the contextId extra. The id starts as
 * "1" and the first tile starts highlighted, so the two agree before any tap. Leaving through the
 * back text or the system back key uses the exit animation.
 */
package com.example.administrator.bangya;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public class SelectContextActivity extends BaseActivity implements View.OnClickListener {
    /**
     * All nine tiles in the order they were added; setViewBackGround walks this list to keep
     * exactly one of them highlighted.
     */
    private ArrayList<ConstraintLayout> constraintList;
    /**
     * Value sent on confirm: tiles one to six map to "1" to "6", while tiles seven, eight and nine
     * all map to "0".
     */
    private String contextId = "1";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_activity);

        ConstraintLayout selectOne = findViewById(R.id.select_one);
        ConstraintLayout selectTwo = findViewById(R.id.select_two);
        ConstraintLayout selectThree = findViewById(R.id.select_three);
        ConstraintLayout selectFour = findViewById(R.id.select_four);
        ConstraintLayout selectFive = findViewById(R.id.select_five);
        ConstraintLayout selectSix = findViewById(R.id.select_six);
        ConstraintLayout selectSeven = findViewById(R.id.select_seven);
        ConstraintLayout selectEight = findViewById(R.id.select_eight);
        ConstraintLayout selectNine = findViewById(R.id.select_nine);
        TextView confirmSelect = findViewById(R.id.confirm_select);
        TextView selectBack = findViewById(R.id.select_activity_back_text);

        selectOne.setBackground(getResources().getDrawable(R.drawable.select_context_press));
        constraintList = new ArrayList<>();
        constraintList.add(selectOne);
        constraintList.add(selectTwo);
        constraintList.add(selectThree);
        constraintList.add(selectFour);
        constraintList.add(selectFive);
        constraintList.add(selectSix);
        constraintList.add(selectSeven);
        constraintList.add(selectEight);
        constraintList.add(selectNine);

        selectBack.setOnClickListener(this);
        confirmSelect.setOnClickListener(this);
        selectOne.setOnClickListener(this);
        selectTwo.setOnClickListener(this);
        selectThree.setOnClickListener(this);
        selectFour.setOnClickListener(this);
        selectFive.setOnClickListener(this);
        selectSix.setOnClickListener(this);
        selectSeven.setOnClickListener(this);
        selectEight.setOnClickListener(this);
        selectNine.setOnClickListener(this);
    }

    /**
     * Gives the tile whose id matches the pressed background and every other tile the normal one.
     * Clicks on back or confirm return early, so the current highlight survives them.
     */
    private void setViewBackGround(int id) {
        if (id == R.id.select_activity_back_text || id == R.id.confirm_select) {
            return;
        }
        for (int i = 0; i < constraintList.size(); i++) {
            ConstraintLayout constraintLayout = constraintList.get(i);
            if (constraintLayout.getId() == id) {
                constraintLayout.setBackground(getResources().getDrawable(R.drawable.select_context_press));
            } else {
                constraintLayout.setBackground(getResources().getDrawable(R.drawable.select_context_normal));
            }
        }
    }

    /**
     * Declared because the superclass requires it; all setup happens in onCreate.
     */
    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
        // Highlighting runs before the switch on every click. Confirm does not finish this screen,
        // so returning from FastLoginActivity shows the same selection.
        setViewBackGround(v.getId());
        switch (v.getId()) {
            case R.id.confirm_select:
                Intent resultIntent = new Intent(this, FastLoginActivity.class);
                resultIntent.putExtra("contextId", contextId);
                startActivity(resultIntent);
                overridePendingTransition(R.anim.enter_in, R.anim.enter_out);
                break;
            case R.id.select_activity_back_text:
                finish();
                overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
                break;
            case R.id.select_one:
                contextId = "1";
                break;
            case R.id.select_two:
                contextId = "2";
                break;
            case R.id.select_three:
                contextId = "3";
                break;
            case R.id.select_four:
                contextId = "4";
                break;
            case R.id.select_five:
                contextId = "5";
                break;
            case R.id.select_six:
                contextId = "6";
                break;
            case R.id.select_seven:
                contextId = "0";
                break;
            case R.id.select_eight:
                contextId = "0";
                break;
            case R.id.select_nine:
                contextId = "0";
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
    }
}
