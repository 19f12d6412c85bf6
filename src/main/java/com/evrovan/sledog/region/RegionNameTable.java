/*
 * Maps mainland long-distance area codes, each written with its leading 0, to city names. A static
 * HashMap is filled once, when the class loads, and both lookups are static.
 */
package com.evrovan.sledog.region;

import java.util.HashMap;
import java.util.Map;

/**
 * 大陆长途区号与城市名
 */
public final class RegionNameTable {
    private static final String[][] AREAS = {
            { "010", "北京" }, { "020", "广州" }, { "021", "上海" }, { "022", "天津" },
            { "023", "重庆" }, { "024", "沈阳" }, { "025", "南京" }, { "027", "武汉" },
            { "028", "成都" }, { "029", "西安" }, { "0311", "石家庄" }, { "0351", "太原" },
            { "0371", "郑州" }, { "0411", "大连" }, { "0431", "长春" }, { "0451", "哈尔滨" },
            { "0471", "呼和浩特" }, { "0512", "苏州" }, { "0531", "济南" }, { "0532", "青岛" },
            { "0551", "合肥" }, { "0571", "杭州" }, { "0574", "宁波" }, { "0591", "福州" },
            { "0592", "厦门" }, { "0731", "长沙" }, { "0755", "深圳" }, { "0757", "佛山" },
            { "0769", "东莞" }, { "0771", "南宁" }, { "0791", "南昌" }, { "0851", "贵阳" },
            { "0871", "昆明" }, { "0891", "拉萨" }, { "0898", "海口" }, { "0931", "兰州" },
            { "0951", "银川" }, { "0971", "西宁" }, { "0991", "乌鲁木齐" } };

    private static final Map<String, String> names = new HashMap<String, String>();
    static {
        for (String[] area : AREAS) {
            names.put(area[0], area[1]);
        }
    }

    /**
     * Matching is exact and includes the leading zero: "010" is known, but "10" and "0101" are
     * not.
     */
    public static boolean isKnownCode(String code) {
        return names.containsKey(code);
    }

    /** The city of an area code; null when the code is unknown. */
    public static String lookupName(String areaCode) {
        // Example: "0755" gives its city, while "0999" or a code followed by further digits gives
        // null.
        return names.get(areaCode);
    }
}
