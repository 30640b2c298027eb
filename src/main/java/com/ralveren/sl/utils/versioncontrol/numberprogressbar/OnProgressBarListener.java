/*
 * Callback that receives a progress bar's current value and its maximum.
 */
package com.ralveren.sl.utils.versioncontrol.numberprogressbar;

public interface OnProgressBarListener {
  void onProgressChange(int current, int max);
}
