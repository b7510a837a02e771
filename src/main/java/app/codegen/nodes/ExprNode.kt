/*
 * ExprNode's accept ignores the visitor and always returns null.
 */
package app.codegen.nodes

class ExprNode : Node<Any?> { override suspend fun accept(visitor: Emitter<*>): Any? { return null } }
