/*
 * ValueNode's accept ignores the visitor and returns null.
 */
package app.codegen.nodes

class ValueNode : Node<Any?> { override suspend fun accept(visitor: Emitter<*>): Any? { return null } }
