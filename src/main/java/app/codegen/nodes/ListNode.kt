/*
 * ListNode holds lateinit db and target, but accept uses neither and returns null.
 */
package app.codegen.nodes

class ListNode : Node<Any?> {
    lateinit var db: Array<Node<*>>
    lateinit var target: Any
    override suspend fun accept(visitor: Emitter<*>): Any? { return null }
}
