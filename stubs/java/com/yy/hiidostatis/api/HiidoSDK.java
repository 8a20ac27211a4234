// Stand-in for the statistics SDK (com.yy.hiidostatis), which no registry serves. It sends
// nothing: every report is kept in memory, in order (the newest MAX_REPORTS), where getReports()
// reads them. The app calls its methods by the SDK's short names (BL, a, b, e, aA, BU, cx).
package com.yy.hiidostatis.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.hiidostatis.inner.implementation.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HiidoSDK {
    public static final int MAX_REPORTS = 1000;
    private static final HiidoSDK INSTANCE = new HiidoSDK();

    /** Options set before init. */
    public static class a {
        public int buY = 1;
        public String bvc;
        public boolean bvd = true;
        public boolean bvk = true;
    }

    public enum PageActionReportOption {
        REPORT_ON_FUTURE_RESUME,
        DO_NOT_REPORT_ON_FUTURE_RESUME
    }

    /** One kept report. */
    public static class Report {
        public final String type;
        public final long uid;
        public final String act;
        public final String label;
        public final Map<String, String> fields;

        public Report(String type, long uid, String act, String label, Map<String, String> fields) {
            this.type = type;
            this.uid = uid;
            this.act = act;
            this.label = label;
            this.fields = fields == null ? new LinkedHashMap<String, String>() : fields;
        }

        @Override
        public String toString() {
            return type + " uid=" + uid + " act=" + act + " label=" + label + " " + fields;
        }
    }

    private final List<Report> reports = new ArrayList<Report>();
    private a options = new a();
    private com.yy.hiidostatis.defs.listener.a actListener;
    private c uidProvider;
    private f appConfig;
    private Context context;
    private final com.yy.hiidostatis.defs.c statApi = new com.yy.hiidostatis.defs.c();

    public static HiidoSDK BL() {
        return INSTANCE;
    }

    public static HiidoSDK instance() {
        return INSTANCE;
    }

    public static HiidoSDK getInstance() {
        return INSTANCE;
    }

    public void a(a options) {
        this.options = options == null ? new a() : options;
    }

    public void a(com.yy.hiidostatis.defs.listener.a listener) {
        this.actListener = listener;
    }

    /** Init: the app identity and who the current user is. */
    public void a(Context context, f appConfig, c uidProvider) {
        this.context = context == null ? null : context.getApplicationContext();
        this.appConfig = appConfig;
        this.uidProvider = uidProvider;
    }

    public f getAppConfig() {
        return appConfig;
    }

    public a getOptions() {
        return options;
    }

    public synchronized void record(Report report) {
        reports.add(report);
        if (reports.size() > MAX_REPORTS) {
            reports.remove(0);
        }
    }

    public synchronized List<Report> getReports() {
        return Collections.unmodifiableList(new ArrayList<Report>(reports));
    }

    private long currentUid() {
        return uidProvider == null ? 0 : uidProvider.getCurrentUid();
    }

    private Map<String, String> common(Map<String, String> fields) {
        Map<String, String> all = new LinkedHashMap<String, String>();
        if (actListener != null && actListener.CL() != null) {
            all.putAll(actListener.CL());
        }
        if (fields != null) {
            all.putAll(fields);
        }
        return all;
    }

    /** Page shown. */
    public void a(long uid, Activity activity) {
        record(new Report("page_resume", uid, activity.getClass().getName(), null, null));
    }

    /** Page left. */
    public void a(Activity activity, PageActionReportOption option) {
        record(new Report("page_pause", currentUid(), activity.getClass().getName(), String.valueOf(option), null));
    }

    /** An event with a label and extra fields. */
    public void a(long uid, String eventId, String label, Property property) {
        record(new Report("event", uid, eventId, label, common(property == null ? null : property.toMap())));
    }

    /** A counted event. */
    public void e(long uid, String eventId, String label) {
        record(new Report("event", uid, eventId, label, common(null)));
    }

    public void reportEvent(long uid, String eventId, String label) {
        e(uid, eventId, label);
    }

    /** A measured value, with an optional detail. */
    public void a(long uid, String eventId, double value, String detail) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("value", String.valueOf(value));
        if (detail != null) {
            fields.put("detail", detail);
        }
        record(new Report("value", uid, eventId, null, common(fields)));
    }

    /** Content reported under act, kept as a temporary (a) or a common (b) report. */
    public void a(String act, StatisContent content) {
        record(new Report("content", currentUid(), act, null, common(content == null ? null : content.getContent())));
    }

    public void b(String act, StatisContent content) {
        a(act, content);
    }

    public void reportContent(String act, StatisContent content) {
        a(act, content);
    }

    /** The user signed in. */
    public void aA(long uid) {
        record(new Report("login", uid, actListener == null ? null : String.valueOf(actListener.CP()), null, null));
    }

    /** The separate reporting channel for components with their own app identity. */
    public com.yy.hiidostatis.defs.c BU() {
        return statApi;
    }

    /** This install's id: made once, then kept in the app's preferences. */
    public synchronized String cx(Context context) {
        SharedPreferences sp = context.getSharedPreferences("hiido_stand_in", Context.MODE_PRIVATE);
        String id = sp.getString("hdid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("hdid", id).apply();
        }
        return id;
    }

    public String getDeviceId(Context context) {
        return cx(context);
    }

    public String getMac(Context context) {
        return DeviceInfoUtil.getMacAddr(context);
    }
}
