/*
 * Plain data holder with a name, version and URL, plus two string key constants.
 */
package com.ralveren.sl.models.bean;

public class ClientConfigModel {
    public static final String HELP_URL = "help_url";
    public static final String SECURITY_QUESTION = "security_question";
    public String name;
    public String version;
    public String url;
}
