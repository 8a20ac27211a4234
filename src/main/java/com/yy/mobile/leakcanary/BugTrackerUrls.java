/*
 * Holds the issue-tracker REST endpoints used for leak reports: one creates an issue and one
 * searches issues.
 */
package com.yy.mobile.leakcanary;

public class BugTrackerUrls {

    public static final String ISSUE_CREATE_URL = "http://bugtracker.example:8081/rest/api/latest/issue";
    public static final String ISSUE_SEARCH_URL = "http://bugtracker.example:8081/rest/api/2/search";

}
