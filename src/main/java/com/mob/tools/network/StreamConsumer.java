package com.mob.tools.network;

import java.io.IOException;
import java.io.InputStream;

/**
 *	数据流处理接口，应用于从获取Response后对输入流的直接处理
 *
 */
public interface StreamConsumer {

	/**
	 * 处理一个数据流
	 *
	 * @param in 要处理的数据流
	 * @throws IOException 如果在处理过程中发生意外
	 */
	public void consume(InputStream in) throws IOException;
	
}
