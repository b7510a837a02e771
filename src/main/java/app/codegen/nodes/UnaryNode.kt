/*
 * UnaryNode's accept always returns null, whatever Emitter is passed.
 */
package app.codegen.nodes

class UnaryNode : Node<Any?> { override suspend fun accept(visitor: Emitter<*>): Any? { return null } }
