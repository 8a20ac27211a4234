/*
 * Holds one decoration record decoded from a YY protocol stream: unmarshall pops thirteen values
 * into the public fields in a fixed wire order, ending with a string map, and toString prints them
 * all for logging. Until unmarshall runs, the numbers are zero wrappers, the strings are null and
 * the map is empty.
 */
package com.garvato.core.camera;

import com.dodola.rocoo.Hack;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;

import java.util.HashMap;
import java.util.Map;

public class DecorationData implements Marshallable {
    /**
     * Four kind codes, 1 through 4, typed long to match the 64-bit kind field.
     */
    public static final long KIND_1 = 1;
    public static final long KIND_2 = 2;
    public static final long KIND_3 = 3;
    public static final long KIND_4 = 4;
    public Uint64 decorationId = new Uint64(0);
    public String tagNum;
    public Uint64 kind = new Uint64(0);
    public String url;
    public String icon_url;
    public String title;
    public String dpi;
    public Uint32 status = new Uint32(0);
    public Uint32 os = new Uint32(0);
    public String version;
    public Uint64 sorting = new Uint64(0);
    public Uint64 ctime = new Uint64(0);
    public Map<String, String> extendInfo = new HashMap<>();

    public DecorationData() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void marshall(Packer pk) {
    }

    @Override
    public void unmarshall(ProtocolInputStream in) {
        // Popping is positional, so this sequence must match the sender's layout exactly; moving,
        // adding or dropping one line shifts every later value and misreads the rest of the
        // record.
        decorationId = in.popUint64();
        tagNum = in.popString();
        kind = in.popUint64();
        url = in.popString();
        icon_url = in.popString();
        title = in.popString();
        dpi = in.popString();
        // status and os are read at 32-bit width while the id, kind, sorting and ctime are 64-bit;
        // popping the wrong width misaligns every field after it.
        status = in.popUint32();
        os = in.popUint32();
        version = in.popString();
        sorting = in.popUint64();
        ctime = in.popUint64();
        // The map is read last, after ctime, and its entries go into the HashMap created at
        // construction rather than into a new map.
        ProtocolCodec.unmarshallMap(in, extendInfo);
    }

    @Override
    public String toString() {
        return "DecrationData{" +
                "id=" + decorationId +
                ", tag_num='" + tagNum + '\'' +
                ", kind=" + kind +
                ", url='" + url + '\'' +
                ", icon_url='" + icon_url + '\'' +
                ", title='" + title + '\'' +
                ", dpi='" + dpi + '\'' +
                ", status=" + status +
                ", os=" + os +
                ", version=" + version +
                ", sorting=" + sorting +
                ", ctime=" + ctime +
                ", extendInfo=" + extendInfo +
                '}';
    }
}
