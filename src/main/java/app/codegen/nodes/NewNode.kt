/*
 * NewNode's accept always returns null without calling the visitor.
 */
package app.codegen.nodes

class NewNode : Node<Any?> { override suspend fun accept(visitor: Emitter<*>): Any? { return null } }
