/*
 * Defines the level, medal and task messages as classes that implement ProtoHeaderBase, each
 * pairing a fixed service id and command id with its own body encoding. Requests build their body
 * with a Packer (one string, a few strings and Uint32 values, or a string map), store it in the
 * Bytes given to marshall, and leave unmarshall empty. Responses and notifications do the reverse
 * with a ProtocolInputStream and leave marshall empty. Most inbound bodies are one string holding
 * JSON, read with org.json opt methods or JsonParser. Parse errors are caught and logged, so
 * fields not yet assigned keep their values. registerAll passes every message class to
 * ProtoRegistry, and all of them share the ServiceIds and CommandIds constants.
 */
package com.garvato.core.cavalier;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Protocol messages of the cavalier medal and task system.
 */
public class CavalierProtocol {

    public CavalierProtocol() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Passes each of the 25 message classes declared below to ProtoRegistry.register in one call.
     * A message class added to this file is not passed to the registry unless it is also listed
     * here.
     */
    public static void registerAll() {
        ProtoRegistry.register(
                CavalierSourceReq.class,
                CavalierInfoRsp.class,
                CavalierPageReq.class,
                CavalierUpGradeNotify.class,
                DeviceInfoReq.class,
                NewUserRsp.class,
                CavalierNameReq.class,
                TaskSurplusRsp.class,
                CavalierDetailReq.class,
                CavalierAwardRsp.class,
                CavalierRewardReq.class,
                TaskListRsp.class,
                TaskProgressReq.class,
                TaskProgressRsp.class,
                TaskFinishRsp.class,
                // 设备上报
                DeviceReq.class,
                NickGuidRsp.class,
                // 任务系统统一接口
                CavalierExtraReq.class,
                CavalierExtraRsp.class,
                // 消耗类任务
                ComboBroadcastNotify.class,
                ComboTaskFinishNotify.class,
                ConsumeTaskEnterRsp.class,
                ConsumeTaskFinishRsp.class,
                ConsumeTaskJoinChannelReq.class,
                ConsumeTaskJoinChannelRsp.class
        );
    }

    /**
     * Only CavalierExtraReq and CavalierExtraRsp report TASK_SERVICE from getAppId. Every other
     * message in this file reports CAVALIER_SERVICE.
     */
    public static final class ServiceIds {
        public static final Uint32 CAVALIER_SERVICE = new Uint32(168);
        public static final Uint32 TASK_SERVICE = new Uint32(8818);

        public ServiceIds() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * A command id is unique only within its service. DEVICE_REQ and EXTRA_REQ are both 1, and
     * NICK_GUID_RSP and EXTRA_RSP are both 2. Each pair is told apart only by its service id, 168
     * versus 8818, so a new id must be checked against the other commands of the same service.
     */
    public static final class CommandIds {

        // server command id constants
        public static final Uint32 SOURCE_REQ = new Uint32(200);
        public static final Uint32 INFO_RSP = new Uint32(201);
        public static final Uint32 PAGE_REQ = new Uint32(213);
        public static final Uint32 UPGRADE_NOTIFY = new Uint32(214);
        public static final Uint32 DEVICE_REQ = new Uint32(1);
        public static final Uint32 NICK_GUID_RSP = new Uint32(2);
        public static final Uint32 DEVICE_INFO_REQ = new Uint32(3);
        public static final Uint32 NEW_USER_RSP = new Uint32(4);
        public static final Uint32 NAME_REQ = new Uint32(215);
        public static final Uint32 TASK_SURPLUS_RSP = new Uint32(216);
        public static final Uint32 REWARD_REQ = new Uint32(221);
        public static final Uint32 TASK_LIST_RSP = new Uint32(222);
        public static final Uint32 DETAIL_REQ = new Uint32(219);
        public static final Uint32 AWARD_RSP = new Uint32(220);
        public static final Uint32 PROGRESS_REQ = new Uint32(223);
        public static final Uint32 PROGRESS_RSP = new Uint32(224);
        public static final Uint32 FINISH_RSP = new Uint32(225);

