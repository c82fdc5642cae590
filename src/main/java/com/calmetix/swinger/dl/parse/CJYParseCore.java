/*
 * Pulls one rangefinder frame out of a hex string buffer and checks its CRC8. It decodes the
 * payload into the shared CJY state and returns a Result carrying the frame and any leftover text.
 * Distance frames post a MesureEvent. Status frames post a LaserOpenEvent when the laser changes
 * from not-open to open.
 */
package com.calmetix.swinger.dl.parse;

import android.util.Log;

import com.calmetix.frame.parser.HexUtil;
import com.calmetix.frame.parser.ParseCore;
import com.calmetix.frame.parser.Result;
import com.calmetix.swinger.dl.message.LaserOpenEvent;
import com.calmetix.swinger.dl.message.MesureEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * description:具体解析实现类
 */
public class CJYParseCore extends ParseCore {
    /**
     * Starts true, so the first status after construction that reports OPEN posts no event.
     */
    private boolean lastIsOpen = true;

    @Override
    public Result parse(String frame) {
        // A buffer with no "FF" header returns code -1.
        if (!frame.contains("FF")){
            return new Result(-1);
        }
        // Anything before the first "FF" is discarded.
        frame = frame.substring(frame.indexOf("FF"));

        // Fewer than 12 hex chars is too short to read the header fields, so code 100 asks for
        // more data.
        if (frame.length() < 12){
            return new Result(100);
        }

        // 长度标识位
        int lengthFlag = Integer.parseInt(frame.substring(2,4), 16);

        // 协议版本位
        String protocolVer = frame.substring(4, 6);

        // 功能码
        String funCode = frame.substring(6, 8);

        // The frame layout is FF, length, version, function code, data, then a CRC byte, which is
        // lengthFlag*2+6 hex chars in total. With lengthFlag 6, the frame is 18 chars: the data is
        // chars 8 to 16, the CRC is chars 16 to 18, and the CRC covers chars 4 to 16 (version
        // through data).
        if (lengthFlag >= 3 && (lengthFlag * 2 + 6) <= frame.length()){
            String data = frame.substring(8, lengthFlag * 2 + 4);
            String checkCode = frame.substring(lengthFlag * 2 + 4, lengthFlag * 2 + 6);
            if (Integer.parseInt(checkCode, 16) == CRC8.calc(HexUtil.hexStringToBytes(frame.substring(4, lengthFlag * 2 + 4)))) {
                String stringFrame = frame.substring(0, lengthFlag * 2 + 6);
                Result result = new Result();
                result.setFrameObj(makeObj(data, funCode));
                result.setCode(200);
                result.setStringFrame(stringFrame);

                // Extra chars after this frame are returned as the remaining frame so the next
                // call can parse them.
                if (frame.length() > lengthFlag * 2 + 6) {
                    result.setRemainFrame(frame.substring(lengthFlag * 2 + 6));
                } else {
                    result.setRemainFrame("");
                }
                return result;
            } else {
                // 校验不通过
                return new Result();
            }
        } else if (lengthFlag >= 3) {
            // 帧未收全（含校验位），等待后续数据
            return new Result(100);
        } else {
            return new Result();
        }
    }

    private CJY makeObj(String data,  String funCode){
        Log.i("makeObk", "makeObj: data=" + data + " funCode=" + funCode);
        // Only 4 data bytes (8 hex chars, meaning lengthFlag 6) are decoded; any other length
        // gives a null frame object.
        if (data.length() != 8){
            return null;
        }
        CJY cjy = CJY.I();
        cjy.setFunCode(funCode);
        // Function code "01" carries a distance. Every other code is read as status bytes:
        // battery, laser state and benchmark state.
        if (funCode.equals("01")){
            // 距离单位 单位是m
            cjy.setDistance(cjy.makeDistance(data));
            EventBus.getDefault().post(new MesureEvent());
        } else {
            cjy.setElectricity(cjy.makeElectricity(data.substring(0, 2)));

            cjy.setLaserState(cjy.makeLaserState(data.substring(2, 4)));

            cjy.setBenchmarkState(cjy.makeBenchmarkState(data.substring(4, 6)));
            if (!lastIsOpen && cjy.isOpen()){
                EventBus.getDefault().post(new LaserOpenEvent());
            }
            lastIsOpen = cjy.isOpen();
        }
        return cjy;
    }


}
