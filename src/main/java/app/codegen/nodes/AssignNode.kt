/*
 * AssignNode's accept ignores the given Emitter and always returns null.
 */
package app.codegen.nodes

class AssignNode : Node<Any?> { override suspend fun accept(visitor: Emitter<*>): Any? { return null } }
