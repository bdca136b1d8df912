/*
 * Holds typed references to the ot_main_activity layout: its ConstraintLayout root and the WebView
 * with id ot_web_view. Both inflate overloads end in bind, which looks the WebView up under the
 * given root and throws when it is absent, so every instance has both views set.
 */
package com.valvira.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvira.sdk.R;

public final class OtMainActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView otWebView;

  private OtMainActivityBinding(@NonNull ConstraintLayout rootView, @NonNull WebView otWebView) {
    this.rootView = rootView;
    this.otWebView = otWebView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OtMainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OtMainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and added by hand afterward, so bind receives the
    // inflated root itself rather than the parent.
    View root = inflater.inflate(R.layout.ot_main_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OtMainActivityBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the return and falls through to the error below,
    // with id still holding the view that was not found.
    missingId: {
      id = R.id.ot_web_view;
      WebView otWebView = ViewBindings.findChildViewById(rootView, id);
      if (otWebView == null) {
        break missingId;
      }

      return new OtMainActivityBinding((ConstraintLayout) rootView, otWebView);
    }
    // Turns the numeric id into its resource name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
