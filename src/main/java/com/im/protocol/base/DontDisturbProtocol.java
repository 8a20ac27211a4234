/*
 * Decodes a list of strings: StringList.unmarshall lets the Marshallable base read first, then
 * popCollection fills items as an ArrayList of String. There is no marshall override, so the type
 * only adds decoding.
 */
package com.im.protocol.base;

import com.dodola.rocoo.Hack;
import com.im.protobase.Marshallable;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class DontDisturbProtocol {
    public DontDisturbProtocol() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static class StringList extends Marshallable {
        public ArrayList<String> items;

        public StringList() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(ByteBuffer buffer) {
            super.unmarshall(buffer);
            items = (ArrayList<String>) popCollection(ArrayList.class, String.class);
        }
    }

}
