/*
 * Supplies the report-type list to IReportClient listeners through updateReportTypeList. It uses
 * the cached ReportListConfig when both of its maps are filled and otherwise asks ConfigService
 * for it. When a config-service response arrives with a non-zero result code, it sends a fixed
 * list of five reason labels instead.
 */
package com.garvato.core.report.config;

import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.config.ConfigItem;
import com.garvato.core.config.ConfigListener;
import com.garvato.core.config.ConfigService;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.config.protocol.ConfigProtocol;
import com.garvato.core.report.IReportClient;

import java.util.LinkedHashMap;

/**
 * <p>举报配置</p>
 *
 */
public class ReportConfigCore extends AbstractBaseCore implements ReportConfigApi {

	/**
	 * Holds the last config found or delivered, and stays null until the first subscribe finds or
	 * receives one.
	 */
	ReportListConfig listConfig;


	public ReportConfigCore() {
		CoreManager.addClient(this);

	}

	/**
	 * If ConfigService already knows the config, it is only re-requested and this path sends no
	 * notification. Otherwise a listener is attached that stores the delivered config and
	 * notifies. That listener keeps the isTypeHost value of the call that created it.
	 */
	private void subscribeReportTypes(final boolean isTypeHost) {
		listConfig = CoreManager.getCore(ConfigService.class).findConfig(ReportListConfig.class);
		if(listConfig!=null) {
			CoreManager.getCore(ConfigService.class).requestConfig(listConfig);
		}else{
			CoreManager.getCore(ConfigService.class).obtainConfig(ReportListConfig.class).setListener(new ConfigListener() {
				@Override
				public void onConfigChanged(ConfigItem config) {
					if (config != null && config instanceof ReportListConfig) {
						listConfig = (ReportListConfig) config;
						MLogger.info("ReportListConfigImp", "onUpdate: " + listConfig);
						notifyClients(IReportClient.class, "updateReportTypeList", isTypeHost ? listConfig.getData().pluginReportTypes : listConfig.getData().hostReportTypes);
					}
				}
			});
		}
	}

	@Override
	public void refreshReportTypes(boolean isTypeHost) {
		// An empty map on either side counts as no data, so a half-filled config triggers a new
		// subscribe.
		if (listConfig== null || listConfig.getData() == null || !listConfig.getData().hasReportTypes()) {
			subscribeReportTypes(isTypeHost);
		}else {
			// isTypeHost picks which of the two maps is sent.
			notifyClients(IReportClient.class, "updateReportTypeList", isTypeHost ? listConfig.getData().pluginReportTypes : listConfig.getData().hostReportTypes);
		}
	}


	@CoreEvent(clientClass = IEntClient.class)
	public void onReceive(final ProtoHeaderBase data) {
		if (data != null && data.getAppId().equals(ConfigProtocol.ConfigUri.SERVICE_URI)) {
			MLogger.debug(this, "onReceive: " + data);
			if (data.getSubAppId().equals(ConfigProtocol.ConfigCommand.RESPONSE)) {
				// This check covers every config-service response, not only the report config. Ids
				// 1 to 5 match ReportConstants.ReportReason.
				if(((ConfigProtocol.ConfigResponse) data).resultCode.intValue()!=0){
					LinkedHashMap<Integer, String> hostReportTypes = new LinkedHashMap<Integer, String>();
					hostReportTypes.put(1, "政治敏感");
					hostReportTypes.put(2, "色情低俗");
					hostReportTypes.put(3, "广告骚扰");
					hostReportTypes.put(4, "人身攻击");
					hostReportTypes.put(5, "其它");
					notifyClients(IReportClient.class, "updateReportTypeList", hostReportTypes);
				}

			}
		}
	}

	@Override
	public void reset() {

	}
}
