/*
 * Empty interface with no members, usable only as a type.
 */
package com.garvato.core.logupload;

public interface LogUploadTag {
}
