/*
 * Maps type codes to port numbers and defines messages decoded from byte buffers. Each message is
 * a BaseMessage that reports module type 3 and an event type set by its constructor. Decoding
 * first runs the ProtoEvent base unmarshall, then each subclass pops its own fields in a fixed
 * order, so the pop sequence must match how the buffer was written. ValueMessage and StatusMessage
 * read their int only through unmarshallInt.
 */
package com.bratevik.outlet;

import com.dodola.rocoo.Hack;
import com.bratevik.base.ProtoEvent;

public class OutletReportMessages {

	public OutletReportMessages(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Returns 30000 plus the type for types 1, 3, 4, 6 and 7; for example 4 gives 30004. Any other
	 * type, including 2 and 5, falls to default and returns 0, so a 0 result means no port is
	 * mapped.
	 */
	public static int mapTypeToPort(int type) {
		int port=0;
		switch (type) {
		case 1:
			port=30001;
			break;

		case 3:
			port=30003;
			break;

		case 4:
			port=30004;
			break;

		case 6:
			port=30006;
			break;

		case 7:
			port=30007;
			break;
		default:
			
			break;
		}
		
		return port;
	}

	public static class BaseMessage extends ProtoEvent {

		/**
		 * Package-private and 0 until a subclass constructor sets it; eventType reports it.
		 */
		int eventCode;
		
		public BaseMessage(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public void unmarshall(byte[] buf){
			super.unmarshall(buf);
		}
		
		@Override
		public int moduleType() {							// Same module id for every message in this group.
			return 3;
		}
		
		@Override
		public int eventType() {
			return eventCode;
		}
	}
	
	public static class MessageTypes{
		public static final int TYPE_1=1; //int
		public static final int TYPE_2=2; //String
		public static final int TYPE_3=3; //int
		public static final int TYPE_4=4; //String
		public static final int TYPE_5=5; //3 byte arrays and 2 bools
		public static final int TYPE_6=6; //no params
		public static final int TYPE_7=7; //1 bool
		
		public MessageTypes(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	
	public static class ValueMessage extends BaseMessage{
		
		public int intValue;
		
		public ValueMessage(){
			eventCode=MessageTypes.TYPE_1;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		/**
		 * Only this method fills intValue; the inherited unmarshall leaves it at 0.
		 */
		public void unmarshallInt(byte[] buf){
			super.unmarshall(buf);
			intValue=popInt();
		}
	}
	
	public static class TextMessage extends BaseMessage{
		
		public String msg;
		
		public TextMessage(){
			eventCode=MessageTypes.TYPE_2;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		@Override
		public void unmarshall(byte[] buf){
			super.unmarshall(buf);
			msg=popString16();			
		}
	
	}
	
	public static class StatusMessage extends BaseMessage{
		
		public int status;
		
		public StatusMessage(){
			eventCode=MessageTypes.TYPE_3;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		/**
		 * As in ValueMessage, status is set only through unmarshallInt, never through unmarshall.
		 */
		public void unmarshallInt(byte[] buf){
			super.unmarshall(buf);
			status=popInt();
		}
		
		public static final int STATUS_1=1;
		public static final int STATUS_2=2;
		public static final int STATUS_3=3;
		public static final int STATUS_4=4;
		public static final int STATUS_5=5;
		public static final int STATUS_6=6;
		public static final int STATUS_0=0;
	}
	
	public static class ContextMessage extends BaseMessage{
		
		public String context;
		
		public ContextMessage(){
			eventCode=MessageTypes.TYPE_4;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		@Override
		public void unmarshall(byte[] buf){
			super.unmarshall(buf);
			// TextMessage uses popString16 where this uses popString16UTF8, so swapping the two
			// changes how the text is decoded.
			context=popString16UTF8();
		}
	}
	
	public static class UrlDataMessage extends BaseMessage{
		
		public byte[] url;
		public byte[] data;
		public boolean flagOne;
		public boolean flagTwo;
		public byte[] content;
		
		public UrlDataMessage(){
			eventCode=MessageTypes.TYPE_5;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		@Override
		public void unmarshall(byte[] buf){
			super.unmarshall(buf);
			// Three byte arrays and two booleans are read in this order; reordering these pops
			// would shift every later field.
			url=popBytes();
			data=popBytes();
			flagOne=popBool();
			flagTwo=popBool();
			content=popBytes(); 
		}
	}
	
	public static class EmptyMessage extends BaseMessage{
	
			
		public EmptyMessage(){
			eventCode=MessageTypes.TYPE_6;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		@Override
		public void unmarshall(byte[] buf){
			super.unmarshall(buf);
		}
		
	}
	
	public static class ToggleMessage extends BaseMessage{
		
		public boolean enabled;
		
		/**
		 * The only constructor requires the flag, so enabled is always set at construction.
		 */
		public ToggleMessage(boolean enable){
			eventCode=MessageTypes.TYPE_7;
			enabled=enable;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		/**
		 * Reads no fields, so a decoded message keeps the enabled value passed to its constructor.
		 */
		@Override
		public void unmarshall(byte[] buf){
			super.unmarshall(buf);
		}
	}
}
