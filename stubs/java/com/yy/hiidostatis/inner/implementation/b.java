// Stand-in for the statistics SDK (com.yy.hiidostatis): DeviceInfoUtil under the short name that
// the mobile-live core uses.
package com.yy.hiidostatis.inner.implementation;

public class b extends DeviceInfoUtil {
}
