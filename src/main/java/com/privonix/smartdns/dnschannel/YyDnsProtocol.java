/*
 * Encodes and decodes the JSON messages exchanged with the DNS servers: the UDP path uses both
 * directions and the HTTP path only decodes. DnsRequest writes a seq_id and a dns_name array.
 * DnsResponse reads seq_id, status, user_ip, user_isp and a result_set object that maps each
 * domain to a DomainResult. A DomainResult holds a per-domain status and a map from names to
 * RecordSets of DnsRecords.
 */
package com.privonix.smartdns.dnschannel;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YyDnsProtocol {

	public static class DnsRequest {
		public long seqId;
		public ArrayList<String> dnsNames = new ArrayList<String>();

		/**
		 * @param seqId
		 *            请求的唯一id
		 */
		public DnsRequest(long seqId, ArrayList<String> dnsNames) {
			this.seqId = seqId;
			this.dnsNames = dnsNames;
		}

		/**
		 * seqId 7 with ["a.com"] gives {"seq_id":7,"dns_name":["a.com"]}. An empty list leaves
		 * dns_name out, the string is encoded with the platform default charset, and the method
		 * returns null on JSONException.
		 */
		public byte[] toBytes() {
			byte[] reqData = null;
			JSONObject request = new JSONObject();
			try {
				request.put("seq_id", seqId);
				if (dnsNames.size() > 0) {
					JSONArray array = new JSONArray();
					for (String domain : dnsNames)
						array.put(domain);
					request.put("dns_name", array);
				}

				reqData = request.toString().getBytes();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return reqData;
		}

	}

	public static class DnsRecord {
		public int rtype = 0;
		public String mIp = null;
		public long ttl = 0; // Time to live
		public int weight = 0;

		/**
		 * All four keys are required; a missing one throws a JSONException that propagates to
		 * DnsResponse.parse, which then returns false.
		 */
		public void parseFrom(JSONObject jOb) throws JSONException {
			rtype = jOb.getInt("rtype");
			mIp = jOb.getString("data");
			ttl = jOb.getLong("ttl");
			weight = jOb.getInt("weight");
		}
	}

	public static class RecordSet {
		public ArrayList<DnsRecord> records = new ArrayList<DnsRecord>();

		public void parseFrom(JSONArray jArray) throws JSONException {
			for (int i = 0; i < jArray.length(); i++) {
				DnsRecord rec = new DnsRecord();
				rec.parseFrom(jArray.getJSONObject(i));
				records.add(rec);
			}

		}
	}

	public static class DomainResult {
		public int mStatus = 0;
		public HashMap<String, RecordSet> domainRecords = new HashMap<String, RecordSet>();

		/**
		 * Each key of the "data" object names a domain whose value must be an array of records.
		 */
		public void parseFrom(JSONObject jOb) throws JSONException {
			mStatus = jOb.getInt("status");
			JSONObject domainData = jOb.getJSONObject("data");
			Iterator it = domainData.keys();
			while (it.hasNext()) {
				String key = (String) it.next();
				JSONArray records = domainData.getJSONArray(key);
				RecordSet recset = new RecordSet();
				recset.parseFrom(records);
				domainRecords.put(key, recset);
			}

		}
	}

	public static class DnsResponse {
		public long seqId = -1;
		public String userIp = null;
		public String userIsp = null;
		public int mStatus;
		public HashMap<String, DomainResult> resultSet = new HashMap<String, DomainResult>();

		/**
		 * Fields are filled in order, so after a failure the earlier ones keep their values;
		 * onData relies on a seqId read before the failure to route the error. Any exception makes
		 * this return false.
		 */
		public boolean parse(String resp) {
			try {
				JSONObject jOb = new JSONObject(resp);
				seqId = jOb.getLong("seq_id");
				mStatus = jOb.getInt("status");
				userIp = jOb.getString("user_ip");
				userIsp = jOb.getString("user_isp");
				JSONObject resSetJson = jOb.getJSONObject("result_set");
				Iterator itor = resSetJson.keys();
				while (itor.hasNext()) {
					String domain = (String) itor.next();
					JSONObject domResult = resSetJson.getJSONObject(domain);
					DomainResult dr = new DomainResult();
					dr.parseFrom(domResult);
					resultSet.put(domain, dr);
					// The overall status becomes 0 as soon as any domain has status 0. For
					// example, top-level status 2 with domains at statuses 1 and 0 ends as 0,
					// which both callers treat as success.
					if (mStatus != 0 && dr.mStatus == 0)
						mStatus = 0;
				}
			} catch (JSONException e) {
				Log.i("smartdns", "YYDnsResponse parse error!!, json exception=" + e.toString());
				e.printStackTrace();
				return false;
			} catch (Exception e) {
				Log.i("smartdns", "YYDnsResponse parse error!!, exception=" + e.toString());
				e.printStackTrace();
				return false;
			}
			return true;
		}
	}
}
