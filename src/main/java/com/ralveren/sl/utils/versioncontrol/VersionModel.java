/*
 * Upgrade record that VersionController saves, reloads and compares across checks.
 */
package com.ralveren.sl.utils.versioncontrol;

public class VersionModel {

  public int max_version_code;
  public String max_version_name;
  public String url;
  public boolean should_remind;
}
