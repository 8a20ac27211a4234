// Stand-in for the statistics SDK (com.yy.hiidostatis): report content as the plug-in loader
// statistics name it.
package com.yy.hiidostatis.api;

public class StatisticsContent extends StatisContent {
}
