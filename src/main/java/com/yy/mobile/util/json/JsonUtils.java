package com.yy.mobile.util.json;

/**
 * JsonParser under the name some callers use.
 */
public class JsonUtils extends JsonParser {
}
