/*
 * Result accessor; AuthHandler implements it alongside PullHandler, which declares the same
 * method.
 */
package com.renvelio.ogr.xml;

public interface ParseResult {
    public Object getParseResult();
}
