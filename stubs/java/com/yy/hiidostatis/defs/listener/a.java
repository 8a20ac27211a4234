// Stand-in for the statistics SDK (com.yy.hiidostatis): supplies the action kind and the common
// fields that the SDK adds to every report.
package com.yy.hiidostatis.defs.listener;

import com.yy.hiidostatis.defs.obj.Act;

import java.util.Map;

public interface a {
    Act CP();

    Map<String, String> CL();
}
