/*
 * Declares one method that takes a FeaturedFragment for dependency injection.
 */
package com.amazonaws.services.chime.client.meeting.fragment;

public interface FeaturedFragment_GeneratedInjector {
  void injectFeaturedFragment(FeaturedFragment featuredFragment);
}
