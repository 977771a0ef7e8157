/*
 * Connects Work_attribute's fields to the views in its layout and sends their clicks to that
 * class. bind finds each view through ButterKnife's Finder by resource id, casts it and stores it
 * in the matching field of the target. Four views (serevcename, button, recyclerView and button1)
 * get a DebouncingOnClickListener, so each of them calls the single onViewClicked method. unbind
 * sets the same eleven fields back to null so the target keeps no references to the views.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.administrator.bangya.R;

/**
 * Binds Work_attribute's fields to layout views by id, and routes the clicks to its @OnClick method.
 */
public class Work_attribute$$ViewBinder<T extends Work_attribute> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so the layout must contain each of these ids or binding
   * stops at the first missing one. The description string passed with each lookup only names the
   * field in that failure. The local view variable is reused, which lets each listener attach to
   * the view found just before it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.founder, "field 'founder'");
    target.founder = finder.castView(view, R.id.founder, "field 'founder'");
    view = finder.findRequiredView(source, R.id.creation_time, "field 'creationTime'");
    target.creationTime = finder.castView(view, R.id.creation_time, "field 'creationTime'");
    view = finder.findRequiredView(source, R.id.serevcename, "field 'serevcename' and method 'onViewClicked'");
    target.serevcename = finder.castView(view, R.id.serevcename, "field 'serevcename'");
    // The debouncing listener drops a click that arrives while an earlier click is still being
    // handled. All four listeners pass the clicked view to onViewClicked, so that method must tell
    // the views apart by their id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.textxuan, "field 'textxuan'");
    target.textxuan = finder.castView(view, R.id.textxuan, "field 'textxuan'");
    view = finder.findRequiredView(source, R.id.button, "field 'button' and method 'onViewClicked'");
    target.button = finder.castView(view, R.id.button, "field 'button'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView' and method 'onViewClicked'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.button1, "field 'button1' and method 'onViewClicked'");
    target.button1 = finder.castView(view, R.id.button1, "field 'button1'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = finder.castView(view, R.id.text, "field 'text'");
    view = finder.findRequiredView(source, R.id.cappy_lay, "field 'cappyLay'");
    target.cappyLay = finder.castView(view, R.id.cappy_lay, "field 'cappyLay'");
    view = finder.findRequiredView(source, R.id.service_lay, "field 'serviceLay'");
    target.serviceLay = finder.castView(view, R.id.service_lay, "field 'serviceLay'");
    view = finder.findRequiredView(source, R.id.code, "field 'code'");
    target.code = finder.castView(view, R.id.code, "field 'code'");
  }

  /**
   * Nulls exactly the fields that bind set; it removes no click listeners.
   */
  @Override public void unbind(T target) {
    target.founder = null;
    target.creationTime = null;
    target.serevcename = null;
    target.textxuan = null;
    target.button = null;
    target.recyclerView = null;
    target.button1 = null;
    target.text = null;
    target.cappyLay = null;
    target.serviceLay = null;
    target.code = null;
  }
}
