/*
 * Converts a plate string into a 10-hex-digit code of five one-byte fields: region, a number, a
 * class syllable, and the last four digits as two pairs. runCarNo2Code first normalizes spacing
 * and rejects bad lengths or non-digit positions. It then picks a slicing layout by length, or by
 * the diplomatic keywords, and looks up region and class through getRegion and getCarClass. Every
 * rejection returns "0000000000", and main prints the codes of a few sample plates.
 */
import java.util.HashMap;
import java.util.Map;

public class PLUploader {

    /**
     * Accepts an optional minus, one or more digits and an optional decimal part, so "21" and "-1"
     * pass while "1가" and the empty string fail.
     */
    public static boolean isNumeric(String s) {
        return s.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
    }

    public static String runCarNo2Code(String strCarNo){

        // Spaces are stripped before the length is measured, so "21러 3078" counts as 7 characters.
        strCarNo = strCarNo.trim();
        strCarNo = strCarNo.replaceAll(" ", "") ;

        // Four zeros in a row anywhere in the string yield the all-zero code.
        if(strCarNo.contains("0000")){
            return "0000000000";
        }

        int nCarNoLength = strCarNo.length();
        // Only 7 to 9 characters are accepted; the diplomatic branch checks the length again after
        // removing dashes.
        if(nCarNoLength < 7 || nCarNoLength > 9){
            return "0000000000";
        }

        // In the 9-character layout, characters 2–3 are the number, e.g. "12" in "경기12가3456".
        if(nCarNoLength == 9 && !isNumeric(strCarNo.substring(2, 4))){
            return "0000000000";
        }


        // In the 7-, 8- and 9-character layouts the last four characters become the two trailing
        // fields, so they must be digits.
        if(!isNumeric(strCarNo.substring(strCarNo.length()-4, strCarNo.length()))){
            return "0000000000";
        }

        /*----------------------------------------------------------
            (nCarCode1) 	(nCarCode2)  (nCarCode3) (nCarCode4 nCarCode5)
              -----------------------------------
            23		  		74					09				19a7
            country/region	carcode				code			suffix
             -----------------------------------
              만들어서 -- String 리턴
            ---------------------------------------------------------*/

        short nCarCode1 = 0; //국가/지역
        // Every field is parsed in base 16 from decimal text, so the pair "74" becomes 0x74 and
        // prints back as "74". A pair of digits never exceeds 0x99, so it fits in one byte.
        short nCarCode2 = 0; //자동차 일련번호 2자리
        short nCarCode3 = 0; //코드
        short nCarCode4 = 0; //Suffix
        short nCarCode5 = 0; //Suffix

        // In this branch the region and class are fixed at 98, and the dashes are removed before
        // slicing; fewer than 8 characters left give no code.
        if(strCarNo.indexOf("외교")>=0 || strCarNo.indexOf("영사")>=0 || strCarNo.indexOf("국기")>=0){
            strCarNo = strCarNo.replaceAll("-", "");
            if(strCarNo.length() < 8){
                return "0000000000";
            }
            nCarCode1 = getRegion("외교");

            // Characters 0–1 are not read here. Characters 2–3, 4–5 and 6–7 of the dash-free
            // string fill the number and the two trailing fields.
            nCarCode2 = Short.parseShort(strCarNo.substring(2, 4), 16);
            nCarCode3 = getCarClass("외");

            nCarCode4 = Short.parseShort(strCarNo.substring(4, 6), 16);
            nCarCode5  = Short.parseShort(strCarNo.substring(6, 8), 16);

        }else{
            // Layout is NN + syllable + NNNN with no region, so the region is fixed at "99"; e.g.
            // "21러3078" gives 99, 21, 17, 30, 78 → "9921173078".
            if(nCarNoLength == 7){
                nCarCode1 = getRegion("전국");
                String t = strCarNo.substring(0, 2);
                // Keeps non-digit text out of the parse below.
                if(!isNumeric(t)){
                    return "0000000000";
                }

                nCarCode2 = Short.parseShort(strCarNo.substring(0, 2),  16);
                nCarCode3 = getCarClass(strCarNo.substring(2, 3));

                nCarCode4 = Short.parseShort(strCarNo.substring(3, 5), 16);
                nCarCode5 = Short.parseShort(strCarNo.substring(5, 7), 16);

                if(nCarCode1 == 256){
                    return "0000000000";
                }

                // getCarClass returns -1 for a syllable that is not in its table, e.g. "21A3078",
                // and that yields the all-zero code.
                if(nCarCode3 < 0){
                    return "0000000000";
                }

            }else if (nCarNoLength == 8){
                // Three leading digits mean a one-digit region key followed by a two-digit number:
                // "123가4567" gives 81, 23, 00, 45, 67 → "8123004567".
                String t = strCarNo.substring(0,3);

                if(isNumeric(t)){
                    nCarCode1 = getRegion(strCarNo.substring(0, 1));
                    nCarCode2 = Short.parseShort(strCarNo.substring(1, 3), 16);
                    nCarCode3 = getCarClass(strCarNo.substring(3, 4));

                    nCarCode4 = Short.parseShort(strCarNo.substring(4, 6), 16);
                    nCarCode5 = Short.parseShort(strCarNo.substring(6, 8), 16);

                    if(nCarCode1 == 256){
                        return "0000000000";
                    }

                    if(nCarCode3 < 0){
                        return "0000000000";
                    }

                }else{
                    // Otherwise the first two characters must be a region name, e.g. "서울" in
                    // "서울4보2416".
                    t = strCarNo.substring(0,2);

                    if(isNumeric(t)){
                        return "0000000000";
                    }

                    nCarCode1 = getRegion(strCarNo.substring(0, 2));

                    // Here the number is a single digit and %02X pads it: "서울4보2416" gives 00, 04,
                    // 33, 24, 16 → "0004332416".
                    if(!isNumeric(strCarNo.substring(2,3))){
                        return "0000000000";
                    }

                    nCarCode2 = Short.parseShort(strCarNo.substring(2, 3), 16);
                    nCarCode3 = getCarClass(strCarNo.substring(3, 4));

                    nCarCode4 = Short.parseShort(strCarNo.substring(4, 6), 16);
                    nCarCode5 = Short.parseShort(strCarNo.substring(6, 8), 16);

                    // 256 is getRegion's not-found value, returned e.g. for a two-character prefix
                    // that is not in its table.
                    if(nCarCode1 == 256){
                        return "0000000000";
                    }

                    if(nCarCode3 < 0){
                        return "0000000000";
                    }
                }
            }else{
                // Layout is region name + NN + syllable + NNNN: "경기12가3456" gives 06, 12, 00, 34,
                // 56 → "0612003456".
                nCarCode1 = getRegion(strCarNo.substring(0, 2));
                nCarCode2 = Short.parseShort(strCarNo.substring(2, 4), 16);
                nCarCode3 = getCarClass(strCarNo.substring(4, 5));

                nCarCode4 = Short.parseShort(strCarNo.substring(5, 7), 16);
                nCarCode5 = Short.parseShort(strCarNo.substring(7, 9), 16);

                if(nCarCode1 == 256) {
                    return "0000000000";
                }


                if(nCarCode3 < 0){
                    return "0000000000";
                }

            }

        }

        // On every accepted path each field lies between 0 and 0xFF, so the five %02X fields
        // always make exactly 10 hex digits.
        return String.format("%02X%02X%02X%02X%02X", nCarCode1, nCarCode2, nCarCode3, nCarCode4, nCarCode5);
    }

