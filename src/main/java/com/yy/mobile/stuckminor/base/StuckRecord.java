package com.yy.mobile.stuckminor.base;

/**
 * One slow looper message: its what (header), its handler (target), its callback (the text after
 * the braces), and how long it ran in wall and CPU time.
 */
public class StuckRecord {
    private String header;
    private String target;
    private String suffix;
    private long runTime;
    private long cpuTime;

    public void setHeader(String header) {
        this.header = header;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setRunTime(long runTime) {
        this.runTime = runTime;
    }

    public void setCpuTime(long cpuTime) {
        this.cpuTime = cpuTime;
    }

    public String getMsgId() {
        return header;
    }

    public String getTarget() {
        return target;
    }

    public String getCallback() {
        return suffix;
    }

    public long getLatency() {
        return runTime;
    }

    public long getCpuTime() {
        return cpuTime;
    }

    @Override
    public String toString() {
        return "msg=" + header + " target=" + target + " callback=" + suffix + " time=" + runTime + " cpu=" + cpuTime;
    }
}
