/*
 * MethodRefNode's accept returns null. Its lateinit db and target throw if they are read before
 * being assigned.
 */
package app.codegen.nodes

class MethodRefNode : Node<Any?> {
    lateinit var db: Array<Node<*>>
    lateinit var target: Any
    override suspend fun accept(visitor: Emitter<*>): Any? { return null }
}
