/*
 * Declares the data-binding holder for the fragment_profile_sheet layout, with a public final
 * field for each view the layout names. The class is abstract and extends ViewDataBinding, so
 * instances come from the data binding library through inflateInternal or bind rather than from
 * direct construction. The inflate and bind overloads without a component argument fill in
 * DataBindingUtil.getDefaultComponent() and forward to deprecated overloads that take an explicit
 * component. Once built, the view references do not change.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;

public abstract class ProfileSheetFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView customStatusMessage;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView email;

  @NonNull
  public final LinearLayout emailLayout;

  @NonNull
  public final TextView emailLbl;

  @NonNull
  public final TextView externalTag;

  @NonNull
  public final LinearLayout group1;

  @NonNull
  public final LinearLayout group2;

  @NonNull
  public final LinearLayout group3;

  @NonNull
  public final TextView initials;

  @NonNull
  public final TextView location;

  @NonNull
  public final LinearLayout locationLayout;

  @NonNull
  public final TextView locationLbl;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView option1;

  @NonNull
  public final TextView option10;

  @NonNull
  public final TextView option11;

  @NonNull
  public final TextView option12;

  @NonNull
  public final TextView option13;

  @NonNull
  public final TextView option14;

  @NonNull
  public final TextView option15;

  @NonNull
  public final TextView option2;

  @NonNull
  public final TextView option3;

  @NonNull
  public final TextView option4;

  @NonNull
  public final TextView option5;

  @NonNull
  public final TextView option6;

  @NonNull
  public final TextView option7;

  @NonNull
  public final TextView option8;

  @NonNull
  public final TextView option9;

  @NonNull
  public final LinearLayout optionContainer;

  @NonNull
  public final ConstraintLayout phonetoolInformationLayout;

  @NonNull
  public final ImageView profilePicture;

  @NonNull
  public final LinearLayout profileSheetLayout;

  @NonNull
  public final Space space;

  @NonNull
  public final TextView subHeader;

  /**
   * Parameters follow the same order as the field declarations, so a subclass must pass views in
   * exactly this sequence; inserting one in the wrong spot would silently assign a view to its
   * neighbour's field if the types match.
   */
  protected ProfileSheetFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView customStatusMessage, View divider, TextView email, LinearLayout emailLayout,
      TextView emailLbl, TextView externalTag, LinearLayout group1, LinearLayout group2,
      LinearLayout group3, TextView initials, TextView location, LinearLayout locationLayout,
      TextView locationLbl, TextView name, TextView option1, TextView option10, TextView option11,
      TextView option12, TextView option13, TextView option14, TextView option15, TextView option2,
      TextView option3, TextView option4, TextView option5, TextView option6, TextView option7,
      TextView option8, TextView option9, LinearLayout optionContainer,
      ConstraintLayout phonetoolInformationLayout, ImageView profilePicture,
      LinearLayout profileSheetLayout, Space space, TextView subHeader) {
    // The base class receives the binding component, the root and the count of local observable
    // fields it has to track before the view fields are set.
    super(_bindingComponent, _root, _localFieldCount);
    this.customStatusMessage = customStatusMessage;
    this.divider = divider;
    this.email = email;
    this.emailLayout = emailLayout;
    this.emailLbl = emailLbl;
    this.externalTag = externalTag;
    this.group1 = group1;
    this.group2 = group2;
    this.group3 = group3;
    this.initials = initials;
    this.location = location;
    this.locationLayout = locationLayout;
    this.locationLbl = locationLbl;
    this.name = name;
    // Fields are ordered by name as strings, so option10 through option15 come between option1 and
    // option2; a new option must follow that same order in the constructor.
    this.option1 = option1;
    this.option10 = option10;
    this.option11 = option11;
    this.option12 = option12;
    this.option13 = option13;
    this.option14 = option14;
    this.option15 = option15;
    this.option2 = option2;
    this.option3 = option3;
    this.option4 = option4;
    this.option5 = option5;
    this.option6 = option6;
    this.option7 = option7;
    this.option8 = option8;
    this.option9 = option9;
    this.optionContainer = optionContainer;
    this.phonetoolInformationLayout = phonetoolInformationLayout;
    this.profilePicture = profilePicture;
    this.profileSheetLayout = profileSheetLayout;
    this.space = space;
    this.subHeader = subHeader;
  }

  @NonNull
  public static ProfileSheetFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the library's default component so callers need not supply one; the four-argument
    // overload does the actual inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProfileSheetFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_profile_sheet and returns the binding the library builds
    // for it, attaching to root only when attachToRoot is true.
    return ViewDataBinding.<ProfileSheetFragmentBinding>inflateInternal(inflater, R.layout.fragment_profile_sheet, root, attachToRoot, component);
  }

  @NonNull
  public static ProfileSheetFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the layout is inflated unattached and its root gets no layout params from
    // a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProfileSheetFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ProfileSheetFragmentBinding>inflateInternal(inflater, R.layout.fragment_profile_sheet, null, false, component);
  }

  /**
   * Used when the layout is already inflated; the view passed in is expected to be the root of
   * fragment_profile_sheet.
   */
  public static ProfileSheetFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProfileSheetFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The base-class bind is looked up by the layout id, and its result is cast to this type
    // before being returned.
    return (ProfileSheetFragmentBinding)bind(component, view, R.layout.fragment_profile_sheet);
  }
}
