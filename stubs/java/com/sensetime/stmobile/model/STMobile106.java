/*
 * Stand-in for the SenseTime face SDK's STMobile106 result, which its native tracker returns (outside
 * native library, not served); nothing in the app reads its members.
 */
package com.sensetime.stmobile.model;

public class STMobile106 {
}
