/*
 * Qpkg reply with no typed content, so the parent's parameter is Void.
 */
package com.zendavel.mobile.models;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class QpkgResultResponse extends QpkgResponse<Void> {

}
