/*
 * SwitchNode's accept returns null. Its db and target must be assigned before any read.
 */
package app.codegen.nodes

class SwitchNode : Node<Any?> {
    lateinit var db: Array<Node<*>>
    lateinit var target: Any
    override suspend fun accept(visitor: Emitter<*>): Any? { return null }
}
