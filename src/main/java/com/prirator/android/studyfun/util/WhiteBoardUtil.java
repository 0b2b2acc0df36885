/*
 * Sends whiteboard pen, eraser, undo and clear-screen requests to the SDK service, and turns the
 * shared drawing state held in Constants into values the views use. PBSetting builds a settings
 * message and sends it. Only when the service returns a receipt does the callback copy the new
 * type, width, eraser and colour into Constants. The getters then read those fields back. The
 * getters see the new values only after that receipt, not right after PBSetting returns.
 */
package com.prirator.android.studyfun.util;

import android.graphics.Color;
import android.os.RemoteException;

import com.solrebex.drawview.enums.DrawingMode;
import com.solrebex.drawview.views.DrawView;
import com.solrebex.drawview.views.DrawViewOfNotation;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.constant.Constants;
import com.prirator.android.studyfun.sdk.IReqCallback;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.SFCMD;

/**
 * Description: 白板工具类
 */
public class WhiteBoardUtil {
    /**
     * 设置白板的画笔及画板
     * @param type  画笔OR画板
     * @param width 宽度
     * @param rgba    颜色
     * @param mode  模式，为1或8时附带起止坐标
     * @param currentEraser 橡皮擦类型
     */
    public static void PBSetting(final String  type, final String width, final String rgba, int mode, final int currentEraser){
        // 发送画笔规格以及颜色
        StudyfunMessageProto.PBSettings.Builder builder = StudyfunMessageProto.PBSettings.newBuilder();
        // Type "1" sends the stroke width and colour, and type "2" sends an eraser width instead.
        // Any other type sends neither. A null type throws before the try block, so that exception
        // is not caught here.
        if (type.equals("1")) {
            builder.addSettings(StudyfunMessageProto.PBSettings.PBSetting.newBuilder().setKey("SettingInfoLineWidth").setValue(width).build());
            builder.addSettings(StudyfunMessageProto.PBSettings.PBSetting.newBuilder().setKey("SettingInfoLineColor").setValue(rgba).build());
        }
        if (type.equals("2")) {
            // The width sent is a constant picked by eraser size, so the width argument is not
            // used for the eraser.
            if (currentEraser == Constants.CurrentEraserType.SMALL) {
                builder.addSettings(StudyfunMessageProto.PBSettings.PBSetting.newBuilder().setKey("SettingInfoEraseWidth").setValue(Constants.eraserWidth.width2+"").build());

            } else {
                builder.addSettings(StudyfunMessageProto.PBSettings.PBSetting.newBuilder().setKey("SettingInfoEraseWidth").setValue(Constants.eraserWidth.width3+"").build());

            }
        }
        // Modes 1 and 8 add fixed start and end coordinate strings to the same message.
        if (mode == 1 || mode == 8) {
            builder.addSettings(StudyfunMessageProto.PBSettings.PBSetting.newBuilder().setKey("startpos").setValue("156,46").build());
            builder.addSettings(StudyfunMessageProto.PBSettings.PBSetting.newBuilder().setKey("endpos").setValue("876,526").build());
        }
        StudyfunMessageProto.PBSettings pbSettings = builder.build();
        try {
            // An exception from the service call, including one thrown because sdkService is null,
            // is caught and only printed.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SEND_SETTING_STROKE.getValue(), pbSettings.toByteArray(), new IReqCallback.Stub() {
                @Override
                public void receiveReceipt() throws RemoteException {
                    // Shared state changes only on receipt, so a request that times out leaves the
                    // earlier settings in place.
                    Constants.type = type;
                    if (type.equals(Constants.PenOrEraser.PEN)) {
                        // Width must parse as an integer here, or Integer.valueOf throws inside
                        // the callback.
                        Constants.currentWidth = Integer.valueOf(width);
                    } else {
                        Constants.currentEraser = currentEraser;
                    }
                    // An empty colour keeps the previous colour, so callers can change width or
                    // eraser alone.
                    if (!"".equals(rgba)) {
                        Constants.currentColor = rgba;
                    }
                }

                @Override
                public void timeout() throws RemoteException {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前手笔或橡皮擦的颜色（原白版）
     */
    public static String getCurrentColor(DrawView drawView){
        // Both branches return Constants.currentColor, so the drawing mode does not change the
        // result.
        if(drawView.getDrawingMode() == DrawingMode.ERASER){
            return Constants.currentColor;
        }else{
            return Constants.currentColor;
        }
    }

    /**
     * 获取当前手笔或橡皮擦的颜色（新批注）
     */
    public static String getCurrentColor(DrawViewOfNotation drawViewOfNotation){
        // Same result in either mode, as in the DrawView overload.
        if(drawViewOfNotation.getDrawingMode() == DrawingMode.ERASER){
            return Constants.currentColor;
        }else{
            return Constants.currentColor;
        }
    }

    /**
     * 获取当前16进制手笔颜色的int值
     */
    public static int getCurrentColor(String currentColor){
        // Matching is exact and case-sensitive, with two accepted codes per colour. For example
        // "ff0000" in lowercase matches nothing and returns white.
        if (currentColor.equals("000000") || currentColor.equals("4D4D4D")) {
            return Color.BLACK;
        } else if (currentColor.equals("FF553E") || currentColor.equals("FF0000")) {
            return Color.RED;
        } else if (currentColor.equals("3976FF") || currentColor.equals("0000FF")) {
            return Color.BLUE;
        }
        return Color.WHITE;
    }

    /**
     * 获取当前mode
     */
    public static DrawingMode getCurrentMode(){
        // Callers must handle null, which is returned when Constants.type is neither the pen nor
        // the eraser value.
        if (Constants.type.equals(Constants.PenOrEraser.PEN)) {
            return DrawingMode.DRAW;
        }else if (Constants.type.equals(Constants.PenOrEraser.ERASER)) {
            return DrawingMode.ERASER;
        }
        return null;
    }

    /**
     * 获取当前橡皮擦的宽度
     */
    public static int getCurrentEraserWidth(){
        // Eraser 1 maps to width2 and 2 maps to width3. Any other value falls back to width2, the
        // same as the small eraser.
        if(Constants.currentEraser == 1){
            return Constants.eraserWidth.width2;
        }else if(Constants.currentEraser == 2){
            return Constants.eraserWidth.width3;
        }
        return Constants.eraserWidth.width2;
    }

    /**
     * 撤销
     */
    public static void undo() {
        try {
            // The undo command carries no payload, and its receipt and timeout callbacks do
            // nothing, so no local state changes here.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_UNDO.getValue(), null, new IReqCallback.Stub() {
                @Override
                public void receiveReceipt() throws RemoteException {
                }

                @Override
                public void timeout() throws RemoteException {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清屏
     */
    public static void restart() {
        try {
            // Clears the screen through the service with a null payload. Failures are only
            // printed.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_RESTART.getValue(), null, new IReqCallback.Stub() {
                @Override
                public void receiveReceipt() throws RemoteException {
                }

                @Override
                public void timeout() throws RemoteException {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
