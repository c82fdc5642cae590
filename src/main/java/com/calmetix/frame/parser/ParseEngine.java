/*
 * Keeps hex frame text across execParse calls and offers it to each ParseCore in turn. Decoded
 * frames go to the callback until the buffer is empty or a core asks to wait.
 */
package com.calmetix.frame.parser;

import java.util.ArrayList;
import java.util.List;

public class ParseEngine {

    private ParseCallBack callBack;
    private List<ParseCore> parseCores;
    private String parseFrame="";

    public ParseEngine(ParseCore parseCore,ParseCallBack parseCallBack){
        parseCores=new ArrayList<>();
        this.parseCores.add(parseCore);
        this.callBack=parseCallBack;
    }

    public ParseEngine(List<ParseCore> parseCores, ParseCallBack parseCallBack){
        this.parseCores=parseCores;
        this.callBack=parseCallBack;
    }

    /**
     * Upper-casing after appending means cores get upper-case hex whatever the case of the input.
     */
    public void execParse(String frame){
        parseFrame+=frame;
        parseFrame=parseFrame.toUpperCase();
        while(parseFrame.length()>0){
            boolean isParseSuccess=false;
            boolean isUnsupport=true;
            for(int i=0;i<parseCores.size();i++){
                Result result=parseCores.get(i).parse(parseFrame);
                if(result.getCode()!=-1){
                    isUnsupport=false;
                }
                // Code 200 consumes the matched part and restarts from the first core, while 100
                // keeps the buffer for more data.
                if(result.getCode()==200&&callBack!=null) {
                    isParseSuccess=true;
                    parseFrame=result.getRemainFrame();
                    ParseResult parseResult=new ParseResult(result.getStringFrame(),result.getFrameObj());
                    callBack.onResult(parseResult);
                    break;
                }else if(result.getCode()==100){
                    return;
                }
            }
            // Every core returned -1, so everything buffered is dropped.
            if(isUnsupport){
                parseFrame="";
                return;
            }
            // Skip one byte (two hex characters) and retry.
            if(!isParseSuccess){
                //不支持的指令，舍弃掉
                parseFrame=parseFrame.substring(2);
            }
        }
    }

    public void execParse(byte[] byteFrame){
        execParse(HexUtil.encodeHexStr(byteFrame));
    }
}
