/*
 * DotNode is an Emitter whose emit accepts any value, null included, and does nothing.
 */
package app.codegen.nodes

class DotNode : Emitter<Any?> { override suspend fun emit(node: Any?) { } }
