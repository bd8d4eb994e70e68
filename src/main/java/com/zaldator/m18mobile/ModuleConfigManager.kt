/*
 * A process-wide registry: configs add nodes keyed by module code, readers get them in
 * registration order, and the source flag, which starts at MODULE_CONFIG, records how the module
 * list is built.
 */
package com.zaldator.m18mobile

/**
 * The menu nodes the app configs register, and where the module list is built from: these
 * nodes, or the server's mobile module settings.
 */
object ModuleConfigManager {
    enum class ModuleConfigSource { MODULE_CONFIG, MOBILE_MODULE_SETTING }

    private val nodes = LinkedHashMap<String, ModuleConfigNode>()
    private var source = ModuleConfigSource.MODULE_CONFIG

    /** A node registered again under the same code replaces the earlier one. */
    fun add(node: ModuleConfigNode) {
        nodes[node.moduleCode] = node
    }

    /**
     * A copy, so later adds do not change a list already handed out.
     */
    fun nodes(): List<ModuleConfigNode> = nodes.values.toList()

    fun findNode(code: String): ModuleConfigNode? = nodes[code]

    fun currentSource(): ModuleConfigSource = source

    fun resetSource(source: ModuleConfigSource) {
        this.source = source
    }
}
