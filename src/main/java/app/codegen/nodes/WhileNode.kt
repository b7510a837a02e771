/*
 * WhileNode's accept returns null and never calls emit on the visitor.
 */
package app.codegen.nodes

class WhileNode : Node<Any?> { override suspend fun accept(visitor: Emitter<*>): Any? { return null } }