        //消耗类任务
        public static final Uint32 COMBO_FINISH_NOTIFY = new Uint32(500);
        public static final Uint32 COMBO_BROADCAST_NOTIFY = new Uint32(501);
        public static final Uint32 ENTER_RSP = new Uint32(602);
        public static final Uint32 JOIN_RSP = new Uint32(601);
        public static final Uint32 JOIN_REQ = new Uint32(600);
        public static final Uint32 CONSUME_FINISH_RSP = new Uint32(603);

        //统一 consume
        public static final Uint32 EXTRA_REQ = new Uint32(1);
        public static final Uint32 EXTRA_RSP = new Uint32(2);

        public CommandIds() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Outbound request whose body holds only the text string. The message reports CAVALIER_SERVICE
     * and SOURCE_REQ through the two getters below.
     */
    public static class CavalierSourceReq  implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.CAVALIER_SERVICE;
        public static final Uint32 commandId = CommandIds.SOURCE_REQ;
        public long uid;
        public int source;
        public String text = "";

        public CavalierSourceReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * getAppId and getSubAppId return static constants, so every instance of a class reports
         * the same service and command pair. Every message class below follows this same pattern.
         */
        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void marshall(Bytes bytes) {

            // Builds the body in a fresh Packer, turns it into a byte array and hands that array
            // to bytes. Whatever the caller put in bytes before is replaced by this body.
            Packer p = new Packer();
            // text starts as "", so an instance whose text was never set still sends one string
            // field.
            p.pushString(text);
            byte[] out = p.toBytes();
            bytes.setBytes(out);
        }

        /**
         * Left empty: this message is only encoded here, never decoded.
         */
        @Override
        public void unmarshall(Bytes bytes) {
        }
    }

    /**
     * Inbound message whose single JSON string is mapped by JsonParser onto a CavalierInfo object.
     */
    public static class CavalierInfoRsp  implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.CAVALIER_SERVICE;
        public static final Uint32 commandId = CommandIds.INFO_RSP;

        public CavalierInfo cavalierInfo;//用户勋章信息

        public CavalierInfoRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public void unmarshall(Bytes bytes) {
            // The body is read as exactly one string, and only that string is used.
            ProtocolInputStream p = new ProtocolInputStream(bytes.getBytes());
            String json = p.popString();
            try {
                // If parsing throws, the exception is logged and cavalierInfo keeps its previous
                // value, which is null for a new instance.
                cavalierInfo = JsonParser.parseJsonObject(json, CavalierInfo.class);
            } catch (Exception e) {
                MLogger.error("CavalierInfoRsp", "unString error " + e);
            }
        }

        /**
         * Prints the nested object through string concatenation, which gives "cavalier=null" when
         * decoding failed.
         */
        @Override
        public String toString(){
            String str = "{";
            str += "cavalier=" + cavalierInfo;
            return str + "}";
        }
    }

    /**
     * Request carrying only text. If text is set to null, no string is pushed and the body becomes
     * Packer's empty output.
     */
    public static class CavalierPageReq  implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.CAVALIER_SERVICE;
        public static final Uint32 commandId = CommandIds.PAGE_REQ;
        public String text = "";

        public CavalierPageReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void marshall(Bytes bytes) {
            // With text = "abc", the body is one pushed string. With text = null, nothing is
            // pushed before toBytes.
            Packer p = new Packer();
            if (text != null) {
                p.pushString(text);
            }
            byte[] out = p.toBytes();
            bytes.setBytes(out);
        }

