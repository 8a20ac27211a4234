/*
 * Stand-in for the SenseTime face SDK's STMobileFaceAction result, which its native tracker returns (outside
 * native library, not served); nothing in the app reads its members.
 */
package com.sensetime.stmobile.model;

public class STMobileFaceAction {
}
