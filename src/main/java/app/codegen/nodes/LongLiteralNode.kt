/*
 * LongLiteralNode is typed as Node<Long>, but its accept always returns null, so callers get a
 * Long? and must handle null.
 */
package app.codegen.nodes

class LongLiteralNode : Node<Long> { override suspend fun accept(visitor: Emitter<*>): Long? { return null } }
