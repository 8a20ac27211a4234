// Stand-in for the statistics SDK (com.yy.hiidostatis): report content under the short name the
// player and live-view statistics use.
package com.yy.hiidostatis.api;

public class d extends StatisContent {
}
