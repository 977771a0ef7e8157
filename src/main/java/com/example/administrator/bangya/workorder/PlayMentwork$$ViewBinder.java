/*
 * Connects a PlayMentwork instance to five views by id and clears the same fields in unbind.
 * Unlike the other binders here, it attaches no listeners, so no click reaches PlayMentwork
 * through this class.
 */
package com.example.administrator.bangya.workorder;

import android.view.View;

import butterknife.ButterKnife;

import com.example.administrator.bangya.R;

/**
 * Binds PlayMentwork's fields to layout views by id.
 */
public class PlayMentwork$$ViewBinder<T extends PlayMentwork> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The field mwebView is bound to the wordwebview id. If the layout lacks that id,
    // findRequiredView fails and none of the later fields are set.
    view = finder.findRequiredView(source, R.id.wordwebview, "field 'mwebView'");
    target.mwebView = finder.castView(view, R.id.wordwebview, "field 'mwebView'");
    view = finder.findRequiredView(source, R.id.goback, "field 'goback'");
    target.goback = finder.castView(view, R.id.goback, "field 'goback'");
    view = finder.findRequiredView(source, R.id.paytop, "field 'paytop'");
    target.paytop = finder.castView(view, R.id.paytop, "field 'paytop'");
    view = finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    target.statusBar = finder.castView(view, R.id.status_bar, "field 'statusBar'");
    view = finder.findRequiredView(source, R.id.go, "field 'go'");
    target.go = finder.castView(view, R.id.go, "field 'go'");
  }

  /**
   * Clears all five fields, including the web view reference.
   */
  @Override public void unbind(T target) {
    target.mwebView = null;
    target.goback = null;
    target.paytop = null;
    target.statusBar = null;
    target.go = null;
  }
}
