/*
 * Implements the featured-fragment binding. The static tables describe the layout's 14 bound
 * slots, the constructor maps views into those slots, and a 64-bit dirty mask records what has
 * changed since the last pass. Replacing either view model sets a bit and requests a rebind, and
 * so does a change reported by one of three watched LiveData values or by one of the two included
 * poor-connection bindings. executeBindings takes and clears the mask, recomputes only the values
 * whose inputs changed, applies aspect ratios and a height percent to the video surfaces and the
 * small tile container, and then runs the two included bindings.
 */
package com.amazon.chime.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;

public class FeaturedFragmentBindingImpl extends FeaturedFragmentBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slots 0 to 13 cover every bound view. Slots 1 and 3, the tile containers, each include
    // video_poor_connection, and those bindings land in slots 5 and 6.
    sIncludes = new ViewDataBinding.IncludedLayouts(14);
    sIncludes.setIncludes(1, 
        new String[] {"video_poor_connection"},
        new int[] {5},
        new int[] {R.layout.video_poor_connection});
    sIncludes.setIncludes(3, 
        new String[] {"video_poor_connection"},
        new int[] {6},
        new int[] {R.layout.video_poor_connection});
    // Views located by ID take the remaining slots 7 to 13, which match the indices the private
    // constructor reads.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.active_speaker_placeHolder, 7);
    sViewsWithIds.put(R.id.no_active_speaker_placeHolder, 8);
    sViewsWithIds.put(R.id.active_speaker_initials_placeholder, 9);
    sViewsWithIds.put(R.id.active_speaker_image_placeholder, 10);
    sViewsWithIds.put(R.id.active_speaker_attendee_name, 11);
    sViewsWithIds.put(R.id.big_attendee_name, 12);
    sViewsWithIds.put(R.id.small_attendee_name, 13);
  }

  public FeaturedFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills a 14-element array from the view tree using the tables above, and the
    // private constructor reads that array by index.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }
  private FeaturedFragmentBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 5 is the number of local observable slots, IDs 0 to 4 in onFieldChange. Each array index
    // here must agree with the static tables; for example, index 5 is the big tile's included
    // binding.
    super(bindingComponent, root, 5
        , (android.widget.TextView) bindings[11]
        , (android.widget.ImageView) bindings[10]
        , (android.widget.TextView) bindings[9]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
        , (android.widget.TextView) bindings[12]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (com.amazon.chime.databinding.VideoPoorConnectionBinding) bindings[5]
        , (com.amazonaws.services.chime.sdk.meetings.audiovideo.video.DefaultVideoRenderView) bindings[2]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[13]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
        , (com.amazon.chime.databinding.VideoPoorConnectionBinding) bindings[6]
        , (com.amazonaws.services.chime.sdk.meetings.audiovideo.video.DefaultVideoRenderView) bindings[4]
        );
    // Views found by tag during mapping have their tags cleared, and both included bindings are
    // registered as contained, so they rebind together with this one.
    this.bigTileContainer.setTag(null);
    setContainedBinding(this.bigTilePoorConnectionLayout);
    this.bigVideoSurface.setTag(null);
    this.constraintLayout.setTag(null);
    this.smallTileContainer.setTag(null);
    setContainedBinding(this.smallTilePoorConnectionLayout);
    this.smallVideoSurface.setTag(null);
    // invalidateAll sets the catch-all bit, so the first executeBindings computes and applies
    // every value.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x80 is flag 7, and each mask tested in executeBindings (0xfc, 0xe8, 0xec, 0xf8)
        // contains it, so the next pass recomputes everything. Unlike the setters, this assigns
        // the mask instead of ORing into it.
        mDirtyFlags = 0x80L;
    }
    bigTilePoorConnectionLayout.invalidateAll();
    smallTilePoorConnectionLayout.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // The binding counts as pending if its own mask is nonzero or if either included binding
        // has pending work.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (bigTilePoorConnectionLayout.hasPendingBindings()) {
        return true;
    }
    if (smallTilePoorConnectionLayout.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // IDs 5 and 6 match the ones the setters pass to notifyPropertyChanged. Any other ID returns
    // false, and a variable of the wrong type fails at the cast.
    if (5 == variableId) {
      setCoreMeetingViewModel((com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel) variable);
    }
    else if (6 == variableId) {
      setFeaturedViewModel((com.amazonaws.services.chime.client.meeting.viewModel.FeaturedViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setCoreMeetingViewModel(@Nullable com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel CoreMeetingViewModel) {
    this.mCoreMeetingViewModel = CoreMeetingViewModel;
    synchronized(this) {
      // Flag 5 (0x20) lies in all four masks, because landscape state comes from this model and
      // feeds every computed value; a new core model therefore recomputes all three ratios and the
      // height percent.
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(5);
    super.requestRebind();
  }
  @Override
  public void setFeaturedViewModel(@Nullable com.amazonaws.services.chime.client.meeting.viewModel.FeaturedViewModel FeaturedViewModel) {
    this.mFeaturedViewModel = FeaturedViewModel;
    synchronized(this) {
      // Flag 6 (0x40) also lies in all four masks. Because setters only OR bits in, several setter
      // calls made before one rebind merge into a single pass.
      mDirtyFlags |= 0x40L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The included bindings receive the same owner, so their own LiveData observations follow it
    // too.
    bigTilePoorConnectionLayout.setLifecycleOwner(lifecycleOwner);
    smallTilePoorConnectionLayout.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // IDs 2, 3 and 4 are the slots passed to updateLiveDataRegistration in executeBindings, and 0
    // and 1 correspond to the included bindings. Returning true means the change marked something
    // dirty.
    switch (localFieldId) {
      case 0 :
        return onChangeBigTilePoorConnectionLayout((com.amazon.chime.databinding.VideoPoorConnectionBinding) object, fieldId);
      case 1 :
        return onChangeSmallTilePoorConnectionLayout((com.amazon.chime.databinding.VideoPoorConnectionBinding) object, fieldId);
      case 2 :
        return onChangeFeaturedViewModelBigTileVideoRatio((androidx.lifecycle.MutableLiveData<java.lang.Float>) object, fieldId);
      case 3 :
        return onChangeCoreMeetingViewModelInLandscape((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
      case 4 :
        return onChangeFeaturedViewModelSmallTileVideoRatio((androidx.lifecycle.MutableLiveData<java.lang.Float>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeBigTilePoorConnectionLayout(VideoPoorConnectionBinding BigTilePoorConnectionLayout, int fieldId) {
    // Only fieldId 0 sets a flag. Bits 0x1 and 0x2 fall outside every mask in executeBindings, so
    // they only make this binding pending; the included binding applies its own changes through
    // executeBindingsOn.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeSmallTilePoorConnectionLayout(VideoPoorConnectionBinding SmallTilePoorConnectionLayout, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeFeaturedViewModelBigTileVideoRatio(androidx.lifecycle.MutableLiveData<java.lang.Float> FeaturedViewModelBigTileVideoRatio, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeCoreMeetingViewModelInLandscape(androidx.lifecycle.MutableLiveData<java.lang.Boolean> CoreMeetingViewModelInLandscape, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeFeaturedViewModelSmallTileVideoRatio(androidx.lifecycle.MutableLiveData<java.lang.Float> FeaturedViewModelSmallTileVideoRatio, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // The mask is read and cleared under the lock, so a setter that runs during this pass sets
    // fresh bits for the next pass instead of losing them.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String featuredViewModelVideoTileAspectRatioBigTileEnabled = null;
    androidx.lifecycle.MutableLiveData<java.lang.Float> featuredViewModelBigTileVideoRatio = null;
    float featuredViewModelSmallTileContainerHeightPercent = 0;
    java.lang.String featuredViewModelSmallTileContainerAspectRatio = null;
    com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel coreMeetingViewModel = mCoreMeetingViewModel;
    java.lang.String featuredViewModelVideoTileAspectRatioSmallTileEnabled = null;
    androidx.lifecycle.MutableLiveData<java.lang.Float> featuredViewModelSmallTileVideoRatio = null;
    com.amazonaws.services.chime.client.meeting.viewModel.FeaturedViewModel featuredViewModel = mFeaturedViewModel;
    boolean coreMeetingViewModelInLandscapeGetValue = false;
    androidx.lifecycle.MutableLiveData<java.lang.Boolean> coreMeetingViewModelInLandscape = null;

    // 0xfc covers flags 2 to 7, so a change to flag 0 or 1 alone skips every recomputation.
    // Landscape is read first because all later computations use it; a null model or a null
    // LiveData value unboxes to false.
    if ((dirtyFlags & 0xfcL) != 0) {



          // read coreMeetingViewModel != null
          coreMeetingViewModelInLandscape = ((coreMeetingViewModel != null) ? coreMeetingViewModel.isInLandscape() : null);
          // Slot 3 is registered again on every pass, so observation follows the current model's
          // LiveData.
          updateLiveDataRegistration(3, coreMeetingViewModelInLandscape);


          // read coreMeetingViewModel.isInLandscape().getValue()
          coreMeetingViewModelInLandscapeGetValue = androidx.databinding.ViewDataBinding.safeUnbox(coreMeetingViewModelInLandscape != null ? coreMeetingViewModelInLandscape.getValue() : null);
      // 0xe8 is flags 3, 5, 6 and 7. For example, a change to only smallTileVideoRatio sets 0x10,
      // which lies outside 0xe8, so the container height and ratio are neither recomputed nor
      // reapplied.
      if ((dirtyFlags & 0xe8L) != 0) {

            // read featuredViewModelSmallTileContainerAspectRatio
            featuredViewModelSmallTileContainerAspectRatio = (featuredViewModel != null) ? featuredViewModel.getSmallTileContainerAspectRatio(coreMeetingViewModelInLandscapeGetValue) : null;
            // read featuredViewModelSmallTileContainerHeightPercent
            featuredViewModelSmallTileContainerHeightPercent = (featuredViewModel != null) ? featuredViewModel.getSmallTileContainerHeightPercent(coreMeetingViewModelInLandscapeGetValue) : 0f;
      }
      // 0xec adds flag 2, the big tile ratio. A missing ratio unboxes to 0f before it reaches
      // getVideoTileAspectRatio, which is called with true for the big tile.
      if ((dirtyFlags & 0xecL) != 0) {

            // read featuredViewModel != null
            featuredViewModelBigTileVideoRatio = ((featuredViewModel != null) ? featuredViewModel.getBigTileVideoRatio() : null);
            updateLiveDataRegistration(2, featuredViewModelBigTileVideoRatio);


            // read featuredViewModel.getBigTileVideoRatio().getValue()
            java.lang.Float featuredViewModelBigTileVideoRatioGetValue = (featuredViewModelBigTileVideoRatio != null) ? featuredViewModelBigTileVideoRatio.getValue() : null;


            // read androidx.databinding.ViewDataBinding.safeUnbox(featuredViewModel.getBigTileVideoRatio().getValue())
            float featuredViewModelBigTileVideoRatioGetValueJavaLangObjectNullFeaturedViewModelGetBigTileVideoRatioGetValueGet = androidx.databinding.ViewDataBinding.safeUnbox(featuredViewModelBigTileVideoRatioGetValue);

        // Without a featured model the big-tile ratio string stays null, and that null is still
        // passed to setConstraintDimensionRatio below.
        if(featuredViewModel != null) {
            // read featuredViewModel.getVideoTileAspectRatio(inLandscape, bigTileVideoRatio, true)
            featuredViewModelVideoTileAspectRatioBigTileEnabled = featuredViewModel.getVideoTileAspectRatio(coreMeetingViewModelInLandscapeGetValue,
        featuredViewModelBigTileVideoRatioGetValueJavaLangObjectNullFeaturedViewModelGetBigTileVideoRatioGetValueGet, true);
        }
      }
      // 0xf8 is flags 3 to 7. The same steps as for the big tile run here, using slot 4 and
      // passing false as the last argument.
      if ((dirtyFlags & 0xf8L) != 0) {

            // read featuredViewModel != null
            featuredViewModelSmallTileVideoRatio = ((featuredViewModel != null) ? featuredViewModel.getSmallTileVideoRatio() : null);
            updateLiveDataRegistration(4, featuredViewModelSmallTileVideoRatio);


            // read featuredViewModel.getSmallTileVideoRatio().getValue()
            java.lang.Float featuredViewModelSmallTileVideoRatioGetValue = (featuredViewModelSmallTileVideoRatio != null) ? featuredViewModelSmallTileVideoRatio.getValue() : null;


            // read androidx.databinding.ViewDataBinding.safeUnbox(featuredViewModel.getSmallTileVideoRatio().getValue())
            float featuredViewModelSmallTileVideoRatioGetValueJavaLangObjectNullFeaturedViewModelGetSmallTileVideoRatioGetValueGet = androidx.databinding.ViewDataBinding.safeUnbox(featuredViewModelSmallTileVideoRatioGetValue);

        if(featuredViewModel != null) {
            // read featuredViewModel.getVideoTileAspectRatio(inLandscape, smallTileVideoRatio, false)
            featuredViewModelVideoTileAspectRatioSmallTileEnabled = featuredViewModel.getVideoTileAspectRatio(coreMeetingViewModelInLandscapeGetValue,
        featuredViewModelSmallTileVideoRatioGetValueJavaLangObjectNullFeaturedViewModelGetSmallTileVideoRatioGetValueGet, false);
        }
      }
    }
    // Each apply block tests the same mask as its compute block, so a view is updated only when a
    // value it depends on may have changed.
    if ((dirtyFlags & 0xecL) != 0) {

        com.amazonaws.services.chime.client.meeting.viewModel.FeaturedViewModel.setConstraintDimensionRatio(this.bigVideoSurface, featuredViewModelVideoTileAspectRatioBigTileEnabled);
    }
    if ((dirtyFlags & 0xe8L) != 0) {

        com.amazonaws.services.chime.client.meeting.viewModel.FeaturedViewModel.setConstraintHeightPercent(this.smallTileContainer, featuredViewModelSmallTileContainerHeightPercent);
        com.amazonaws.services.chime.client.meeting.viewModel.FeaturedViewModel.setConstraintDimensionRatio(this.smallTileContainer, featuredViewModelSmallTileContainerAspectRatio);
    }
    if ((dirtyFlags & 0xf8L) != 0) {

        com.amazonaws.services.chime.client.meeting.viewModel.FeaturedViewModel.setConstraintDimensionRatio(this.smallVideoSurface, featuredViewModelVideoTileAspectRatioSmallTileEnabled);
    }
    // The included bindings run last, each applying its own pending changes.
    executeBindingsOn(bigTilePoorConnectionLayout);
    executeBindingsOn(smallTilePoorConnectionLayout);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): bigTilePoorConnectionLayout
      flag 1 (0x2L): smallTilePoorConnectionLayout
      flag 2 (0x4L): featuredViewModel.bigTileVideoRatio
      flag 3 (0x8L): coreMeetingViewModel.inLandscape
      flag 4 (0x10L): featuredViewModel.smallTileVideoRatio
      flag 5 (0x20L): coreMeetingViewModel
      flag 6 (0x40L): featuredViewModel
      flag 7 (0x80L): null
    flag mapping end*/
}
