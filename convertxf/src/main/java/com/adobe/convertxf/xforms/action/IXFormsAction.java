/*
 * Marker interface with no methods; XFormsAbstractAction implements it so the action classes share
 * one type.
 */
package com.adobe.convertxf.xforms.action;

public interface IXFormsAction {
}
