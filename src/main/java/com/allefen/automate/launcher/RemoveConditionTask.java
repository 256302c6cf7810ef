/*
 * LaunchManager.requestLaunch posts this Runnable 300000 ms ahead. When it runs, it resets the
 * named trigger through removeCondition.
 */
package com.allefen.automate.launcher;

final class RemoveConditionTask implements Runnable {
  private final LaunchManager launchManager;
  private final String conditionName;

  RemoveConditionTask(LaunchManager launchManager, String conditionName) {
    this.launchManager = launchManager;
    this.conditionName = conditionName;
  }

  @Override
  public void run() {
    launchManager.removeCondition(conditionName);
  }

}
