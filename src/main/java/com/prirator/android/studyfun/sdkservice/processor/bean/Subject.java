package com.prirator.android.studyfun.sdkservice.processor.bean;

/**
 * A subject sent by the PC as JSON {id, name}.
 */
public class Subject extends IdName {
}