    /**
     * Builds the table on each call and looks up the whole string, so only exact keys match:
     * two-syllable region names, single digits "1"–"9", and the two keywords. Values are parsed in
     * base 16, so "16" becomes 0x16. A miss returns 0x100, i.e. 256, which fits in no byte and
     * serves as the sentinel the caller tests for.
     */
    private static short getRegion(String area){

        Map<String, String> mapRegion = new HashMap<>();

        mapRegion.put("서울", "00");
        mapRegion.put("부산", "01");
        mapRegion.put("인천", "02");
        mapRegion.put("대구", "03");
        mapRegion.put("광주", "04");
        mapRegion.put("대전", "05");
        mapRegion.put("경기", "06");
        mapRegion.put("강원", "07");
        mapRegion.put("충북", "08");
        mapRegion.put("충남", "09");
        mapRegion.put("전북", "10");
        mapRegion.put("전남", "11");
        mapRegion.put("경북", "12");
        mapRegion.put("경남", "13");
        mapRegion.put("제주", "14");
        mapRegion.put("울산", "15");
        mapRegion.put("세종", "16");
        mapRegion.put("1", "81");
        mapRegion.put("2", "82");
        mapRegion.put("3", "83");
        mapRegion.put("4", "84");
        mapRegion.put("5", "85");
        mapRegion.put("6", "86");
        mapRegion.put("7", "87");
        mapRegion.put("8", "88");
        mapRegion.put("9", "89");
        mapRegion.put("외교", "98");
        mapRegion.put("전국", "99");

        if(mapRegion.get(area) == null) {
            return Short.parseShort("100", 16);
        } else {
            return Short.parseShort(mapRegion.get(area), 16);
        }
    }


