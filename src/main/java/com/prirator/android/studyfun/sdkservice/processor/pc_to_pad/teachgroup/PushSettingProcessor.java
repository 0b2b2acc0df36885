/*
 * Parses a pushed settings message, stores it in the user session, and applies it to the current
 * teacher's whiteboard paint. All of this runs inside decode. On an InvalidProtocolBufferException
 * the trace is printed, null is returned and nothing is stored or applied.
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.teachgroup;

import com.prirator.android.studyfun.constant.Constants;
import com.prirator.android.studyfun.repository.WhiteBoardRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.prirator.android.studyfun.util.UserSession;
import com.google.protobuf.InvalidProtocolBufferException;

public class PushSettingProcessor extends MessageProcessor<StudyfunMessageProto.PBSettings> {

    @Override
    public StudyfunMessageProto.PBSettings decode(byte[] bytes) {
        StudyfunMessageProto.PBSettings pbSettings = null;
        try {
            pbSettings = StudyfunMessageProto.PBSettings.parseFrom(bytes);
            // This must come before the updates below, because they read the entries back from the
            // session rather than from pbSettings.
            UserSession.getInstance().setSettings(pbSettings);

            String userName = UserSession.getInstance().getTeacherInfo().getUserName();
            WhiteBoardRepository.getInstance(userName).updateDrawPaintByPenOrEraser(userName, Constants.PenOrEraser.PEN);
            // Settings entries are picked by position: entry 3 is parsed as the pen width, entry 2
            // is passed as the color string, and entry 1 is parsed as the eraser width.
            WhiteBoardRepository.getInstance(userName).updateDrawPaintByPenWidth(userName, Integer.valueOf(UserSession.getInstance().getSettings().getSettings(3).getValue()));
            WhiteBoardRepository.getInstance(userName).updateDrawPaintByPenColor(userName, UserSession.getInstance().getSettings().getSettings(2).getValue());
            WhiteBoardRepository.getInstance(userName).updateDrawEraserPaint(userName, Integer.valueOf(UserSession.getInstance().getSettings().getSettings(1).getValue()));
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return pbSettings;
    }
}
