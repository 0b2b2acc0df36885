package com.prirator.tm.components.oneway;

/**
 * Frame layout on the wire: a 4-byte length before the content, or a tag, head length and body
 * length before head and body.
 */
public enum Formatter {
    LENGTH_FIELD_BASED,
    HEAD_BODY_BASED
}
