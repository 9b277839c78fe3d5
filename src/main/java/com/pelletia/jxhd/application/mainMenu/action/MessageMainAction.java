/*
 * Declares no members; every behavior is inherited unchanged from BaseAction.
 */
package com.pelletia.jxhd.application.mainMenu.action;

import com.pelletia.jxhd.base.action.BaseAction;

public class MessageMainAction extends BaseAction {
}
