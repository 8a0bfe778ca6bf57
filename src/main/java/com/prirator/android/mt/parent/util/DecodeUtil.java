/*
 * Turns a numeric code string into the text it stands for: letters, digits, the marks "√" and "X",
 * or the words "delete", "enter" and "space"; any other code gives an empty string.
 */
package com.prirator.android.mt.parent.util;

import org.apache.commons.lang.StringUtils;

public class DecodeUtil {
    /**
     * Matching is by exact string equality, so "0345" or " 345" falls to the default, and a null
     * argument makes the switch throw a NullPointerException.
     */
    public static String decodeAnsewer(String numbers) {
        String str;
        String number = numbers;
        switch (number) {
            // Codes 345 to 370 run in order over A to Z, so the letter is the code's offset from
            // 345, e.g. "347" is 2 past 345 and gives "C".
            case "345":
                number = "A";
                break;
            case "346":
                number = "B";
                break;
            case "347":
                number = "C";
                break;
            case "348":
                number = "D";
                break;
            case "349":
                number = "E";
                break;
            case "350":
                number = "F";
                break;
            case "351":
                number = "G";
                break;
            case "352":
                number = "H";
                break;
            case "353":
                number = "I";
                break;
            case "354":
                number = "J";
                break;
            case "355":
                number = "K";
                break;
            case "356":
                number = "L";
                break;
            case "357":
                number = "M";
                break;
            case "358":
                number = "N";
                break;
            case "359":
                number = "O";
                break;
            case "360":
                number = "P";
                break;
            case "361":
                number = "Q";
                break;
            case "362":
                number = "R";
                break;
            case "363":
                number = "S";
                break;
            case "364":
                number = "T";
                break;
            case "365":
                number = "U";
                break;
            case "366":
                number = "V";
                break;
            case "367":
                number = "W";
                break;
            case "368":
                number = "X";
                break;
            case "369":
                number = "Y";
                break;
            case "370":
                number = "Z";
                break;
            // Codes 371 to 373 give whole words instead of single characters, so callers must
            // handle results longer than one character.
            case "371":
                number = "delete";
                break;
            case "372":
                number = "enter";
                break;
            case "373":
                number = "space";
                break;
            // Codes 301 to 309 give the digits 1 to 9, and 310 comes after them with 0, e.g. "305"
            // gives "5" and "310" gives "0".
            case "301":
                number = "1";
                break;
            case "302":
                number = "2";
                break;
            case "303":
                number = "3";
                break;
            case "304":
                number = "4";
                break;
            case "305":
                number = "5";
                break;
            case "306":
                number = "6";
                break;
            case "307":
                number = "7";
                break;
            case "308":
                number = "8";
                break;
            case "309":
                number = "9";
                break;
            case "310":
                number = "0";
                break;
            case "311":
                number = "√";
                if(StringUtils.isEmpty(number)){
                    number="√";
                }
                break;
            // Code 312 gives "X", the same text as code 368, so the result alone does not tell
            // which of the two codes came in.
            case "312":
                number = "X";
                break;
            // Unknown codes give an empty string, not null, so the result can be appended without
            // a null check.
            default:
                number = "";
                break;
        }
        str = number;
        return str;
    }
}
