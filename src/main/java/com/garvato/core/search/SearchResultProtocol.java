/*
 * Defines the binary request and response messages of a search service. Each one names its service
 * and sub-command ids and packs or unpacks its fields. Requests fill their public fields and then
 * call writeTo, which packs them in a fixed order into Bytes. Responses call readFrom, which pops
 * fields from a ProtocolInputStream in the same fixed order, so the field order is the wire
 * format. Two service ids split the messages into a paged search group and an extended group.
 * registerAll hands a chosen set of these classes to ProtoRegistry in one call.
 */
package com.garvato.core.search;

import com.yy.mobile.util.StringUtils;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.shenqu.ShenquDetailMarshall;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultProtocol {

    /**
     * Top-level ids returned by getAppId. SERVICE_SEARCH backs the history, keyword, topic,
     * category and paged messages; SERVICE_SEARCH_EXT backs the count, page, report and result
     * messages.
     */
    public static final class CommandIds {

        public static final Uint32 SERVICE_SEARCH = new Uint32(3110);

        public static final Uint32 SERVICE_SEARCH_EXT = new Uint32(3303);
    }

    /**
     * Sub-command ids returned by getSubAppId. Each message pairs one of these with a CommandIds
     * value. Within each request/response pair the response id is one above its request, for
     * example 0x133 and 0x134.
     */
    public static class SubCommandIds {
        //搜索历史
        public static final Uint32 HISTORY_REQUEST_ID = new Uint32(0x101);

        //搜索建议
        public static final Uint32 SUGGESTION_RESPONSE_ID = new Uint32(0x102);

        //搜索热词
        public static final Uint32 KEYWORD_REQUEST_ID = new Uint32(0x133);

        //搜索热词响应
        public static final Uint32 KEYWORD_LIST_RESPONSE_ID = new Uint32(0x134);

        //搜索主题详情
        public static final Uint32 TOPIC_REQUEST_ID = new Uint32(0x16b);

        //搜索主题详情响应
        public static final Uint32 TOPIC_RESPONSE_ID = new Uint32(0x16c);


        /**
         * 分类汇总请求
         */
        public static final Uint32 CATEGORY_DETAIL_REQUEST_ID = new Uint32(0x135);

        /**
         * 分类汇总响应
         */
        public static final Uint32 CATEGORY_DETAIL_RESPONSE_ID = new Uint32(0x136);

        /**
         * 根据分类索引的分页请求
         */
        public static final Uint32 CATEGORY_REQUEST_ID = new Uint32(0x137);

        /**
         * 根据分类索引的分页响应
         */
        public static final Uint32 CATEGORY_RESPONSE_ID = new Uint32(0x138);


        /**
         * 分页通用请求
         */
        public static final Uint32 PAGED_REQUEST_ID = new Uint32(0x1c1);

        /**
         * 分页通用响应
         */
        public static final Uint32 DETAIL_LIST_RESPONSE_ID = new Uint32(0x1c2);


        /**
         * These four restart at 0x1 and are used only with SERVICE_SEARCH_EXT, so only the pair of
         * service id and sub-command id tells a message apart.
         */
        public static final Uint32 COUNT_REQUEST_ID = new Uint32(0x1);

        public static final Uint32 PAGE_RESPONSE_ID = new Uint32(0x2);

        public static final Uint32 REPORT_REQUEST_ID = new Uint32(0x3);

        public static final Uint32 RESULT_RESPONSE_ID = new Uint32(0x4);
    }

    /**
     * 搜索历史
     */
    public static class SearchHistoryRequest implements ProtoHeaderBase {

        public static final Uint32 SERVICE_ID = CommandIds.SERVICE_SEARCH;

        public static final Uint32 COMMAND_ID = SubCommandIds.HISTORY_REQUEST_ID;

        public String keyword;

        /**
         * Starts empty and is packed after the keyword, so entries must be added before writeTo
         * runs.
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void writeTo(Bytes bytes) {
            Packer out = new Packer();
            out.pushString(keyword);
            CollectionPacker.writeStringStringMap(out, extendInfo);
            bytes.setBytes(out.toByteArray());
        }

        @Override
        public void readFrom(Bytes bytes) {

        }
    }

    public static class SearchSuggestionsResponse implements ProtoHeaderBase {

        /**
         * Keys looked up in each suggestion map. readFrom uses the topCid, subCid, title and
         * custom icon keys.
         */
        public static final String KEY_TOP_CID = "topCid";
        public static final String KEY_SUB_CID = "subCid";
        public static final String KEY_TITLE = "title";
        public static final String KEY_SYSTEM_ICON = "system_icon";
        public static final String KEY_CUSTOM_ICON = "custiom_icon";
        public static final String KEY_SEARCH_KEY = "searchkey";

        public static final Uint32 SERVICE_ID = CommandIds.SERVICE_SEARCH;

        public static final Uint32 COMMAND_ID = SubCommandIds.SUGGESTION_RESPONSE_ID;

        public Uint32 pageIndex;

        public String keyword;

        public List<SearchResultMarshall> results = new ArrayList<SearchResultMarshall>();

        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void writeTo(Bytes bytes) {

        }

        @Override
        public void readFrom(Bytes bytes) {
            ProtocolInputStream in = new ProtocolInputStream(bytes.getBytes());
            pageIndex = in.popUint32();
            keyword = in.popString();
            List<Map<String, String>> items = new ArrayList<Map<String, String>>();
            ProtocolCodec.readStringMapList(in, items);
            for (Map<String, String> map : items) {
                String topCid = map.get(KEY_TOP_CID);
                String subCid = map.get(KEY_SUB_CID);
                String title = map.get(KEY_TITLE);
                String icon = map.get(KEY_CUSTOM_ICON);
                SearchResultMarshall result = new SearchResultMarshall(topCid, subCid, title, icon);
                // Rows are appended to the existing list, so a response object that is read twice
                // keeps its earlier rows.
                results.add(result);
            }
            ProtocolCodec.readStringStringMap(in, extendInfo);
        }
    }


    //搜索热词
    public static class SearchKeywordRequest implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID = CommandIds.SERVICE_SEARCH;
        /**
         * The body is the same as SearchHistoryRequest's, keyword and then extendInfo; only this
         * sub-command id tells the two apart on the wire.
         */
        public static final Uint32 COMMAND_ID = SubCommandIds.KEYWORD_REQUEST_ID;
        public String keyword;
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void writeTo(Bytes data) {
            Packer out = new Packer();
            out.pushString(keyword);
            CollectionPacker.writeStringStringMap(out, extendInfo);
            data.setBytes(out.toByteArray());
        }

        @Override
        public void readFrom(Bytes data) {

        }
    }

    //搜索热词
    public static class SearchKeywordListResponse implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID = CommandIds.SERVICE_SEARCH;
        public static final Uint32 COMMAND_ID = SubCommandIds.KEYWORD_LIST_RESPONSE_ID;
        public String keyword;
        public List<String> items = new ArrayList<String>();
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void writeTo(Bytes data) {

        }

        @Override
        public void readFrom(Bytes data) {
            ProtocolInputStream in = new ProtocolInputStream(data.getBytes());
            keyword = in.popString();
            ProtocolCodec.readStringList(in, items);
            ProtocolCodec.readStringStringMap(in, extendInfo);
        }
    }

    //搜索主题详情
    public static class SearchTopicRequest implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID = CommandIds.SERVICE_SEARCH;
        /**
         * The body matches the keyword request; only TOPIC_REQUEST_ID differs.
         */
        public static final Uint32 COMMAND_ID = SubCommandIds.TOPIC_REQUEST_ID;
        public String keyword;
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void writeTo(Bytes data) {
            Packer out = new Packer();
            out.pushString(keyword);
            CollectionPacker.writeStringStringMap(out, extendInfo);
            data.setBytes(out.toByteArray());
        }

        @Override
        public void readFrom(Bytes data) {

        }
    }

    //搜索主题详情响应
    public static class SearchTopicResponse implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID = CommandIds.SERVICE_SEARCH;
        public static final Uint32 COMMAND_ID = SubCommandIds.TOPIC_RESPONSE_ID;
        public String keyword;
        public String topicName;
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void writeTo(Bytes bytes) {

        }

        @Override
        public void readFrom(Bytes bytes) {
            ProtocolInputStream in = new ProtocolInputStream(bytes.getBytes());
            keyword = in.popString();
            topicName = in.popString();
            ProtocolCodec.readStringStringMap(in, extendInfo);
        }
    }


    public static class SearchCategoryDetailRequest implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID = CommandIds.SERVICE_SEARCH;
        public static final Uint32 COMMAND_ID = SubCommandIds.CATEGORY_DETAIL_REQUEST_ID;

        public String keyword;
        /**
         * categoryId and subCategoryId have no initializer, so they must be set before writeTo
         * packs them.
         */
        public Uint32 categoryId;
        public Uint32 subCategoryId;
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void writeTo(Bytes data) {
            Packer out = new Packer();
            out.pushUint32(categoryId);
            out.pushUint32(subCategoryId);
            out.pushString(keyword);
            CollectionPacker.writeStringStringMap(out, extendInfo);
            data.setBytes(out.toByteArray());
        }

        @Override
        public void readFrom(Bytes data) {

        }
    }

    public static class SearchCategoryDetailResponse implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID = CommandIds.SERVICE_SEARCH;
        public static final Uint32 COMMAND_ID = SubCommandIds.CATEGORY_DETAIL_RESPONSE_ID;
        public Uint32 pageIndex;
        public String keyword;
        public Uint32 categoryId;
        public Uint32 subCategoryId;
        /**
         * Each element maps Uint32 keys to string maps; readUint32MapList fills this list in
         * stream order.
         */
        public List<Map<Uint32, Map<String, String>>> items = new ArrayList<Map<Uint32, Map<String, String>>>();
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void writeTo(Bytes bytes) {

        }

        @Override
        public void readFrom(Bytes bytes) {
            ProtocolInputStream in = new ProtocolInputStream(bytes.getBytes());
            pageIndex = in.popUint32();
            categoryId = in.popUint32();
            subCategoryId = in.popUint32();
            keyword = in.popString();
            ProtocolCodec.readUint32MapList(in, items);
            ProtocolCodec.readStringStringMap(in, extendInfo);
        }
    }


    /**
     * The wire body matches SearchCategoryDetailRequest field for field; only COMMAND_ID differs.
     */
    public static class SearchCategoryRequest implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID = CommandIds.SERVICE_SEARCH;
        public static final Uint32 COMMAND_ID = SubCommandIds.CATEGORY_REQUEST_ID;
        public String keyword;
        public Uint32 categoryId;
        public Uint32 subCategoryId;
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void writeTo(Bytes data) {
            Packer out = new Packer();
            out.pushUint32(categoryId);
            out.pushUint32(subCategoryId);
            out.pushString(keyword);
            CollectionPacker.writeStringStringMap(out, extendInfo);
            data.setBytes(out.toByteArray());
        }

        @Override
        public void readFrom(Bytes data) {

        }
    }

    /**
     * Decoded exactly like SearchCategoryDetailResponse, under its own sub-command id.
     */
    public static class SearchCategoryResponse implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID = CommandIds.SERVICE_SEARCH;
        public static final Uint32 COMMAND_ID = SubCommandIds.CATEGORY_RESPONSE_ID;
        public Uint32 pageIndex;
        public String keyword;
        public Uint32 categoryId;
        public Uint32 subCategoryId;
        public List<Map<Uint32, Map<String, String>>> items = new ArrayList<Map<Uint32, Map<String, String>>>();
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void writeTo(Bytes bytes) {
        }

        @Override
        public void readFrom(Bytes bytes) {
            ProtocolInputStream in = new ProtocolInputStream(bytes.getBytes());
            pageIndex = in.popUint32();
            categoryId = in.popUint32();
            subCategoryId = in.popUint32();
            keyword = in.popString();
            ProtocolCodec.readUint32MapList(in, items);
            ProtocolCodec.readStringStringMap(in, extendInfo);
        }
    }

    public static class SearchPagedRequest implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID = CommandIds.SERVICE_SEARCH;

        public static final Uint32 COMMAND_ID = SubCommandIds.PAGED_REQUEST_ID;

        /**
         * Packed as a signed int through pushInt, while offset and limit go out as Uint32.
         */
        public int serviceCode = 10016;

        /**
         * By default the request asks for offset 0 and limit 10.
         */
        public Uint32 offset = new Uint32(0);

        public Uint32 limit = new Uint32(10);

        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void writeTo(Bytes bytes) {
            Packer packer = new Packer();
            packer.pushInt(serviceCode);
            packer.pushUint32(offset);
            packer.pushUint32(limit);
            CollectionPacker.writeStringStringMap(packer, extendInfo);
            bytes.setBytes(packer.toByteArray());
        }

        @Override
        public void readFrom(Bytes bytes) {
        }
    }

    public static class SearchDetailListResponse implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID = CommandIds.SERVICE_SEARCH;
        public static final Uint32 COMMAND_ID = SubCommandIds.DETAIL_LIST_RESPONSE_ID;

        public Uint32 pageIndex;

        /**
         * Filled by readMarshallableList, which is given ShenquDetailMarshall.class for building
         * each element.
         */
        public List<ShenquDetailMarshall> detailList = new ArrayList<ShenquDetailMarshall>();

        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void writeTo(Bytes bytes) {

        }

        @Override
        public void readFrom(Bytes bytes) {
            ProtocolInputStream inputStream = new ProtocolInputStream(bytes.getBytes());
            // pageIndex is popped before the list; the list is popped before extendInfo.
            pageIndex = inputStream.popUint32();
            ProtocolCodec.readMarshallableList(inputStream, detailList, ShenquDetailMarshall.class);
            ProtocolCodec.readStringStringMap(inputStream, extendInfo);
        }
    }


    public static class SearchCountRequest implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID = CommandIds.SERVICE_SEARCH_EXT;
        public static final Uint32 COMMAND_ID = SubCommandIds.COUNT_REQUEST_ID;

        /**
         * Defaults to 0 and is packed before extendInfo.
         */
        public Uint32 status = new Uint32(0);

        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void writeTo(Bytes bytes) {
            Packer out = new Packer();
            out.pushUint32(status);
            CollectionPacker.writeStringStringMap(out, extendInfo);
            bytes.setBytes(out.toByteArray());
        }

        @Override
        public void readFrom(Bytes bytes) {

        }
    }

    public static class SearchPageResponse implements ProtoHeaderBase {

        public static final Uint32 SERVICE_ID = CommandIds.SERVICE_SEARCH_EXT;

        public static final Uint32 COMMAND_ID = SubCommandIds.PAGE_RESPONSE_ID;

        public Uint32 pageIndex;

        public Uint32 status;

        public String message;

        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void writeTo(Bytes bytes) {

        }

        @Override
        public void readFrom(Bytes bytes) {
            ProtocolInputStream inputStream = new ProtocolInputStream(bytes.getBytes());
            pageIndex = inputStream.popUint32();
            status = inputStream.popUint32();
            message = inputStream.popString();

            ProtocolCodec.readStringStringMap(inputStream, extendInfo);
        }
    }

    public static class SearchReportRequest implements ProtoHeaderBase {

        public static final Uint32 SERVICE_ID = CommandIds.SERVICE_SEARCH_EXT;

        public static final Uint32 COMMAND_ID = SubCommandIds.REPORT_REQUEST_ID;

        public String keyword;

        /**
         * Packed as a signed int before the keyword, which reverses the keyword-first order used
         * by the SERVICE_SEARCH requests.
         */
        public int count;

        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void writeTo(Bytes bytes) {
            Packer out = new Packer();
            out.pushInt(count);
            out.pushString(keyword);
            CollectionPacker.writeStringStringMap(out, extendInfo);
            bytes.setBytes(out.toByteArray());
        }

        @Override
        public void readFrom(Bytes bytes) {

        }
    }

    public static class SearchResultResponse implements ProtoHeaderBase {

        public static final Uint32 SERVICE_ID = CommandIds.SERVICE_SEARCH_EXT;

        public static final Uint32 COMMAND_ID = SubCommandIds.RESULT_RESPONSE_ID;

        public int resultCode;

        public String desc;

        public int count;

        public String keyword;

        public String extra;

        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void writeTo(Bytes bytes) {

        }

        @Override
        public void readFrom(Bytes bytes) {
            ProtocolInputStream inputStream = new ProtocolInputStream(bytes.getBytes());
            resultCode = inputStream.popInt();
            desc = inputStream.popString();
            count = inputStream.popInt();
            keyword = inputStream.popString();
            extra = inputStream.popString();
            ProtocolCodec.readStringStringMap(inputStream, extendInfo);
        }
    }


    /**
     * One suggestion row, built by SearchSuggestionsResponse from a string map. The ids are kept
     * as strings and turned into numbers only when getTopChid or getSubChid is called.
     */
    public static class SearchResultMarshall implements Marshallable, Serializable {
        public String topCid;
        public String subCid;
        public String title;
        public String icon;

        public SearchResultMarshall() {
        }

        public SearchResultMarshall(String topCid, String subCid, String title, String icon) {
            this.topCid = topCid;
            this.subCid = subCid;
            this.title = title;
            this.icon = icon;
        }

        @Override
        public void marshall(Packer packer) {

        }

        @Override
        public void unmarshall(ProtocolInputStream in) {

        }

        /**
         * Returns topCid as a long. It returns 0 when topCid is not all digits or when
         * Long.parseLong throws. For example, "1234" gives 1234, "12a" gives 0, and a 20-digit
         * string overflows long, is caught, and also gives 0.
         */
        public long getTopChid() {
            long chid = 0;
            try {
                if (StringUtils.isAllDigits(topCid)) {
                    chid = Long.parseLong(topCid);
                }
            } catch (Throwable e) {
            }
            return chid;
        }

        /**
         * Converts subCid with the same rules as getTopChid, falling back to 0.
         */
        public long getSubChid() {
            long sid = 0;
            try {
                if (StringUtils.isAllDigits(subCid)) {
                    sid = Long.parseLong(subCid);
                }
            } catch (Throwable e) {
            }
            return sid;
        }
    }

    /**
     * Passes this fixed list of request and response classes to ProtoRegistry.register in a single
     * call.
     */
    public static void registerAll() {
        ProtoRegistry.register(SearchHistoryRequest.class,
                SearchSuggestionsResponse.class,
                SearchKeywordListResponse.class,
                SearchDetailListResponse.class,
                SearchCategoryDetailResponse.class,
                SearchCategoryResponse.class,
                SearchCountRequest.class,
                SearchPageResponse.class,
                SearchReportRequest.class,
                SearchResultResponse.class,
                SearchTopicRequest.class,
                SearchTopicResponse.class);
    }
}
