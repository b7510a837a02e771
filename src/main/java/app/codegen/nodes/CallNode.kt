/*
 * CallNode's accept ignores the visitor and always yields null.
 */
package app.codegen.nodes

class CallNode : Node<Any?> { override suspend fun accept(visitor: Emitter<*>): Any? { return null } }
