/*
 * Onboarding pager built from four pages in order: three intro layouts followed by an end page.
 * The end page gets its image set in code and a button that closes the activity. The list order is
 * the swipe order handed to the adapter.
 */
package com.example.administrator.bangya.my;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.PageBaseAdapter;
import com.example.administrator.bangya.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class Welcome extends BaseActivity{
    /**
     * Assigned in onCreate and must be set before initView inflates the pages.
     */
    private LayoutInflater m_inflater;
    private ViewPager viewPager;
    private List<View> pageItem = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        m_inflater = LayoutInflater.from(this);
        setContentView(R.layout.activity_welcome);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        viewPager= (ViewPager) findViewById(R.id.aldaza_start_viewpage);
        // Indices 0, 1 and 2 map to startpage, startpage2 and startpage3, so the loop adds exactly
        // three pages.
        for(int i=0;i<3;i++){
            if(i==0)
                pageItem.add(m_inflater.inflate(R.layout.startpage, null));
            else
            if(i==1){
                pageItem.add(m_inflater.inflate(R.layout.startpage2, null));
            }else
            if(i==2){
                pageItem.add(m_inflater.inflate(R.layout.startpage3, null));
            }
        }
        // Added last, so it sits at index size()-1, which is 3; the next two lookups depend on
        // that position.
        pageItem.add(m_inflater.inflate(R.layout.endpage, null));
        ImageView imageView= (ImageView) pageItem.get(pageItem.size()-1).findViewById(R.id.pnn_imageview);
        imageView.setImageResource(R.mipmap.welcome4);
        Button pnn_button= (Button) pageItem.get(pageItem.size()-1).findViewById(R.id.pnn_button);
        pnn_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this activity returns to whatever screen launched the welcome pages.
                finish();
            }
        });
        viewPager.setAdapter(new PageBaseAdapter(pageItem));
    }
}
