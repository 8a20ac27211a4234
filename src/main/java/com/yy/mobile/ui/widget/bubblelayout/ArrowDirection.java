/*
 * Maps the integer codes 0 to 3 to the four arrow sides; fromInt returns LEFT for any unknown
 * code.
 */
package com.yy.mobile.ui.widget.bubblelayout;

public enum ArrowDirection {

	LEFT(0),

	RIGHT(1),

	TOP(2),

	BOTTOM(3);

	private int value;

	private ArrowDirection(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

	public static ArrowDirection fromInt(int value) {
		for (ArrowDirection arrowDirection : values()) {
			if (value == arrowDirection.getValue()) {
				return arrowDirection;
			}
		}

		return LEFT;
	}

}
