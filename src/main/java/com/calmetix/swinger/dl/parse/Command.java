package com.calmetix.swinger.dl.parse;

import com.calmetix.frame.parser.HexUtil;

/**
 * description: 发给测距仪的命令帧
 * Frames as hex text in the framing CJYParseCore reads: FF, length (version + function code + data),
 * version, function code, one data byte, CRC8 over version..data.
 */
public class Command {
    private static final String VERSION = "01";

    public static final String RANGE_DISTANCE = frame("01");
    public static final String CHECK_STATUS = frame("02");
    public static final String RANGE_OPEN = frame("03");
    public static final String RANGE_CLOSE = frame("04");
    public static final String RANGE_SHUTDOWN = frame("05");
    public static final String RANGE_BENCHMARK_CHANGE = frame("06");
    public static final String OPEN_STATUS = frame("07");
    public static final String CLOSE_STATUS = frame("08");

    private static String frame(String funCode) {
        String body = VERSION + funCode + "00";
        String crc = String.format("%02X", CRC8.calc(HexUtil.hexStringToBytes(body)));
        return "FF" + String.format("%02X", body.length() / 2) + body + crc;
    }
}
