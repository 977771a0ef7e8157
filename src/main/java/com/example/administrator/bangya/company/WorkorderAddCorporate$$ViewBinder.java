/*
 * Connects eleven views of the WorkorderAddCorporate screen to the activity's fields and routes
 * taps on returnDoor, gocompany and bianji to onViewClicked. Each lookup uses findRequiredView, so
 * the layout must contain every listed id or binding fails. unbind sets the same eleven fields
 * back to null.
 */
package com.example.administrator.bangya.company;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.example.administrator.bangya.R;

public class WorkorderAddCorporate$$ViewBinder<T extends com.example.administrator.bangya.company.WorkorderAddCorporate> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.return_door, "field 'returnDoor' and method 'onViewClicked'");
    target.returnDoor = finder.castView(view, R.id.return_door, "field 'returnDoor'");
    // The tapped view is passed through as p0, so the one onViewClicked method gets the view
    // itself and can tell the three sources apart, for example by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_addcorporate_top, "field 'activityAddcorporateTop'");
    target.activityAddcorporateTop = finder.castView(view, R.id.activity_addcorporate_top, "field 'activityAddcorporateTop'");
    // name, phone, seatnumber, LinearLayoutMain, statusBar and title1 are bound as fields only,
    // with no listener.
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.phone = finder.castView(view, R.id.phone, "field 'phone'");
    view = finder.findRequiredView(source, R.id.seatnumber, "field 'seatnumber'");
    target.seatnumber = finder.castView(view, R.id.seatnumber, "field 'seatnumber'");
    view = finder.findRequiredView(source, R.id.LinearLayout_main, "field 'LinearLayoutMain'");
    target.LinearLayoutMain = finder.castView(view, R.id.LinearLayout_main, "field 'LinearLayoutMain'");
    view = finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    target.statusBar = finder.castView(view, R.id.status_bar, "field 'statusBar'");
    view = finder.findRequiredView(source, R.id.title1, "field 'title1'");
    target.title1 = finder.castView(view, R.id.title1, "field 'title1'");
    view = finder.findRequiredView(source, R.id.gocompany, "field 'gocompany' and method 'onViewClicked'");
    target.gocompany = finder.castView(view, R.id.gocompany, "field 'gocompany'");
    // The debounced listeners ignore a tap while an earlier debounced tap is still pending, so
    // quick repeated taps on any of the three call onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bianji, "field 'bianji' and method 'onViewClicked'");
    target.bianji = finder.castView(view, R.id.bianji, "field 'bianji'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    // go gets no click handler here; unlike gocompany, it is bound as a field only.
    view = finder.findRequiredView(source, R.id.go, "field 'go'");
    target.go = finder.castView(view, R.id.go, "field 'go'");
  }

  /**
   * Clears every field that bind set, so the activity stops holding the views; the click listeners
   * stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.returnDoor = null;
    target.activityAddcorporateTop = null;
    target.name = null;
    target.phone = null;
    target.seatnumber = null;
    target.LinearLayoutMain = null;
    target.statusBar = null;
    target.title1 = null;
    target.gocompany = null;
    target.bianji = null;
    target.go = null;
  }
}
