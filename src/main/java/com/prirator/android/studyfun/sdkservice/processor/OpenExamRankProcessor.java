/*
 * Declares no members, so all decoding and handling of the ResInfo message comes from
 * RequestMessageProcessor.
 */
package com.prirator.android.studyfun.sdkservice.processor;

import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.RequestMessageProcessor;

public class OpenExamRankProcessor extends RequestMessageProcessor<StudyfunMessageProto.ResInfo> {
}
