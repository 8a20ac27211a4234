/*
 * Copies values from a text of comma-separated "name=value" pairs into same-named fields of an
 * object by reflection. Only int, long, Integer, Long and String fields are filled; every other
 * pair is skipped or logged, and parsing goes on with the next pair.
 */
package com.yy.mobile.ui.turntable.info;

import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;

import java.lang.reflect.Field;

@DontProguardClass
public class ParseStringToObject {
    /**
     * 通过反射，设置类的属性值
     * @param objTarget 要设置属性值的类的对象。
     * @param strParams 格式："属性1=值1，属性2=值2，属性3=值3，...，属性n=值n"
     */
    public static void setFileValue(Object objTarget, String strParams){
        // Pairs are split on the ASCII comma only, so a value can never contain a comma.
        String[] arrParam = strParams.split(",");
        for (String param : arrParam) {
            // A value that holds "=" is cut off: "a=b=c" gives the value "b".
            String[] property = param.split("=");
            // split never returns null, but "a" or "a=" gives a single element, because trailing
            // empty strings are dropped, so such pairs are skipped.
            if(property == null || property.length < 2){
                continue;
            }

            try {
                // getDeclaredField finds only fields declared on the object's own class, not
                // inherited ones, and the name must match exactly.
                Field field = objTarget.getClass().getDeclaredField(property[0]);
                String strPropertyType = field.getGenericType().toString();
                // The type is matched on its printed form, so float, boolean and object fields
                // fall through with no error.
                if("class java.lang.Integer".equals(strPropertyType) || "int".equals(strPropertyType)) {
                    int value = StringUtils.safeParseInt(property[1]);
                    field.set(objTarget, value);
                }else if("class java.lang.Long".equals(strPropertyType) || "long".equals(strPropertyType)){
                    long value = StringUtils.safeParseLong(property[1]);
                    field.set(objTarget, value);
                }else if("class java.lang.String".equals(strPropertyType)) {
                    field.set(objTarget, property[1]);
                }
            } catch (NoSuchFieldException e) {
                // Each failure is logged for its pair alone, and the loop goes on with the
                // remaining pairs.
                MLogger.error("TurnTableEntryInfo", "[setFileValue] protery[0]=" + property[0] + ",e=" + e.toString());
            } catch (IllegalAccessException e) {
                MLogger.error("TurnTableEntryInfo", "[setFileValue] protery[0]=" + property[0] + ",e=" + e.toString());
            } catch (Exception e) {
                MLogger.error("TurnTableEntryInfo", "[setFileValue] protery[0]=" + property[0] + ",e=" + e.toString());
            }
        }
    }
}
