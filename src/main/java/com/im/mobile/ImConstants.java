/*
 * Holds integer constants in four nested static classes: three groups of port numbers and one
 * group of protocol command codes. Each name repeats its own value, so changing a value means
 * renaming the field to keep them in step. All fields are compile-time constants, so the compiler
 * copies their values into the classes that use them, and an edited value reaches those classes
 * only after they are recompiled. The four ranges do not overlap.
 */
package com.im.mobile;

public class ImConstants {

    /**
     * Eight consecutive values, 30001 to 30008, all inside the 1 to 65535 range a TCP or UDP port
     * can take.
     */
    public static class PortsGroup {
        public static final int PORT_30001 = 30001;
        public static final int PORT_30002 = 30002;
        public static final int PORT_30003 = 30003;
        public static final int PORT_30004 = 30004;
        public static final int PORT_30005 = 30005;
        public static final int PORT_30006 = 30006;
        public static final int PORT_30007 = 30007;
        public static final int PORT_30008 = 30008;
    }

    /**
     * Six consecutive values from 60001 to 60006; the top one still sits below the 65535 port
     * limit.
     */
    public static class UdpPorts {
        public static final int PORT_60001 = 60001;
        public static final int PORT_60002 = 60002;
        public static final int PORT_60003 = 60003;
        public static final int PORT_60004 = 60004;
        public static final int PORT_60005 = 60005;
        public static final int PORT_60006 = 60006;
    }

    /**
     * A single value, 50001, kept in its own class so it is reached as
     * ImConstants.TcpPorts.PORT_50001.
     */
    public static class TcpPorts {
        public static final int PORT_50001 = 50001;
    }

    /**
     * Command codes fall in runs by thousand: 41xxx, 42xxx and 43xxx, plus single codes at 44001
     * and 45001. Because every name differs and each name equals its value, no two codes share a
     * value, so all of them can serve as case labels in one switch.
     */
    public static class ProtocolCommands {
        /**
         * The first 41xxx run climbs by one from 41001 to 41013; blank lines here only split the
         * listing and have no effect on values.
         */
        public static final int CMD_41001=41001;
        public static final int CMD_41002=41002;
        public static final int CMD_41003=41003;
        public static final int CMD_41004=41004;
        public static final int CMD_41005=41005;
        public static final int CMD_41006=41006;
        public static final int CMD_41007=41007;
        public static final int CMD_41008=41008;
        public static final int CMD_41009=41009;
        public static final int CMD_41010=41010;
        public static final int CMD_41011=41011;
        public static final int CMD_41012=41012;
        public static final int CMD_41013=41013;

        /**
         * The run continues without a break from 41014 to 41030.
         */
        public static final int CMD_41014=41014;
        public static final int CMD_41015=41015;
        public static final int CMD_41016=41016;
        public static final int CMD_41017=41017;
        public static final int CMD_41018=41018;
        public static final int CMD_41019=41019;
        public static final int CMD_41020=41020;
        public static final int CMD_41021=41021;
        public static final int CMD_41022=41022;
        public static final int CMD_41023=41023;
        public static final int CMD_41024=41024;
        public static final int CMD_41025=41025;
        public static final int CMD_41026=41026;
        public static final int CMD_41027=41027;
        public static final int CMD_41028=41028;
        public static final int CMD_41029=41029;
        public static final int CMD_41030=41030;

        /**
         * No field holds 41032: the values go from 41031 straight to 41033, so a loop that steps
         * through the range by one would reach a value with no name.
         */
        public static final int CMD_41031=41031;
        public static final int CMD_41033=41033;
        public static final int CMD_41034=41034;
        public static final int CMD_41035=41035;

        /**
         * 41036 to 41041 close the 41xxx group, which has 40 codes in all.
         */
        public static final int CMD_41036=41036;
        public static final int CMD_41037=41037;
        public static final int CMD_41038=41038;
        public static final int CMD_41039=41039;
        public static final int CMD_41040=41040;
        public static final int CMD_41041=41041;

        /**
         * The 42xxx group opens at 42001 and counts up by one to 42025.
         */
        public static final int CMD_42001=42001;
        public static final int CMD_42002=42002;
        public static final int CMD_42003=42003;
        public static final int CMD_42004=42004;
        public static final int CMD_42005=42005;

        public static final int CMD_42006=42006;
        public static final int CMD_42007=42007;
        public static final int CMD_42008=42008;
        public static final int CMD_42009=42009;
        public static final int CMD_42010=42010;
        public static final int CMD_42011=42011;
        public static final int CMD_42012=42012;
        public static final int CMD_42013=42013;
        public static final int CMD_42014=42014;
        public static final int CMD_42015=42015;
        public static final int CMD_42016=42016;
        public static final int CMD_42017=42017;
        public static final int CMD_42018=42018;
        public static final int CMD_42019=42019;
        public static final int CMD_42020=42020;
        public static final int CMD_42021=42021;
        public static final int CMD_42022=42022;

        public static final int CMD_42023=42023;
        public static final int CMD_42024=42024;

        /**
         * Writing static final public instead of public static final changes nothing, since Java
         * ignores modifier order.
         */
        static final public int CMD_42025=42025;

        /**
         * 42026 has no field, and the values resume at 42027.
         */
        public static final int CMD_42027=42027;

        public static final int CMD_42028=42028;
        public static final int CMD_42029=42029;
        public static final int CMD_42030=42030;

        public static final int CMD_42031=42031;
        public static final int CMD_42032=42032;
        public static final int CMD_42033=42033;
        public static final int CMD_42034=42034;
        public static final int CMD_42035=42035;
        public static final int CMD_42036=42036;
        public static final int CMD_42037=42037;
        public static final int CMD_42038=42038;
        public static final int CMD_42039=42039;
        public static final int CMD_42040=42040;
        public static final int CMD_42041=42041;
        public static final int CMD_42042=42042;
        public static final int CMD_42043=42043;
        public static final int CMD_42044=42044;

