/*
 * YieldNode's accept always returns null without using the visitor.
 */
package app.codegen.nodes

class YieldNode : Node<Any?> { override suspend fun accept(visitor: Emitter<*>): Any? { return null } }
