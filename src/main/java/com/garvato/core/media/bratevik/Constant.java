package com.garvato.core.media.bratevik;

// Constants used by the bratevik layer
public class Constant {
	
	// wartermark
    public enum WaterMarkOrigin{
    	LeftTop,
    	LeftBottom,
    	RightTop,
    	RightBottom
    }
}
