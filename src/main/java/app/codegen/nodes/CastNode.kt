/*
 * CastNode's accept returns null whichever Emitter is passed.
 */
package app.codegen.nodes

class CastNode : Node<Any?> { override suspend fun accept(visitor: Emitter<*>): Any? { return null } }
