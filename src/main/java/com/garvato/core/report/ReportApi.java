package com.garvato.core.report;

import com.garvato.core.CoreMarker;

import java.util.Map;

/**
 * Codes below go in the type argument of sendReport. Only 1 to 19, 31, 32 and 41 are defined here.
 */
public interface ReportApi extends CoreMarker {

    int REPORT_CODE_1 = 1;
    int REPORT_CODE_2 = 2;
    int REPORT_CODE_3 = 3;
    int REPORT_CODE_4 = 4;
    int REPORT_CODE_5 = 5;
    int REPORT_CODE_6 = 6;
    int REPORT_CODE_7 = 7;
    int REPORT_CODE_8 = 8;
    int REPORT_CODE_9 = 9;
    int REPORT_CODE_10 = 10;
    int REPORT_CODE_11 = 11;
    int REPORT_CODE_12 = 12;
    int REPORT_CODE_13 = 13;
    int REPORT_CODE_14 = 14;
    int REPORT_CODE_15 = 15;
    int REPORT_CODE_16 = 16;
    int REPORT_CODE_17 = 17;
	int REPORT_CODE_18 = 18;
    int REPORT_CODE_19 = 19;
	int REPORT_CODE_31 = 31;
	int REPORT_CODE_32 = 32;
    int REPORT_CODE_41 = 41;

    /**
     * 发送举报信息到服务器
     *
     * @param type        举报的类型可选举报类型相关code，如：REPORT_CODE_1...
     * @param targetId    举报类型对应的目标id，如音频举报类型时，即为音频id；如token举报类型时，即为token；如文字举报类型时，即为0
     * @param subType     举报类型对应的子目标类型，根据TYPE对应；如音频举报类型时，为音频subID；其他类型的为0
     * @param extraId     举报类型对应的目标id，直播间房间id，非直播间内的举报应该为0
     * @param content     举报类型对应的内容，如音频举报类型时，即为音频url；如文字举报类型时，即为文字举报的内容
     * @param reason      举报理由，可不填
     * @param description 举报描述，可不填
     * @param extendInfo  举报扩展信息(注意可能不同type需要传递的值不一样)
     */
    void sendReport(
            int type,
            long targetId,
            int subType,
            long extraId,
            String content,
            String reason,
            String description,
            Map<String, String> extendInfo);

    /**
     * This only asks IReportClient listeners to take a screenshot of the given broadcast chat.
     * Nothing is uploaded by this call.
     */
    void requestBroadChatScreenShot(String broadChatId,String channelName);


    /**
     * 上传屏幕截图
     * @param file          文件
     * @param extendId      标识信息
     * @param extendInfo    扩展信息
     * @param uploadTag      上传标识，上传结果回调时原样带回
     */
    public void uploadScreenShot(String file, int extendId, String extendInfo, String uploadTag);

    /**
     * This only passes the extra string on to listeners, which take the screenshot themselves.
     */
    void requestChatScreenShot(String extendInfo) ;
}
