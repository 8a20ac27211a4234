/*
 * Marker type with no members; TreasureNewMainEntrance implements it.
 */
package com.yy.mobile.ui.truelove;

public interface ITrueloveEntrance {
}
