/*
 * IntLiteralNode is typed as Node<Int>, yet its accept returns null, so callers get an Int? and
 * must handle null.
 */
package app.codegen.nodes

class IntLiteralNode : Node<Int> { override suspend fun accept(visitor: Emitter<*>): Int? { return null } }
