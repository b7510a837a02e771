/*
 * BlockNode's accept returns null without using db or target. Both throw if they are read before
 * being assigned.
 */
package app.codegen.nodes

class BlockNode : Node<Any?> {
    lateinit var db: Array<Node<*>>
    lateinit var target: Any
    override suspend fun accept(visitor: Emitter<*>): Any? { return null }
}
