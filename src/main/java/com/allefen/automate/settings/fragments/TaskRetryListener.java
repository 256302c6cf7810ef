package com.allefen.automate.settings.fragments;

import com.allefen.automate.settings.drive.TaskManager;

/**
 * Turns TaskManager's retry callback into a rerun of the fragment's pending request code.
 */
final class TaskRetryListener implements TaskManager.TaskManagerListener {
  private final BasePrefsFragment fragment;

  /**
   * Construct TaskRetryListener and assign it fragment for callback.
   * 
   * @param fragment BasePrefsFragment
   */
  TaskRetryListener(BasePrefsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onReady() {
    fragment.retryPendingRequest();
  }
}
