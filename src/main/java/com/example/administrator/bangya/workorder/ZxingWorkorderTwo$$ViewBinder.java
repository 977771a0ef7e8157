/*
 * Looks up each view of ZxingWorkorderTwo's layout by id, stores it in the matching field and
 * routes taps on goback to onViewClicked; unbind clears the same eight fields.
 */
package com.example.administrator.bangya.workorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.administrator.bangya.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ZxingWorkorderTwo$$ViewBinder<T extends ZxingWorkorderTwo> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the layout,
    // and castView fails when the view's type does not match the field.
    view = finder.findRequiredView(source, R.id.titlename, "field 'titlename'");
    target.titlename = finder.castView(view, R.id.titlename, "field 'titlename'");
    view = finder.findRequiredView(source, R.id.go, "field 'go'");
    target.go = finder.castView(view, R.id.go, "field 'go'");
    view = finder.findRequiredView(source, R.id.goback, "field 'goback' and method 'onViewClicked'");
    target.goback = finder.castView(view, R.id.goback, "field 'goback'");
    // The debouncing listener drops taps that follow too closely on a previous one, so rapid taps
    // on goback call onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.goxinjian, "field 'goxinjian'");
    target.goxinjian = finder.castView(view, R.id.goxinjian, "field 'goxinjian'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.work_daichuli, "field 'workDaichuli'");
    target.workDaichuli = finder.castView(view, R.id.work_daichuli, "field 'workDaichuli'");
    view = finder.findRequiredView(source, R.id.totop, "field 'totop'");
    target.totop = finder.castView(view, R.id.totop, "field 'totop'");
    view = finder.findRequiredView(source, R.id.work_pro, "field 'workPro'");
    target.workPro = finder.castView(view, R.id.work_pro, "field 'workPro'");
  }

  @Override
  public void unbind(T target) {
    // All fields are nulled so the activity no longer holds its views after unbinding.
    target.titlename = null;
    target.go = null;
    target.goback = null;
    target.goxinjian = null;
    target.title = null;
    target.workDaichuli = null;
    target.totop = null;
    target.workPro = null;
  }
}
