package com.amazon.chime;

/**
 * Ids of the data-binding variables of this module's layouts, in the order that
 * DataBinderMapperImpl.InnerBrLookup names them.
 */
public class BR {
  public static final int _all = 0;

  public static final int accessibility = 1;

  public static final int activity = 2;

  public static final int addAttendeesViewModel = 3;

  public static final int answerViewModel = 4;

  public static final int coreMeetingViewModel = 5;

  public static final int featuredViewModel = 6;

  public static final int feedbackViewModel = 7;

  public static final int fragment = 8;

  public static final int inMeetingViewModel = 9;

  public static final int uiStateViewModel = 10;
}
