/*
 * Declares the single hook through which a component injects a VideoGridFragment.
 */
package com.amazonaws.services.chime.client.meeting.fragment;

public interface VideoGridFragment_GeneratedInjector {
  void injectVideoGridFragment(VideoGridFragment videoGridFragment);
}
