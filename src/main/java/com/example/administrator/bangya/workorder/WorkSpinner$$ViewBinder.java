/*
 * ButterKnife binder that fills WorkSpinner's view fields from the layout and wires the go control
 * to onViewClicked. bind looks up each id with findRequiredView, which fails with the quoted field
 * name when the id is absent from source, and then casts the view to the field's type. unbind
 * clears the same thirteen fields so the activity no longer holds its views; it does not remove
 * the click listener set on go.
 */
package com.example.administrator.bangya.workorder;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.visittask.SideBar;

public class WorkSpinner$$ViewBinder<T extends WorkSpinner> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the activity or view being searched; finder decides how ids are looked up in it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    target.statusBar = finder.castView(view, R.id.status_bar, "field 'statusBar'");
    view = finder.findRequiredView(source, R.id.fangdajing, "field 'fangdajing'");
    target.fangdajing = finder.castView(view, R.id.fangdajing, "field 'fangdajing'");
    view = finder.findRequiredView(source, R.id.sousuo, "field 'sousuo'");
    target.sousuo = finder.castView(view, R.id.sousuo, "field 'sousuo'");
    // The id is cancel, while the field and the message use the name cencal.
    view = finder.findRequiredView(source, R.id.cancel, "field 'cencal'");
    target.cencal = finder.castView(view, R.id.cancel, "field 'cencal'");
    view = finder.findRequiredView(source, R.id.sousuokuang, "field 'sousuokuang'");
    target.sousuokuang = finder.castView(view, R.id.sousuokuang, "field 'sousuokuang'");
    view = finder.findRequiredView(source, R.id.search, "field 'search'");
    target.search = finder.castView(view, R.id.search, "field 'search'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.side_bar, "field 'sideBar'");
    target.sideBar = finder.castView(view, R.id.side_bar, "field 'sideBar'");
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.return_xinjian, "field 'returnXinjian'");
    target.returnXinjian = finder.castView(view, R.id.return_xinjian, "field 'returnXinjian'");
    // The description names both the field and the click method, since this one view serves both.
    view = finder.findRequiredView(source, R.id.go, "field 'go' and method 'onViewClicked'");
    target.go = finder.castView(view, R.id.go, "field 'go'");
    // DebouncingOnClickListener ignores a further click that arrives before the previous one has
    // been handled, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.textView5, "field 'textView5'");
    target.textView5 = finder.castView(view, R.id.textView5, "field 'textView5'");
    view = finder.findRequiredView(source, R.id.activity_company_top, "field 'activityCompanyTop'");
    target.activityCompanyTop = finder.castView(view, R.id.activity_company_top, "field 'activityCompanyTop'");
  }

  /**
   * Mirrors bind: every field assigned there is cleared here.
   */
  @Override public void unbind(T target) {
    target.statusBar = null;
    target.fangdajing = null;
    target.sousuo = null;
    target.cencal = null;
    target.sousuokuang = null;
    target.search = null;
    target.listView = null;
    target.sideBar = null;
    target.image = null;
    target.returnXinjian = null;
    target.go = null;
    target.textView5 = null;
    target.activityCompanyTop = null;
  }
}
