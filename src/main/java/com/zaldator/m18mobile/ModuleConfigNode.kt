/*
 * A mutable description filled in after construction; ModuleConfigManager keys it by moduleCode,
 * and ModuleConverter turns it into a menu Module.
 */
package com.zaldator.m18mobile

/**
 * A module of the menu as a config registers it: its name and icons, its parent node, the
 * router path that opens it, and whether it is enabled now. A node without a path is a
 * placeholder: it only groups its children.
 */
class ModuleConfigNode(val moduleCode: String) {
    var nameRes: Int = 0
    var iconRes: Int = 0
    var disabledIconRes: Int = 0
    var parentCode: String = com.zaldator.m18base.model.ModuleNode.ROOT.code
    var activityPath: String = ""
    /**
     * Without an override the node counts as enabled.
     */
    var enabledAction: () -> Boolean = { true }

    fun isPlaceholder(): Boolean = activityPath.isEmpty()
}
