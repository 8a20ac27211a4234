/*
 * Holds the integer event ids that SdkEventDispatcher passes to YYHandler instances as
 * Message.what, grouped by the kind of source. Each constant's value is the number in its name. No
 * value is shared between two groups: client ids are single or double digits, connection ids are
 * 10002 and up, service ids start at 20001, report ids at 30001, and the one signal id is 40001.
 */
package com.yy.mobile;

public class YYEventCodes {
	/**
	 * Values start at 1 because the dispatcher treats a mapped id of 0 as no event, so 0 must stay
	 * free in every group.
	 */
	public static class ClientEventCodes {
		public static final int CODE_1 = 1;
		public static final int CODE_2 = 2;
		public static final int CODE_3 = 3;

		public static final int CODE_5 = 5;
		public static final int CODE_6 = 6;
		public static final int CODE_7 = 7;
		public static final int CODE_8 = 8;
		public static final int CODE_9 = 9;
		public static final int CODE_10 = 10;
	}

	/**
	 * Connection ids come from OutletMessages.mapCode for group 0 events. The dispatcher unwraps
	 * two of them: CODE_10007 carries the TypeNotify type and CODE_11000 carries the
	 * StatusResponse status. All other connection ids carry the whole event.
	 */
	public static class ConnectionEventCodes {
		public static final int CODE_10007 = 10007;
		public static final int CODE_10008 = 10008;
		public static final int CODE_10009 = 10009;
		public static final int CODE_10010 = 10010;
		public static final int CODE_10011 = 10011;
		public static final int CODE_10012 = 10012;
		public static final int CODE_10013 = 10013;

		public static final int CODE_10015 = 10015;
		public static final int CODE_10016 = 10016;
		public static final int CODE_10017 = 10017;
		public static final int CODE_10018 = 10018;
		public static final int CODE_10019 = 10019;
		public static final int CODE_10020 = 10020;
		public static final int CODE_10021 = 10021;
		public static final int CODE_10022 = 10022;
		public static final int CODE_10023 = 10023;
		public static final int CODE_10029 = 10029;
		public static final int CODE_10030 = 10030;
		public static final int CODE_10031 = 10031;

		public static final int CODE_11000 = 11000;
		public static final int CODE_110004 = 110004;
		public static final int CODE_110005 = 110005;
		public static final int CODE_110006 = 110006;
		public static final int CODE_110011 = 110011;
		public static final int CODE_110012 = 110012;
		public static final int CODE_110013 = 110013;
		public static final int CODE_110014 = 110014;

		public static final int CODE_10002 = 10002;
	}

	/**
	 * The dispatcher names none of these ids, so any that mapErrorCode or toResultCode return for
	 * groups 1 and 4 reach handlers with the whole ProtoEvent as the payload.
	 */
	public static class ServiceEventCodes {
		public static final int CODE_20001 = 20001;
		public static final int CODE_20002 = 20002;
		public static final int CODE_20003 = 20003;
		public static final int CODE_20006 = 20006;
		public static final int CODE_20011 = 20011;
		public static final int CODE_20012 = 20012;
		public static final int CODE_20013 = 20013;
		public static final int CODE_20014 = 20014;
		public static final int CODE_20015 = 20015;
		public static final int CODE_20016 = 20016;
		public static final int CODE_20017 = 20017;
		public static final int CODE_20018 = 20018;
		public static final int CODE_20030 = 20030;
		public static final int CODE_20032 = 20032;
		public static final int CODE_20035 = 20035;
		public static final int CODE_20039 = 20039;
		public static final int CODE_20040 = 20040;
		public static final int CODE_20041 = 20041;
		public static final int CODE_20042 = 20042;
		public static final int CODE_20043 = 20043;
		public static final int CODE_20044 = 20044;
		public static final int CODE_20045 = 20045;
		public static final int CODE_20046 = 20046;
		public static final int CODE_20047 = 20047;
		public static final int CODE_20048 = 20048;
		public static final int CODE_20049 = 20049;
		public static final int CODE_20050 = 20050;
		public static final int CODE_20051 = 20051;
		public static final int CODE_20052 = 20052;
		public static final int CODE_20053 = 20053;
		public static final int CODE_20054 = 20054;
		public static final int CODE_20055 = 20055;
		public static final int CODE_20056 = 20056;
		public static final int CODE_20057 = 20057;
		public static final int CODE_20058 = 20058;
		public static final int CODE_20059 = 20059;
		public static final int CODE_20060 = 20060;
		public static final int CODE_20061 = 20061;
		public static final int CODE_20062 = 20062;
		public static final int CODE_20063 = 20063;
		public static final int CODE_20064 = 20064;
		public static final int CODE_20065 = 20065;
		public static final int CODE_20066 = 20066;
		public static final int CODE_20067 = 20067;
	}

	/**
	 * Report ids come from OutletReportMessages.mapTypeToPort for group 3. CODE_30001 carries the
	 * ValueMessage intValue and CODE_30003 carries the StatusMessage status, and both are also
	 * logged; the rest carry the whole event.
	 */
	public static class ReportEventCodes {
		public static final int CODE_30001 = 30001;
		public static final int CODE_30003 = 30003;
		public static final int CODE_30004 = 30004;
		public static final int CODE_30006 = 30006;
		public static final int CODE_30007 = 30007;
	}

	/**
	 * CODE_40001 is the only id the dispatcher sets directly rather than through a mapper: a group
	 * 7 event of type 1 is sent under it as a RouteResponse.
	 */
	public static class SignalEventCodes {
		public static final int CODE_40001 = 40001;
	}
}
