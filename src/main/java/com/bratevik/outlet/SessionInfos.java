/*
 * Decodes the extra blobs that BaseUserInfo fetches from YYSdk.queryInfo, plus a role list.
 * MicInfo and MutiMicInfo each parse a uid array into uidList, and MicInfo also reads a trailing
 * time. Both ignore input shorter than 10 bytes and log errors raised while popping rather than
 * throwing them. UserRoleInfo reads a counted list of sub-sid and kind pairs into
 * OutletSessionMessages.SubSidEntry objects.
 */
package com.bratevik.outlet;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.Logger;
import com.bratevik.base.Marshallable;
import com.bratevik.base.ProtoPacket;

import java.util.ArrayList;
import java.util.List;

public class SessionInfos {
    /**
     * The values 1 and 2 match the second argument BaseUserInfo passes to YYSdk.queryInfo for the
     * mic list and the user list.
     */
    public static final int TYPE_MIC = 1;
    public static final int TYPE_USER = 2;

    public SessionInfos() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static class MicInfo extends ProtoPacket {
        public int time;
        public List<Long> uidList;

        public MicInfo() {
            uidList = new ArrayList();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void unmarshall(byte[] data) {
            // data must be non-null, since its length is read first; under 10 bytes nothing is
            // parsed and uidList stays empty. The header parse sits outside the try, so its
            // exceptions propagate to the caller.
            if (data.length >= 10) {
                super.unmarshall(data);

                try {
                    // Uids come before time on the wire; the list is filled only after both pops
                    // succeed, so a failure in either leaves uidList empty.
                    long[] uids = this.popIntArray2Long();
                    this.time = this.popInt();
                    long[] values = uids;
                    int count = uids.length;

                    for (int index = 0; index < count; ++index) {
                        long uid = values[index];
                        this.uidList.add(Long.valueOf(uid));
                    }
                } catch (Exception e) {
                    Logger.error("YYSDK", "exception on SessMicInfo.unmarshall e=%s", new Object[]{e.toString()});
                }

            }
        }
    }

    public static class MutiMicInfo extends ProtoPacket {
        public List<Long> uidList;

        public MutiMicInfo() {
            uidList = new ArrayList();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void unmarshall(byte[] data) {
            // Same guard and layout as MicInfo, minus the time field.
            if (data.length >= 10) {
                super.unmarshall(data);

                try {
                    long[] uids = this.popIntArray2Long();
                    long[] values = uids;
                    int count = uids.length;

                    for (int index = 0; index < count; ++index) {
                        long uid = values[index];
                        this.uidList.add(Long.valueOf(uid));
                    }
                } catch (Exception e) {
                    Logger.error("YYSDK", "exception on SessMutiMicInfo.unmarshall e=%s", new Object[]{e.toString()});
                }

            }
        }
    }

    public static class UserRoleInfo extends Marshallable {
        public List<OutletSessionMessages.SubSidEntry> userRoles;

        public UserRoleInfo() {
            userRoles = new ArrayList();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void unmarshall(byte[] data) {
            // Unlike the two classes above, there is no length guard, and the header parse is
            // inside the try, so its failures are logged too.
            try {
                super.unmarshall(data);
                int count = this.popInt();

                for (int i = 0; i < count; ++i) {
                    OutletSessionMessages.SubSidEntry role = new OutletSessionMessages.SubSidEntry();
                    role.mSubSid = this.popInt2Long();
                    role.kind = this.popShort();
                    // Roles are added one at a time, so an exception midway keeps the entries read
                    // so far; a count of zero or less yields none.
                    this.userRoles.add(role);
                }
            } catch (Exception e) {
                Logger.error("YYSDK", "exception on SessUserRole.unmarshall e=%s", new Object[]{e.toString()});
            }

        }
    }
}