        /**
         * From 42045 the run continues to 42058, the last code of the 42xxx group, which has 57
         * codes.
         */
        public static final int CMD_42045=42045;
        public static final int CMD_42046=42046;
        public static final int CMD_42047=42047;
        public static final int CMD_42048=42048;
        public static final int CMD_42049=42049;
        public static final int CMD_42050=42050;
        public static final int CMD_42051=42051;
        public static final int CMD_42052=42052;
        public static final int CMD_42053=42053;
        public static final int CMD_42054=42054;
        public static final int CMD_42055=42055;
        public static final int CMD_42056=42056;
        public static final int CMD_42057=42057;
        public static final int CMD_42058=42058;
        /**
         * The 43xxx group starts right after 42058 with no blank line and runs without a gap from
         * 43001 to 43100, 100 codes in all.
         */
        public static final int CMD_43001=43001;
        public static final int CMD_43002=43002;
        public static final int CMD_43003=43003;
        public static final int CMD_43004=43004;
        public static final int CMD_43005=43005;
        public static final int CMD_43006=43006;
        public static final int CMD_43007=43007;
        public static final int CMD_43008=43008;
        public static final int CMD_43009=43009;
        public static final int CMD_43010=43010;
        public static final int CMD_43011=43011;
        public static final int CMD_43012=43012;
        public static final int CMD_43013=43013;
        public static final int CMD_43014=43014;
        public static final int CMD_43015=43015;
        public static final int CMD_43016=43016;
        public static final int CMD_43017=43017;
        public static final int CMD_43018=43018;
        public static final int CMD_43019=43019;
        public static final int CMD_43020=43020;
        public static final int CMD_43021=43021;
        public static final int CMD_43022=43022;
        public static final int CMD_43023=43023;
        public static final int CMD_43024=43024;
        public static final int CMD_43025=43025;
        public static final int CMD_43026=43026;
        public static final int CMD_43027=43027;
        public static final int CMD_43028=43028;
        public static final int CMD_43029=43029;
        public static final int CMD_43030=43030;
        public static final int CMD_43031=43031;
        public static final int CMD_43032=43032;
        public static final int CMD_43033=43033;
        public static final int CMD_43034=43034;
        public static final int CMD_43035=43035;
        public static final int CMD_43036=43036;
        public static final int CMD_43037=43037;
        public static final int CMD_43038=43038;
        public static final int CMD_43039=43039;
        public static final int CMD_43040=43040;
        public static final int CMD_43041=43041;
        public static final int CMD_43042=43042;
        public static final int CMD_43043=43043;
        public static final int CMD_43044=43044;
        public static final int CMD_43045=43045;
        public static final int CMD_43046=43046;
        public static final int CMD_43047=43047;
        public static final int CMD_43048=43048;
        public static final int CMD_43049=43049;
        public static final int CMD_43050=43050;
        public static final int CMD_43051=43051;
        public static final int CMD_43052=43052;
        public static final int CMD_43053=43053;
        public static final int CMD_43054=43054;
        public static final int CMD_43055=43055;
        public static final int CMD_43056=43056;
        public static final int CMD_43057=43057;
        public static final int CMD_43058=43058;
        public static final int CMD_43059=43059;
        public static final int CMD_43060=43060;
        public static final int CMD_43061=43061;
        public static final int CMD_43062=43062;
        public static final int CMD_43063=43063;

        /**
         * These fourteen fields, 43064 to 43077, use the static final public order and spaces
         * around the equals sign; both are style only.
         */
        static final public int CMD_43064 = 43064;
        static final public int CMD_43065 = 43065;
        static final public int CMD_43066 = 43066;
        static final public int CMD_43067 = 43067;
        static final public int CMD_43068 = 43068;
        static final public int CMD_43069 = 43069;
        static final public int CMD_43070 = 43070;
        static final public int CMD_43071 = 43071;
        static final public int CMD_43072 = 43072;
        static final public int CMD_43073 = 43073;
        static final public int CMD_43074 = 43074;
        static final public int CMD_43075 = 43075;
        static final public int CMD_43076 = 43076;
        static final public int CMD_43077 = 43077;

        /**
         * The layout returns to public static final from 43078 on, with no gap in the values.
         */
        public static final int CMD_43078=43078;
        public static final int CMD_43079=43079;
        public static final int CMD_43080=43080;

        /**
         * 43081 to 43100 finish the 43xxx group.
         */
        public static final int CMD_43081=43081;
        public static final int CMD_43082=43082;
        public static final int CMD_43083=43083;
        public static final int CMD_43084=43084;
        public static final int CMD_43085=43085;
        public static final int CMD_43086=43086;
        public static final int CMD_43087=43087;
        public static final int CMD_43088=43088;
        public static final int CMD_43089=43089;
        public static final int CMD_43090=43090;
        public static final int CMD_43091=43091;
        public static final int CMD_43092=43092;
        public static final int CMD_43093=43093;
        public static final int CMD_43094=43094;
        public static final int CMD_43095=43095;
        public static final int CMD_43096=43096;
        public static final int CMD_43097=43097;
        public static final int CMD_43098=43098;
        public static final int CMD_43099=43099;
        public static final int CMD_43100=43100;

        /**
         * 44001 is the only code in its thousand.
         */
        public static final int CMD_44001=44001;

        /**
         * 45001 is also alone in its thousand and is the largest command code here.
         */
        public static final int CMD_45001=45001;
    }


}
