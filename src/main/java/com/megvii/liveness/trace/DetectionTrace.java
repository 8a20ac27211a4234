/*
 * Builds a text log of liveness detection events, one line per event in the form "<ms since first
 * entry>:<letter>". The first entry after construction or reset() also writes a header line with
 * the wall-clock time in whole seconds. appendAction and appendFailure map enum values to single
 * letters, upper case for actions and lower case for failures, and both go through appendTimestamp
 * before adding the letter and newline. toString returns the text so far. Every public method is
 * synchronized on the instance, so the unsynchronized private appendTimestamp only runs under that
 * lock.
 */
package com.megvii.liveness.trace;

import com.dodola.rocoo.Hack;
import com.megvii.livenessdetection.Detector;

public final class DetectionTrace {
    /**
     * The value -1 means no entry has been written since construction or the last reset();
     * appendTimestamp tests it to decide whether to write the seconds header.
     */
    private long startTime = -1L;
    private StringBuilder log = new StringBuilder();

    public DetectionTrace() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 首次调用时写入秒级时间戳，之后每条记录前写入相对起始时间的毫秒数
     */
    private void appendTimestamp() {

        // Worked example: a BLINK first gives a header line with the seconds value, then "0:E" (or
        // a few ms if the clock ticks between the calls); a MOUTH 1500 ms later gives "1500:M".
        if (startTime == -1L) {
            startTime = System.currentTimeMillis();
            log.append(System.currentTimeMillis() / 1000L);
            log.append("\n");
        }
        // Only the prefix is written here; the caller adds the letter and the newline, so the call
        // order inside appendAction and appendFailure must stay timestamp first.
        log.append(System.currentTimeMillis() - startTime);
        log.append(":");
    }

    /**
     * 清空日志并重置起始时间
     */
    public final synchronized void reset() {
        // Resetting startTime makes the next entry write a fresh seconds header and restart the
        // relative count at zero.
        startTime = -1L;
        log = new StringBuilder();
    }

    /**
     * 记录检测失败类型
     * @param failedType
     */
    public final synchronized void appendFailure(Detector.DetectionFailedType failedType) {

        // A null type writes nothing; an enum value missing from the chain below still gets a
        // timestamp but an empty letter, giving a line such as "120:".
        if (failedType != null) {
            appendTimestamp();
            log.append(
                    failedType == Detector.DetectionFailedType.NOTVIDEO ? "n" :
                            failedType == Detector.DetectionFailedType.ACTIONBLEND ? "b" :
                                    failedType == Detector.DetectionFailedType.TIMEOUT ? "t" :
                                            failedType == Detector.DetectionFailedType.MASK ? "m" :
                                                    failedType == Detector.DetectionFailedType.TOOMANYFACELOST ? "o" :
                                                            failedType == Detector.DetectionFailedType.FACELOSTNOTCONTINUOUS ? "l" :
                                                                    failedType == Detector.DetectionFailedType.FACENOTCONTINUOUS ? "c" :
                                                                            ""
            );
            log.append("\n");
        }
    }

    /**
     * 记录检测动作类型
     * @param detectionType
     */
    public final synchronized void appendAction(Detector.DetectionType detectionType) {

        // Null is skipped as for failures; the upper-case letters never clash with the lower-case
        // failure letters, so both kinds can be told apart in one log.
        if (detectionType != null) {

            appendTimestamp();
            log.append(
                    detectionType == Detector.DetectionType.NONE ? "N" :        //N是None的N
                            detectionType == Detector.DetectionType.DONE ? "O" :
                                    detectionType == Detector.DetectionType.BLINK ? "E" :        //e是eye的e，代表捕获到眨眼操作
                                            detectionType == Detector.DetectionType.MOUTH ? "M" :        //m是mouth的m，代表捕获到张嘴操作
                                                    detectionType == Detector.DetectionType.POS_YAW ? "Y" :        //y是yaw的y，代表捕获到摇头操作
                                                            detectionType == Detector.DetectionType.POS_YAW_LEFT ? "L" :        //L是left的L，代表捕获到向左摇头操作
                                                                    detectionType == Detector.DetectionType.POS_YAW_RIGHT ? "R" :        //R是right的R，代表捕获到向右摇头操作
                                                                            detectionType == Detector.DetectionType.POS_PITCH ? "P" :        //p是pitch的p，代表捕获到上下点头操作
                                                                                    detectionType == Detector.DetectionType.POS_PITCH_UP ? "U" :        //U是up的U
                                                                                            detectionType == Detector.DetectionType.POS_PITCH_DOWN ? "D" :        //D是down的D
                                                                                                    detectionType == Detector.DetectionType.AIMLESS ? "A" : ""                    //A是Aimless的A，代表捕获到无意义表情
            );
            log.append("\n");
        }
    }

    @Override
    public final synchronized String toString() {
        return log.toString();
    }

}
