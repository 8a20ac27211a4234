// Stand-in for the statistics SDK (com.yy.hiidostatis): report content as the performance and
// media reporters name it.
package com.yy.hiidostatis.api;

public class StatParams extends StatisContent {
}
