/*
 * Translates numeric answer codes, held as strings, into display text. Codes 301 to 309 map to
 * digits 1 to 9 and 310 maps to 0. Codes 345 to 370 map to letters A to Z. Codes 311 and 312 map
 * to two marks, and 371 to 373 map to three text labels. Any code not in the table returns the
 * empty string.
 */
package com.prirator.android.studyfun.constant;

import java.util.HashMap;

public class AnswerCodeValueMap {
    private static HashMap<String, String> map = new HashMap<String, String>();
    static{
        map.put("301", "1");
        map.put("302", "2");
        map.put("303", "3");
        map.put("304", "4");
        map.put("305", "5");
        map.put("306", "6");
        map.put("307", "7");
        map.put("308", "8");
        map.put("309", "9");
        map.put("310", "0");

        map.put("345", "A");
        map.put("346", "B");
        map.put("347", "C");
        map.put("348", "D");
        map.put("349", "E");
        map.put("350", "F");
        map.put("351", "G");
        map.put("352", "H");
        map.put("353", "I");
        map.put("354", "J");
        map.put("355", "K");
        map.put("356", "L");
        map.put("357", "M");
        map.put("358", "N");
        map.put("359", "O");
        map.put("360", "P");
        map.put("361", "Q");
        map.put("362", "R");
        map.put("363", "S");
        map.put("364", "T");
        map.put("365", "U");
        map.put("366", "V");
        map.put("367", "W");
        map.put("368", "X");
        map.put("369", "Y");
        map.put("370", "Z");

        map.put("371", "删除");
        map.put("372", "回车");
        map.put("373", "空白");
        map.put("311", "√");
        // "312" maps to "X", the same text as "368", so these two codes cannot be told apart from
        // the value alone.
        map.put("312", "X");


    }

    public static String getValue(String key){
        // getValue("347") returns "C" and getValue("999") returns "", so callers never get null
        // back.
        return (map != null && map.get(key) != null ? map.get(key) : "");
    }


}
