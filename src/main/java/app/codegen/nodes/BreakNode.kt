/*
 * BreakNode's accept always returns null and never calls the visitor.
 */
package app.codegen.nodes

class BreakNode : Node<Any?> { override suspend fun accept(visitor: Emitter<*>): Any? { return null } }