    /**
     * Maps one syllable, or "_", to its class value, parsed in base 16 like getRegion; e.g. "버"
     * maps to "19", which becomes 0x19 and prints as "19". Input not in the table returns -1,
     * which the caller rejects.
     */
    private static short getCarClass(String type){
        Map<String, String> mapCarClass = new HashMap<>();

        mapCarClass.put("가", "00");
        mapCarClass.put("나", "01");
        mapCarClass.put("다", "02");
        mapCarClass.put("라", "03");
        mapCarClass.put("마", "04");
        mapCarClass.put("바", "05");
        mapCarClass.put("사", "06");
        mapCarClass.put("아", "07");
        mapCarClass.put("자", "08");
        mapCarClass.put("차", "09");
        mapCarClass.put("카", "10");
        mapCarClass.put("타", "11");
        mapCarClass.put("파", "12");
        mapCarClass.put("하", "13");
        mapCarClass.put("거", "14");
        mapCarClass.put("너", "15");
        mapCarClass.put("더", "16");
        mapCarClass.put("러", "17");
        mapCarClass.put("머", "18");
        mapCarClass.put("버", "19");
        mapCarClass.put("서", "20");
        mapCarClass.put("어", "21");
        mapCarClass.put("저", "22");
        mapCarClass.put("처", "23");
        mapCarClass.put("커", "24");
        mapCarClass.put("터", "25");
        mapCarClass.put("퍼", "26");
        mapCarClass.put("허", "27");
        mapCarClass.put("고", "28");
        mapCarClass.put("노", "29");
        mapCarClass.put("도", "30");
        mapCarClass.put("로", "31");
        mapCarClass.put("모", "32");
        mapCarClass.put("보", "33");
        mapCarClass.put("소", "34");
        mapCarClass.put("오", "35");
        mapCarClass.put("조", "36");
        mapCarClass.put("초", "37");
        mapCarClass.put("코", "38");
        mapCarClass.put("토", "39");
        mapCarClass.put("포", "40");
        mapCarClass.put("호", "41");
        mapCarClass.put("구", "42");
        mapCarClass.put("누", "43");
        mapCarClass.put("두", "44");
        mapCarClass.put("루", "45");
        mapCarClass.put("무", "46");
        mapCarClass.put("부", "47");
        mapCarClass.put("수", "48");
        mapCarClass.put("우", "49");
        mapCarClass.put("주", "50");
        mapCarClass.put("추", "51");
        mapCarClass.put("쿠", "52");
        mapCarClass.put("투", "53");
        mapCarClass.put("푸", "54");
        mapCarClass.put("후", "55");
        mapCarClass.put("그", "56");
        mapCarClass.put("느", "57");
        mapCarClass.put("드", "58");
        mapCarClass.put("르", "59");
        mapCarClass.put("므", "60");
        mapCarClass.put("브", "61");
        mapCarClass.put("스", "62");
        mapCarClass.put("으", "63");
        mapCarClass.put("즈", "64");
        mapCarClass.put("츠", "65");
        mapCarClass.put("크", "66");
        mapCarClass.put("트", "67");
        mapCarClass.put("프", "68");
        mapCarClass.put("흐", "69");
        mapCarClass.put("기", "70");
        mapCarClass.put("니", "71");
        mapCarClass.put("디", "72");
        mapCarClass.put("리", "73");
        mapCarClass.put("미", "74");
        mapCarClass.put("비", "75");
        mapCarClass.put("시", "76");
        mapCarClass.put("이", "77");
        mapCarClass.put("지", "78");
        mapCarClass.put("치", "79");
        mapCarClass.put("키", "80");
        mapCarClass.put("티", "81");
        mapCarClass.put("피", "82");
        mapCarClass.put("히", "83");
        mapCarClass.put("육", "84");
        mapCarClass.put("해", "85");
        mapCarClass.put("공", "86");
        mapCarClass.put("국", "87");
        mapCarClass.put("합", "88");
        mapCarClass.put("_", "89");
        mapCarClass.put("배", "90");
        mapCarClass.put("외", "98");

        if(mapCarClass.get(type) == null) {
            return -1;
        } else {
            return Short.parseShort(mapCarClass.get(type), 16);
        }
    }

    /**
     * Prints one code per sample; e.g. the first gives "0004332416" and "21러3078" gives
     * "9921173078".
     */
    public static void main(String[] args) {
        String[] array = { "서울4보2416", "21러3078", "21러3071", "69오6464", "21러3121", "14두6096", "14두6043"};

        for (int i = 0 ; i < array.length ; i++ ) {
            System.out.println(runCarNo2Code(array[i]));
        }
    }
}