        @Override
        public void unmarshall(Bytes bytes) {
        }
    }

    /**
     * Notification whose JSON body carries the uid plus three level values.
     */
    public static class CavalierUpGradeNotify  implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.CAVALIER_SERVICE;
        public static final Uint32 commandId = CommandIds.UPGRADE_NOTIFY;

        public long uid;
        public int level;
        public int medalLevel;
        public int comboLevel;

        public CavalierUpGradeNotify() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public void unmarshall(Bytes bytes) {
            // The string is popped outside the try block, so only the JSON parsing below is
            // guarded by the catch.
            String msg = (new ProtocolInputStream(bytes.getBytes())).popString();
            try {
                // Each opt call yields 0 for a key that is missing or not numeric. For example,
                // the body {"level":3} gives uid 0, level 3, medalLevel 0 and comboLevel 0. If the
                // JSON itself is invalid, the constructor throws before any field is set.
                JSONObject json = new JSONObject(msg);
                uid = json.optLong("uid");
                level = json.optInt("level");
                medalLevel = json.optInt("medalLevel");
                comboLevel = json.optInt("comboLevel");
            } catch (Exception ex) {
                MLogger.error("CavalierUpGradeNotify", "unString error " + ex);
            }
        }
        @Override
        public String toString() {
            return "{" +
                   "level=" + level +
                   "medalLevel=" + medalLevel +
                   "uid=" + uid +
                   "}";
        }
    }

    /**
     * Inbound message that reduces the taskOrderInfo array to a count and keeps the dateStr text.
     */
    public static class CavalierAwardRsp  implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.CAVALIER_SERVICE;
        public static final Uint32 commandId = CommandIds.AWARD_RSP;

        public String dateStr = "";
        public int awardCount;

        public CavalierAwardRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public void unmarshall(Bytes bytes) {
            ProtocolInputStream p = new ProtocolInputStream(bytes.getBytes());
            String json = p.popString();
            try {
                JSONObject result = new JSONObject(json);
                JSONArray taskArray;
                // Only the length of the array is kept, not its entries. Three entries give
                // awardCount = 3, whatever they contain.
                taskArray = result.optJSONArray("taskOrderInfo");
                // When taskOrderInfo is absent or not an array, awardCount is left unchanged,
                // which is 0 for a new instance.
                if (taskArray != null){
                    awardCount = taskArray.length();
                }
                // optString returns "" for a missing key, so after a successful parse dateStr is
                // never null.
                dateStr = result.optString("dateStr");
            } catch (Exception e) {
                MLogger.error("CavalierInfoRsp", "unString error " + e);
            }
        }
        @Override
        public String toString(){
            String str = "{";
            str += ", awardCount=" + awardCount + ", dateStr=" + dateStr;
            return str + "}";
        }
    }

    /**
     * Request whose body is the single string text, encoded and null-guarded exactly as in
     * CavalierPageReq.
     */
    public static class CavalierDetailReq  implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.CAVALIER_SERVICE;
        public static final Uint32 commandId = CommandIds.DETAIL_REQ;
        public String text = "";

        public CavalierDetailReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void marshall(Bytes bytes) {
            // A null text leaves the body empty rather than failing in pushString.
            Packer p = new Packer();
            if (text != null) {
                p.pushString(text);
            }
            byte[] out = p.toBytes();
            bytes.setBytes(out);
        }

        @Override
        public void unmarshall(Bytes bytes) {
        }
    }

    /**
     * Request whose only body field is text, with the same null guard as the other single-string
     * requests.
     */
    public static class CavalierRewardReq implements ProtoHeaderBase{
        public static final Uint32 serviceId = ServiceIds.CAVALIER_SERVICE;
        public static final Uint32 commandId = CommandIds.REWARD_REQ;
        public String text = "";

        public CavalierRewardReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void marshall(Bytes bytes) {
            Packer p = new Packer();
            if (text != null) {
                p.pushString(text);
            }
            byte[] out = p.toBytes();
            bytes.setBytes(out);
        }

        @Override
        public void unmarshall(Bytes bytes) {
        }
    }

    /**
     * Inbound list of tasks, flattened into a map from taskId to its surplus value.
     */
    public static class TaskListRsp implements ProtoHeaderBase{
        public static final Uint32 serviceId = ServiceIds.CAVALIER_SERVICE;
        public static final Uint32 commandId = CommandIds.TASK_LIST_RSP;
        /**
         * Set to -1 when the JSON has no numeric "result", which keeps an absent value distinct
         * from an explicit 0.
         */
        public int result;
        /**
         * The map is never cleared, so decoding twice into the same instance merges both lists.
         */
        public HashMap<Integer, Integer> taskSurplus = new HashMap<Integer, Integer>();

        public TaskListRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public void unmarshall(Bytes bytes) {
            ProtocolInputStream p = new ProtocolInputStream(bytes.getBytes());
            String json = p.popString();
            try {
                JSONObject result = new JSONObject(json);
                this.result = result.optInt("result",-1);
                JSONArray taskArray = result.optJSONArray("taskList");
                // Elements that are not JSON objects are skipped. A missing taskId or surplus
                // becomes 0, so every entry without a taskId lands on key 0. With duplicate ids
                // the later entry wins: [{taskId:3,surplus:2},{taskId:3,surplus:5}] gives {3=5}.
                if (taskArray != null && taskArray.length() > 0){
                    int len = taskArray.length();
                    for(int i = 0; i < len;i++){
                        JSONObject value = taskArray.optJSONObject(i);
                        if (value != null){
                            taskSurplus.put(value.optInt("taskId"),value.optInt("surplus"));
                        }
                    }
                }
            } catch (Exception e) {
                MLogger.error("TaskListRsp", "unString error " + e);
            }
        }
        @Override
        public String toString(){
            String str = "{";
            // The map is printed under the label taskRewards.
            str += "result=" + result + ", taskRewards=" + taskSurplus.toString();
            return str + "}";
        }
    }

    /**
     * Inbound progress report that turns each object in the details array into a TaskProgressInfo,
     * in array order.
     */
    public static class TaskProgressRsp implements ProtoHeaderBase{
        public static final Uint32 serviceId = ServiceIds.CAVALIER_SERVICE;
        public static final Uint32 commandId = CommandIds.PROGRESS_RSP;
        public int result;
        public String msg;
        /**
         * Entries are appended and never cleared, so repeated decoding on one instance accumulates
         * entries.
         */
        public List<TaskProgressInfo> taskRewards = new ArrayList<TaskProgressInfo>();

        public TaskProgressRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void marshall(Bytes bytes) {
        }

        @Override
        public void unmarshall(Bytes bytes) {
            ProtocolInputStream p = new ProtocolInputStream(bytes.getBytes());
            String json = p.popString();
            try {
                JSONObject result = new JSONObject(json);
                // result is -1 when missing, as in TaskListRsp. msg becomes "" when missing.
                this.result = result.optInt("result",-1);
                this.msg = result.optString("msg");
                JSONArray taskArray = result.optJSONArray("details");
                if (taskArray != null && taskArray.length() > 0){
                    int len = taskArray.length();
                    for(int i = 0; i < len;i++){
                        JSONObject value = taskArray.optJSONObject(i);
                        // Non-object elements in details are skipped, so taskRewards can be
                        // shorter than the array.
                        if (value != null){
                            TaskProgressInfo progressInfo = new TaskProgressInfo();
                            progressInfo.uid = value.optLong("uid");
                            progressInfo.taskType = value.optInt("taskType");
                            progressInfo.typeName = value.optString("typeName");
                            progressInfo.taskCount = value.optInt("taskCount");
                            progressInfo.completeCount = value.optInt("completeCount");
                            progressInfo.value = value.optInt("value");
                            progressInfo.upgradeValue = value.optInt("upgradeValue");
                            progressInfo.maxLevelValue = value.optInt("maxLevelValue");
                            // Every scalar field uses an opt getter and falls back to 0 or ""
                            // rather than throwing on a missing key.
                            progressInfo.ispromote = value.optInt("ispromote");
                            JSONArray awardCountarry= value.optJSONArray("awardCount");
                            // awardCount is allocated only for a non-empty array. Otherwise it
                            // keeps whatever TaskProgressInfo gives it. Non-numeric elements
                            // become 0, so [1,"x",3] is stored as {1,0,3}.
                            if (awardCountarry != null && awardCountarry.length() > 0){
                                int length = awardCountarry.length();
                                progressInfo.awardCount = new int[length];
                                for (int j = 0; j < length ;j++) {
                                    progressInfo.awardCount[j] = awardCountarry.optInt(j);
                                }
                            }
                            taskRewards.add(progressInfo);
                        }
                    }
                }
            } catch (Exception e) {
                MLogger.error("TaskProgerssRsp", "unString error " + e);
            }
        }
        @Override
        public String toString(){
            String str = "{";
            str += "result=" + result + ",mag=" + msg + ", taskRewards=" + taskRewards.toString();
            return str + "}";
        }
    }

    /**
     * Request carrying the text string under PROGRESS_REQ. The matching inbound type with
     * PROGRESS_RSP is TaskProgressRsp.
     */
    public static class TaskProgressReq implements ProtoHeaderBase{

        public static final Uint32 serviceId = ServiceIds.CAVALIER_SERVICE;
        public static final Uint32 commandId = CommandIds.PROGRESS_REQ;
        public String text = "";

        public TaskProgressReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void marshall(Bytes bytes) {
            // The text is pushed only when non-null, so a null text produces an empty body.
            Packer p = new Packer();
            if (text != null) {
                p.pushString(text);
            }
            byte[] out = p.toBytes();
            bytes.setBytes(out);
        }

        @Override
        public void unmarshall(Bytes bytes) {
        }
    }

    /**
     * Inbound notice of a finished task, holding its id, the next task id and display strings
     * taken from JSON.
     */
    public static class TaskFinishRsp implements ProtoHeaderBase{
        public static final Uint32 serviceId = ServiceIds.CAVALIER_SERVICE;
        public static final Uint32 commandId = CommandIds.FINISH_RSP;
        public int hintType;
        public int currentTaskId;//当前完成的任务ID
        public int nextTaskId;//下一个进阶任务ID
        public String taskTypeName;//当前完成任务类别名称
        public String currentTaskName;//当前任务名称
        /**
         * The String fields stay null until a successful decode. After one, a missing key gives
         * "".
         */
        public String dateStr;


        public TaskFinishRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void marshall(Bytes bytes) {
        }

        @Override
        public void unmarshall(Bytes bytes) {
            // Logs at info level on every decode, before any parsing.
            MLogger.info("TaskSystem", "TaskFinishRsp unString");
            ProtocolInputStream p = new ProtocolInputStream(bytes.getBytes());
            String json = p.popString();
            try {
                JSONObject result = new JSONObject(json);
                this.hintType = result.optInt("hintType");
                this.currentTaskId = result.optInt("currentTaskId");
                // The wire key is "nextKeyTaskId", not "nextTaskId". Reading "nextTaskId" instead
                // would always give 0.
                this.nextTaskId = result.optInt("nextKeyTaskId");
                this.taskTypeName = result.optString("taskTypeName");
                this.currentTaskName = result.optString("currentTaskName");
                this.dateStr = result.optString("dateStr");
            } catch (Exception e) {
                MLogger.error("TaskProgerssRsp", "unString error " + e);
            }
        }
        @Override
        public String toString(){
            String str = "{";
            str += ",hintType=" + hintType + ", currentTaskId=" + currentTaskId + ", nextTaskId=" + nextTaskId +
                   ", taskTypeName=" + taskTypeName + ", currentTaskName" + currentTaskName + ", dateStr" + dateStr;
            return str + "}";
        }
    }

    /**
     * Request whose single string body is the channel field rather than text. A null channel
     * leaves the body empty.
     */
    public static class CavalierNameReq  implements ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceIds.CAVALIER_SERVICE;
        public static final Uint32 commandId = CommandIds.NAME_REQ;
        public String channel = "";

        public CavalierNameReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void marshall(Bytes bytes) {
            Packer p = new Packer();
            if (channel != null) {
                p.pushString(channel);
            }

            byte[] out = p.toBytes();
            bytes.setBytes(out);
        }

        @Override
        public void unmarshall(Bytes bytes) {
        }
    }

    /**
     * Inbound surplus value for one task, the same pair of values that TaskListRsp holds per
     * entry.
     */
    public static class TaskSurplusRsp  implements ProtoHeaderBase {
        public  static final Uint32 serviceId = ServiceIds.CAVALIER_SERVICE;
        public  static final Uint32 commandId = CommandIds.TASK_SURPLUS_RSP;

        public int result;
        public int taskId;
        public int surplus;

        public TaskSurplusRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public void unmarshall(Bytes bytes) {
            ProtocolInputStream p = new ProtocolInputStream(bytes.getBytes());
            String json = p.popString();
            try {
                JSONObject result_json = new JSONObject(json);
                // A missing "result" gives -1. A missing taskId or surplus gives 0.
                this.result = result_json.optInt("result",-1);
                this.taskId = result_json.optInt("taskId");
                this.surplus = result_json.optInt("surplus");
            } catch (Exception e) {
                MLogger.error("CavalierInfoRsp", "unString error " + e);
            }
        }
        @Override
        public String toString(){
            String str = "{";
            str += "result=" + this.result + ", taskId=" + this.taskId + ", surplus=" + surplus ;
            return str + "}";
        }
    }

    /**
     * Outbound device report written as Uint32 and string fields in a fixed wire order.
     */
    public static class DeviceInfoReq  implements ProtoHeaderBase {
        public  static final Uint32 serviceId = ServiceIds.CAVALIER_SERVICE;
        public  static final Uint32 commandId = CommandIds.DEVICE_INFO_REQ;

        public Uint32 uid = new Uint32(0);
        public String imei = "";
        public String channel = "";
        public String version = "";
        public String model = "";
        /**
         * The Uint32 fields start at 0 and are sent as 0 unless the caller sets them.
         */
        public Uint32 osType = new Uint32(0);
        public Uint32 clientType = new Uint32(0);

        public DeviceInfoReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void marshall(Bytes bytes) {
            // The receiver reads fields by position, so this order (uid, imei, channel, model,
            // version, osType, clientType) must be kept. Note that model is written before
            // version, unlike the order of the field declarations. Swapping any two pushes would
            // shift every later field.
            Packer p = new Packer();
            p.pushUint32(this.uid);
            p.pushString(this.imei);
            p.pushString(this.channel);
            p.pushString(this.model);
            p.pushString(this.version);
            p.pushUint32(this.osType);
            p.pushUint32(this.clientType);

            byte[] out = p.toBytes();
            bytes.setBytes(out);
        }

        @Override
        public void unmarshall(Bytes bytes) {
        }
    }

    /**
     * Inbound reply whose body is one raw Uint32, not JSON.
     */
    public static class NewUserRsp  implements ProtoHeaderBase {
        public  static final Uint32 serviceId = ServiceIds.CAVALIER_SERVICE;
        public  static final Uint32 commandId = CommandIds.NEW_USER_RSP;

        public Uint32 result = new Uint32(0);

        public NewUserRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void marshall(Bytes bytes) {
        }

        @Override
        public void unmarshall(Bytes bytes) {
            MLogger.info("TaskSystem", "NewUserRsp unString");
            ProtocolInputStream p = new ProtocolInputStream(bytes.getBytes());
            // No try block surrounds this read, so anything popUint32 throws reaches the caller.
            // result stays 0 until the read succeeds.
            this.result = p.popUint32();
        }
        @Override
        public String toString(){
            String str = "{";
            str += "result=" + this.result;
            return str + "}";
        }
    }

    /**
     * Inbound reply made of three raw Uint32 values.
     */
    public static class NickGuidRsp implements ProtoHeaderBase {
        public  static final Uint32 serviceId = ServiceIds.CAVALIER_SERVICE;
        public  static final Uint32 commandId = CommandIds.NICK_GUID_RSP;

        /**
         * Until unmarshall runs, result keeps this initial value and the other two fields stay 0.
         */
        public Uint32 result = new Uint32(-1);
        public Uint32 hintType = new Uint32(0);
        public Uint32 count = new Uint32(0);

        public NickGuidRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void marshall(Bytes bytes) {
        }

        @Override
        public void unmarshall(Bytes bytes) {
            MLogger.debug("TaskSystem", "NickGuidRsp unString");
            ProtocolInputStream p = new ProtocolInputStream(bytes.getBytes());
            // The values are popped strictly in the order result, hintType, count. Reordering
            // these lines would assign each value to the wrong field.
            this.result = p.popUint32();
            this.hintType = p.popUint32();
            this.count = p.popUint32();
        }
        @Override
        public String toString(){
            String str = "{";
            str += "result=" + this.result + ", hintType=" + this.hintType + ", count=" + this.count;
            return str + "}";
        }
    }

    /**
     * Outbound device report with a subset of the DeviceInfoReq fields and no uid, version or
     * clientType.
     */
    public static class DeviceReq  implements ProtoHeaderBase{
        public  static final Uint32 serviceId = ServiceIds.CAVALIER_SERVICE;
        public  static final Uint32 commandId = CommandIds.DEVICE_REQ;

        public String imei = "";
        public String channel = "";
        public String model = "";
        public Uint32 osType = new Uint32(0);

        public DeviceReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void marshall(Bytes bytes) {
            // Wire order is imei, channel, model, then osType, and the receiver reads them by
            // position.
            Packer p = new Packer();
            p.pushString(this.imei);
            p.pushString(this.channel);
            p.pushString(this.model);
            p.pushUint32(this.osType);

            byte[] out = p.toBytes();
            bytes.setBytes(out);
        }

        @Override
        public void unmarshall(Bytes bytes) {

        }
    }


    // 任务系统统一接口
    public static  class CavalierExtraReq implements ProtoHeaderBase {
        /**
         * Sent to TASK_SERVICE, so command id 1 here does not clash with DEVICE_REQ under the
         * other service.
         */
        public  static final Uint32 serviceId = ServiceIds.TASK_SERVICE;
        public  static final Uint32 commandId = CommandIds.EXTRA_REQ;

        /**
         * The caller fills this map before marshall. Every entry it holds when marshall runs goes
         * into the body.
         */
        public Map<String,String> info;

        public CavalierExtraReq(){
            this.info=new HashMap<String, String>();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void marshall(Bytes bytes) {
            Packer p = new Packer();
            // The whole body is the string map written by CollectionPacker. The constructor
            // creates an empty map, so an unfilled request still sends a map, with no entries.
            CollectionPacker.writeStringStringMap(p, info);

            byte[] out = p.toBytes();
            bytes.setBytes(out);
        }

        @Override
        public void unmarshall(Bytes bytes) {

        }
    }

    /**
     * Inbound counterpart of CavalierExtraReq: the body is a string-to-string map.
     */
    public static  class CavalierExtraRsp implements ProtoHeaderBase {
        public  static final Uint32 serviceId = ServiceIds.TASK_SERVICE;
        public  static final Uint32 commandId = CommandIds.EXTRA_RSP;

        public Map<String,String> info;
        public CavalierExtraRsp(){
            info = new HashMap<String, String>();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public void unmarshall(Bytes bytes) {
            ProtocolInputStream p = new ProtocolInputStream(bytes.getBytes());
            // Entries are read into the map created by the constructor rather than into a new map.
            // No exception is caught here.
            ProtocolCodec.readStringStringMap(p, info);
        }
        @Override
        public String toString(){
            String str = "{";
            str +=  "info=" + info.toString();
            return str + "}";
        }
    }

    /**
     * Inbound notification whose JSON is parsed into a ComboTaskFinishInfo, with the raw text kept
     * as well.
     */
    public static class ComboTaskFinishNotify implements ProtoHeaderBase{
        public static final Uint32 serviceId = ServiceIds.CAVALIER_SERVICE;
        public static final Uint32 commandId = CommandIds.COMBO_FINISH_NOTIFY;

        public ComboTaskFinishInfo comboFinishInfo;

        public ComboTaskFinishNotify() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public void unmarshall(Bytes bytes) {
            ProtocolInputStream p = new ProtocolInputStream(bytes.getBytes());
            String content = p.popString();
            try {
                comboFinishInfo = JsonParser.parseJsonObject(content,ComboTaskFinishInfo.class);
                // Keeps the full JSON text in webData next to the parsed fields, so consumers can
                // use the original text as well as the fields. Any exception from parsing or from
                // this assignment is caught below and logged at info level.
                comboFinishInfo.webData = content;
                // Building this debug line calls toString on the parsed object every time,
                // whatever the log level.
                MLogger.debug(this,"dbg comboFinishContent=" + this.comboFinishInfo.toString());
            } catch (Exception e){
                MLogger.info(this,"dbg log=" + e.toString());
            }
        }
    }

    /**
     * Inbound notification parsed into a ComboBroadcastInfo. Unlike ComboTaskFinishNotify, it does
     * not keep the raw JSON.
     */
    public static class ComboBroadcastNotify implements ProtoHeaderBase{
        public static final Uint32 serviceId = ServiceIds.CAVALIER_SERVICE;
        public static final Uint32 commandId = CommandIds.COMBO_BROADCAST_NOTIFY;

        public ComboBroadcastInfo broadcastInfo;

        public ComboBroadcastNotify() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public void unmarshall(Bytes bytes) {
            ProtocolInputStream p = new ProtocolInputStream(bytes.getBytes());
            String content = p.popString();
            try {
                // On any parse exception the message is logged at info level and broadcastInfo
                // keeps its previous value, which is null for a new instance.
                broadcastInfo = JsonParser.parseJsonObject(content, ComboBroadcastInfo.class);
            }catch (Exception e){
                MLogger.info(this,"dbg ex=" + e.toString());
            }
        }
    }

    /**
     * Inbound reply whose JSON must contain an integer "result". The other fields are optional.
     */
    public static class ConsumeTaskEnterRsp implements ProtoHeaderBase{
        public static final Uint32 serviceId = ServiceIds.CAVALIER_SERVICE;
        public static final Uint32 commandId = CommandIds.ENTER_RSP;
        public int result;
        public long uid;
        public int level;
        public String name;

        public ConsumeTaskEnterRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public void unmarshall(Bytes bytes) {
            ProtocolInputStream p = new ProtocolInputStream(bytes.getBytes());
            String json = p.popString();
            try {
                JSONObject object = new JSONObject(json);
                // getInt throws when "result" is missing or not an integer. Because it runs first,
                // such a body leaves result, uid, level and name all at their defaults. For
                // example, {"uid":7} logs an error and uid stays 0.
                result = object.getInt("result");
                uid = object.optLong("uid");
                level = object.optInt("level");
                // The name field is filled from the JSON key "nick".
                name = object.optString("nick");
            } catch (Exception ex) {
                MLogger.error("ComsumeTaskEnterRsp", "unString error " + ex);
            }
        }
    }

    /**
     * Request whose body is the single channel string. channel defaults to "", so an unset
     * instance still sends one string.
     */
    public static class ConsumeTaskJoinChannelReq implements ProtoHeaderBase{
        public static final Uint32 serviceId = ServiceIds.CAVALIER_SERVICE;
        public static final Uint32 commandId = CommandIds.JOIN_REQ;
        public String channel = "";

        public ConsumeTaskJoinChannelReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void marshall(Bytes bytes) {
            Packer p = new Packer();
            p.pushString(this.channel);
            byte[] out = p.toBytes();
            bytes.setBytes(out);
        }

        @Override
        public void unmarshall(Bytes bytes) {

        }
    }

    /**
     * Inbound reply read with opt getters only, so missing keys give 0 or "" instead of an
     * exception.
     */
    public static class ConsumeTaskJoinChannelRsp implements ProtoHeaderBase{
        public static final Uint32 serviceId = ServiceIds.CAVALIER_SERVICE;
        public static final Uint32 commandId = CommandIds.JOIN_RSP;
        public long uid;
        public int level;
        public int reslut;
        public String nick;

        public ConsumeTaskJoinChannelRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public void unmarshall(Bytes bytes) {
            ProtocolInputStream p = new ProtocolInputStream(bytes.getBytes());
            String json = p.popString();
            try {
                JSONObject object = new JSONObject(json);
                uid = object.optLong("uid");
                level = object.optInt("level");
                // The JSON key and the field are both spelled "reslut". Renaming the key alone
                // would make this value always 0.
                reslut = object.optInt("reslut");
                nick = object.optString("nick");
            }catch (Exception e){
                MLogger.error("ComsumeTaskJoinChannelRsp", "unString error " + e);
            }
        }
    }

    /**
     * Inbound reply parsed into a ComsumeTaskFinishInfo, with the raw JSON stored in its webData.
     */
    public static class ConsumeTaskFinishRsp implements ProtoHeaderBase{
        public static final Uint32 serviceId = ServiceIds.CAVALIER_SERVICE;
        public static final Uint32 commandId = CommandIds.CONSUME_FINISH_RSP;
        public ComsumeTaskFinishInfo finishInfo;

        public ConsumeTaskFinishRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public void unmarshall(Bytes bytes) {
            ProtocolInputStream p = new ProtocolInputStream(bytes.getBytes());
            String json = p.popString();
            try {
                finishInfo = JsonParser.parseJsonObject(json,ComsumeTaskFinishInfo.class);
                // Stores the raw JSON text in webData, as ComboTaskFinishNotify does. Any
                // exception from parsing or from this assignment is logged at error level, and
                // finishInfo keeps whatever value it had reached.
                finishInfo.webData = json;
            }catch (Exception e){
                MLogger.error("ComsumeTaskFinishRsp", "unString error " + e);
            }
        }
    }

}
