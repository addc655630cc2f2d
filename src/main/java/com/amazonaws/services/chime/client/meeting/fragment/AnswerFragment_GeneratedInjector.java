/*
 * Declares one method that takes an AnswerFragment for dependency injection.
 */
package com.amazonaws.services.chime.client.meeting.fragment;

public interface AnswerFragment_GeneratedInjector {
  void injectAnswerFragment(AnswerFragment answerFragment);
}
